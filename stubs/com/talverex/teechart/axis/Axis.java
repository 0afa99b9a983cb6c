// Stand-in for the teechart library's Axis.
package com.talverex.teechart.axis;

import com.talverex.teechart.TextShape;
import com.talverex.teechart.drawing.ChartPen;

public class Axis {

	public final TextShape title = new TextShape(), labels = new TextShape();
	public final ChartPen grid = new ChartPen(), axisPen = new ChartPen(), minorTicks = new ChartPen(),
			ticksInner = new ChartPen(), ticks = new ChartPen();

	public TextShape getTitle() {
		return title;
	}

	public TextShape getLabels() {
		return labels;
	}

	public ChartPen getGrid() {
		return grid;
	}

	public ChartPen getAxisPen() {
		return axisPen;
	}

	public ChartPen getMinorTicks() {
		return minorTicks;
	}

	public ChartPen getTicksInner() {
		return ticksInner;
	}

	public ChartPen getTicks() {
		return ticks;
	}
}
