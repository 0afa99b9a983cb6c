// Stand-in for the teechart library's framed text elements (header, legend, walls, marks, axis texts).
package com.talverex.teechart;

import com.talverex.teechart.drawing.ChartFont;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Shadow;
import com.talverex.teechart.drawing.StringAlignment;

public class TextShape {

	public boolean visible = true, transparent;
	public Color color;
	public String text;
	public StringAlignment alignment;
	public final ChartFont font = new ChartFont();
	public final ChartPen pen = new ChartPen();
	public final Shadow shadow = new Shadow();

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setAlignment(StringAlignment alignment) {
		this.alignment = alignment;
	}

	public ChartFont getFont() {
		return font;
	}

	public ChartPen getPen() {
		return pen;
	}

	public Shadow getShadow() {
		return shadow;
	}
}
