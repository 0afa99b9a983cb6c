// Stand-in for the teechart library's four chart walls.
package com.talverex.teechart;

public class Walls {

	public final Wall back = new Wall(), bottom = new Wall(), left = new Wall(), right = new Wall();

	public Wall getBack() {
		return back;
	}

	public Wall getBottom() {
		return bottom;
	}

	public Wall getLeft() {
		return left;
	}

	public Wall getRight() {
		return right;
	}
}
