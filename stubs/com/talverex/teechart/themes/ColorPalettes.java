// Stand-in for the teechart library's ColorPalettes: every series takes the palette's colours.
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public class ColorPalettes {

	public static void applyPalette(IBaseChart chart, int palette) {
		for (int s = 0; s < chart.getSeriesCount(); s++) {
			chart.getSeries(s).palette = palette;
		}
	}
}
