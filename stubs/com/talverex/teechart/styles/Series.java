// Stand-in for the teechart library's Series: its look, not its points.
package com.talverex.teechart.styles;

public class Series {

	public boolean colorEach;
	// Palette the series takes its colours from, -1 for none
	public int palette = -1;
	public final Marks marks = new Marks();

	public void setColorEach(boolean colorEach) {
		this.colorEach = colorEach;
	}

	public Marks getMarks() {
		return marks;
	}
}
