// Stand-in for the teechart library's WebTheme: a plain DefaultTheme.
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public class WebTheme extends DefaultTheme {

	public WebTheme(IBaseChart chart) {
		super(chart);
	}
}
