// Stand-in for the teechart library's series marks (point labels).
package com.talverex.teechart.styles;

import com.talverex.teechart.TextShape;
import com.talverex.teechart.drawing.ChartPen;

public class Marks extends TextShape {

	public final ChartPen arrow = new ChartPen();
	public final Callout callout = new Callout();

	public ChartPen getArrow() {
		return arrow;
	}

	public Callout getCallout() {
		return callout;
	}
}
