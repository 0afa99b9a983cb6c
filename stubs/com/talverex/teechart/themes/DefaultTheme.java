// Stand-in for the teechart library's DefaultTheme: the chart's own look, left as it is.
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public class DefaultTheme extends Theme {

	public DefaultTheme(IBaseChart chart) {
		super(chart);
	}

	public void apply() {
	}
}
