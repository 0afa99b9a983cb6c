// Stand-in for droidcharts' Rectangle2D: the area a chart is drawn into.
package net.droidsolutions.droidcharts.awt;

public abstract class Rectangle2D {

	public double x, y, width, height;

	public static class Double extends Rectangle2D {

		public Double(double x, double y, double width, double height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
	}
}
