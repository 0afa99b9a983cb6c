// Stand-in for droidcharts' RectangleInsets: space around a chart part, in pixels.
package net.droidsolutions.droidcharts.common;

public class RectangleInsets {

	public final double top, left, bottom, right;

	public RectangleInsets(double top, double left, double bottom, double right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}
}
