// Stand-in for the teechart library's GrayscaleTheme: a plain DefaultTheme.
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public class GrayscaleTheme extends DefaultTheme {

	public GrayscaleTheme(IBaseChart chart) {
		super(chart);
	}
}
