// Stand-in for droidcharts' CategoryAxis: the column axis.
package net.droidsolutions.droidcharts.core.axis;

import net.droidsolutions.droidcharts.common.RectangleInsets;

public class CategoryAxis {

	public final String label;
	public RectangleInsets tickLabelInsets = new RectangleInsets(4, 4, 4, 4);

	public CategoryAxis(String label) {
		this.label = label;
	}

	/**
	 * Unlike JFreeChart: null accepted, no event fired.
	 */
	public void setTickLabelInsets(RectangleInsets insets) {
		tickLabelInsets = insets;
	}
}
