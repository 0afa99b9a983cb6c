// Stand-in for the teechart library's BusinessTheme: a plain DefaultTheme.
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public class BusinessTheme extends DefaultTheme {

	public BusinessTheme(IBaseChart chart) {
		super(chart);
	}
}
