// Stand-in for the teechart library's arrow head styles.
package com.talverex.teechart.styles;

public enum ArrowHeadStyle {
	LINE
}
