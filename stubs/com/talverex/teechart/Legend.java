// Stand-in for the teechart library's chart legend.
package com.talverex.teechart;

public class Legend extends TextShape {

	public final TextShape symbol = new TextShape();

	public TextShape getSymbol() {
		return symbol;
	}
}
