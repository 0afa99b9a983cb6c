// Stand-in for the teechart library's TeeBase: an element owned by a chart.
package com.talverex.teechart;

public class TeeBase {

	protected IBaseChart chart;
	// Set while the chart itself adds the element to its lists
	protected boolean InternalUse;

	public TeeBase(IBaseChart chart) {
		this.chart = chart;
	}

	public void setChart(IBaseChart chart) {
		this.chart = chart;
	}

	// A changed property repaints the chart
	protected boolean setBooleanProperty(boolean oldValue, boolean value) {
		if (oldValue != value && chart != null) {
			chart.invalidate();
		}
		return value;
	}
}
