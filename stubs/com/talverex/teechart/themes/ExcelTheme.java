// Stand-in for the teechart library's ExcelTheme: a plain DefaultTheme.
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public class ExcelTheme extends DefaultTheme {

	public ExcelTheme(IBaseChart chart) {
		super(chart);
	}
}
