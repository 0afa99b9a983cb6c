// Stand-in for the teechart library's axis collection: left, top, right, bottom.
package com.talverex.teechart.axis;

public class Axes {

	public final Axis[] axes = { new Axis(), new Axis(), new Axis(), new Axis() };

	public int getCount() {
		return axes.length;
	}

	public Axis getAxis(int index) {
		return axes[index];
	}

	public Axis getLeft() {
		return axes[0];
	}
}
