// Stand-in for the teechart library's OperaTheme: a plain DefaultTheme.
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public class OperaTheme extends DefaultTheme {

	public OperaTheme(IBaseChart chart) {
		super(chart);
	}
}
