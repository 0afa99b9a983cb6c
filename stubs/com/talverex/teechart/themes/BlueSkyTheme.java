// Stand-in for the teechart library's BlueSkyTheme: a plain DefaultTheme.
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public class BlueSkyTheme extends DefaultTheme {

	public BlueSkyTheme(IBaseChart chart) {
		super(chart);
	}
}
