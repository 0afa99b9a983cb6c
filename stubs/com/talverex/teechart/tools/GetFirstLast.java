// Stand-in for the teechart library's GetFirstLast: a series' first and last point to handle.
package com.talverex.teechart.tools;

public class GetFirstLast {

	public int min, max;
	public boolean result;
}
