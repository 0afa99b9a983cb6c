// Stand-in for the teechart library's mark callout (the connector from point to mark).
package com.talverex.teechart.styles;

import com.talverex.teechart.drawing.ChartPen;

public class Callout {

	public final ChartPen arrow = new ChartPen();
	public ArrowHeadStyle arrowHead;
	public int distance, length;

	public ChartPen getArrow() {
		return arrow;
	}

	public void setArrowHead(ArrowHeadStyle arrowHead) {
		this.arrowHead = arrowHead;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
