// Stand-in for the teechart library's chart panel (the background).
package com.talverex.teechart;

import com.talverex.teechart.drawing.ChartPen;

public class Panel extends TextShape {

	public final ChartPen gradient = new ChartPen();
	public BevelStyle bevelOuter;
	public int bevelWidth;

	public ChartPen getGradient() {
		return gradient;
	}

	public void setBevelOuter(BevelStyle bevelOuter) {
		this.bevelOuter = bevelOuter;
	}

	public void setBevelWidth(int bevelWidth) {
		this.bevelWidth = bevelWidth;
	}
}
