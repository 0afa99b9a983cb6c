// Stand-in for the teechart library's ChartFont.
package com.talverex.teechart.drawing;

public class ChartFont {

	public int size;
	public String name;
	public Color color;
	public final Shadow shadow = new Shadow();

	public void setSize(int size) {
		this.size = size;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Shadow getShadow() {
		return shadow;
	}
}
