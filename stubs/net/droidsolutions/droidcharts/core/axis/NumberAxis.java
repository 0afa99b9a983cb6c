// Stand-in for droidcharts' NumberAxis: the value axis' range and tick settings.
package net.droidsolutions.droidcharts.core.axis;

import net.droidsolutions.droidcharts.common.RectangleInsets;

public class NumberAxis {

	// Tick sizes: whole numbers only, or any round step
	public static class TickUnits {

		final boolean integers;

		TickUnits(boolean integers) {
			this.integers = integers;
		}
	}

	public final String label;
	public boolean autoRangeIncludesZero = true;
	public double labelAngle;
	public TickUnits tickUnits = new TickUnits(false);
	public RectangleInsets tickLabelInsets = new RectangleInsets(2, 4, 2, 4);

	public NumberAxis(String label) {
		this.label = label;
	}

	public static TickUnits createIntegerTickUnits() {
		return new TickUnits(true);
	}

	public void setStandardTickUnits(TickUnits units) {
		tickUnits = units;
	}

	public void setAutoRangeIncludesZero(boolean include) {
		autoRangeIncludesZero = include;
	}

	public void setLabelAngle(double angle) {
		labelAngle = angle;
	}

	public void setTickLabelInsets(RectangleInsets insets) {
		tickLabelInsets = insets;
	}

	// The round step (1, 2 or 5 times a power of ten) at or above the given one
	public double tickStep(double atLeast) {
		double power = Math.pow(10, Math.floor(Math.log10(atLeast))), f = atLeast / power;
		double step = (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * power;
		return tickUnits.integers ? Math.max(1, Math.ceil(step)) : step;
	}
}
