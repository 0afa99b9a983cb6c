// Stand-in for the teechart library's ChartBrush: a fill owned by a chart.
package com.talverex.teechart.drawing;

import com.talverex.teechart.IBaseChart;

public class ChartBrush {

	public IBaseChart chart;

	public void setChart(IBaseChart chart) {
		this.chart = chart;
	}
}
