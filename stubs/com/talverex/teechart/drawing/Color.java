// Stand-in for the teechart library's Color: an ARGB value.
package com.talverex.teechart.drawing;

public class Color {

	public static final Color WHITE = new Color(0xFFFFFFFF), GRAY = new Color(0xFF808080), BLACK = new Color(0xFF000000);

	public final int argb;

	private Color(int argb) {
		this.argb = argb;
	}

	public static Color fromArgb(int argb) {
		return new Color(argb);
	}
}
