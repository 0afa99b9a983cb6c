// Stand-in for the teechart library's text alignments.
package com.talverex.teechart.drawing;

public enum StringAlignment {
	NEAR
}
