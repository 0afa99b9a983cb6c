// Stand-in for the teechart library's BlackIsBackTheme: a plain DefaultTheme.
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public class BlackIsBackTheme extends DefaultTheme {

	public BlackIsBackTheme(IBaseChart chart) {
		super(chart);
	}
}
