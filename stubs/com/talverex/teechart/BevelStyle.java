// Stand-in for the teechart library's bevel styles.
package com.talverex.teechart;

public enum BevelStyle {
	NONE
}
