// Stand-in for the teechart library's XPTheme: a plain DefaultTheme.
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public class XPTheme extends DefaultTheme {

	public XPTheme(IBaseChart chart) {
		super(chart);
	}
}
