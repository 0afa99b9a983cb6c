// Stand-in for the teechart library's Shadow.
package com.talverex.teechart.drawing;

public class Shadow {

	public boolean visible = true;
	public Color color;
	public int horizSize, vertSize, smoothBlur;

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setHorizSize(int horizSize) {
		this.horizSize = horizSize;
	}

	public void setVertSize(int vertSize) {
		this.vertSize = vertSize;
	}

	public void setSmoothBlur(int smoothBlur) {
		this.smoothBlur = smoothBlur;
	}
}
