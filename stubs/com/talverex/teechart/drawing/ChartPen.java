// Stand-in for the teechart library's ChartPen: lines, grids, ticks and arrows.
package com.talverex.teechart.drawing;

import com.talverex.teechart.IBaseChart;

public class ChartPen {

	public boolean visible = true;
	public Color color;
	public int width = 1, length;
	public IBaseChart chart;

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setChart(IBaseChart chart) {
		this.chart = chart;
	}
}
