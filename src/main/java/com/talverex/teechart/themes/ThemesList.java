package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

/**
 * Provides a static list of available themes and methods to apply and query
 * themes.
 */
public final class ThemesList {

	/**
	 * Returns the theme class for the specified index.
	 *
	 * @param index The index of the Theme to retrieve. Can range from zero to
	 *              ThemesList.size() - 1.
	 * @return A Theme class or null.
	 */
	public static Class getTheme(int index) {

		// Indices here, in applyTheme(int) and in getThemeDescription must stay in step, and
		// size() must equal the number of cases.
		switch (index) {
			case 0:
				return OperaTheme.class;
			case 1:
				return BlackIsBackTheme.class;
			case 2:
				return DefaultTheme.class;
			case 3:
				return ExcelTheme.class;
			case 4:
				return ClassicTheme.class;
			case 5:
				return XPTheme.class;
			case 6:
				return WebTheme.class;
			case 7:
				return BusinessTheme.class;
			case 8:
				return BlueSkyTheme.class;
			case 9:
				return GrayscaleTheme.class;
			case 10:
				return FlatTheme.class;
		}

		// Any index outside 0..10, negative ones included, gives null.
		return null;
	}

	/**
	 * Applies the specified theme to the chart.
	 *
	 * @param chart a reference to the Chart to which the Theme will be applied.
	 * @param index The index of the Theme that will be applied.
	 */
	public static void applyTheme(IBaseChart chart, int index) {

		// An unknown index is ignored: no theme is built and the chart is left unchanged.
		switch (index) {
			case 0:
				applyTheme(chart, new OperaTheme(chart));
				break;
			case 1:
				applyTheme(chart, new BlackIsBackTheme(chart));
				break;
			case 2:
				applyTheme(chart, new DefaultTheme(chart));
				break;
			case 3:
				applyTheme(chart, new ExcelTheme(chart));
				break;
			case 4:
				applyTheme(chart, new ClassicTheme(chart));
				break;
			case 5:
				applyTheme(chart, new XPTheme(chart));
				break;
			case 6:
				applyTheme(chart, new WebTheme(chart));
				break;
			case 7:
				applyTheme(chart, new BusinessTheme(chart));
				break;
			case 8:
				applyTheme(chart, new BlueSkyTheme(chart));
				break;
			case 9:
				applyTheme(chart, new GrayscaleTheme(chart));
				break;
			case 10:
				applyTheme(chart, new FlatTheme(chart));
				break;
		}
	}

	/**
	 * Applies the specified theme to the chart.
	 *
	 * @param chart a reference to the Chart to which the theme will be applied.
	 * @param theme The Theme that will be applied.
	 */
	public static void applyTheme(IBaseChart chart, Theme theme) {
		// Passing -1 keeps whatever palette the theme itself set.
		applyTheme(chart, theme, -1);
	}

	/**
	 * Applies the specified theme and color palette to the chart.
	 *
	 * @param chart        a reference to the Chart to which the theme will be applied.
	 * @param theme        The Theme that will be applied.
	 * @param paletteIndex The index of the color palette that will be applied.
	 */
	public static void applyTheme(IBaseChart chart, Theme theme, int paletteIndex) {

		// The theme is applied to the chart it was constructed with; the chart argument is used
		// only for the palette.
		theme.apply();
		// -1 means "no palette". Any other value replaces the theme's colors, because it is
		// applied after the theme.
		if (paletteIndex != -1) {
			ColorPalettes.applyPalette(chart, paletteIndex);
		}
	}

	/**
	 * Returns the theme name for the specified index.
	 *
	 * @param index The index of the Theme to retrieve. Can range from zero to
	 *              ThemesList.size() - 1.
	 * @return A string containing the theme name.
	 */
	public static String getThemeDescription(int index) {

		switch (index) {
			case 0:
				return "Opera";
			case 1:
				return "BlackIsBack";
			case 2:
				// Index 2 is DefaultTheme, shown under the name "TeeChart".
				return "TeeChart";
			case 3:
				return "Excel";
			case 4:
				return "Classic";
			case 5:
				return "XP";
			case 6:
				return "Web";
			case 7:
				return "Business";
			case 8:
				return "Blues";
			case 9:
				return "Grayscale";
			case 10:
				return "Flat";
		}

		// Out-of-range indices give an empty string, not null.
		return "";
	}


	/**
	 * Returns the number of themes present in ThemesList
	 *
	 * @return the number of themes
	 */
	public static int size() {
		// Must be one more than the highest case above; adding a theme means updating all four
		// methods.
		return 11;
	}


}
