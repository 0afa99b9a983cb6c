// Stand-in for the teechart library's ClassicTheme: a plain DefaultTheme.
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public class ClassicTheme extends DefaultTheme {

	public ClassicTheme(IBaseChart chart) {
		super(chart);
	}
}
