// Stand-in for the teechart library's Theme: a look applied to the chart it was made for.
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public abstract class Theme {

	public static final int MetroPalette = 1;

	protected IBaseChart chart;

	public Theme(IBaseChart chart) {
		this.chart = chart;
	}

	public abstract void apply();
}
