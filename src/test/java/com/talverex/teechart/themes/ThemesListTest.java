/*
 * Checks ThemesList's fixed index table of theme classes and names, choosing a theme by index, and
 * the settings FlatTheme writes into a chart. The last two tests read the public fields of a fresh
 * StandInChart, so nothing carries over from one test to the next.
 */
package com.talverex.teechart.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talverex.teechart.StandInChart;
import com.talverex.teechart.drawing.Color;

import org.junit.Test;

public class ThemesListTest {

	@Test
	public void everyIndexHasItsThemeAndNameAndUnknownOnesHaveNone() {
		// Eleven entries, indices 0 to 10: index 2 is DefaultTheme, described as "TeeChart", and
		// the last, 10, is FlatTheme, described as "Flat".
		assertEquals(11, ThemesList.size());
		assertSame(OperaTheme.class, ThemesList.getTheme(0));
		assertSame(DefaultTheme.class, ThemesList.getTheme(2));
		assertSame(FlatTheme.class, ThemesList.getTheme(ThemesList.size() - 1));
		assertEquals("TeeChart", ThemesList.getThemeDescription(2));
		assertEquals("Flat", ThemesList.getThemeDescription(10));
		for (int i = 0; i < ThemesList.size(); i++) {
			assertTrue(Theme.class.isAssignableFrom(ThemesList.getTheme(i)));
			assertFalse(ThemesList.getThemeDescription(i).isEmpty());
		}
		// An index outside 0 to 10, on either side, gives a null class, while its description is
		// an empty string rather than null.
		assertNull(ThemesList.getTheme(-1));
		assertNull(ThemesList.getTheme(11));
		assertEquals("", ThemesList.getThemeDescription(11));
	}

	@Test
	public void applyThemeByIndexAppliesTheFlatThemeAndIgnoresAnUnknownIndex() {
		StandInChart chart = new StandInChart();
		// 99 matches no entry, so the chart keeps its starting values: 3D on and palette -1.
		ThemesList.applyTheme(chart, 99);
		assertTrue(chart.aspect.view3D);
		assertEquals(-1, chart.series[0].palette);

		// Index 10 is FlatTheme, which turns 3D off, whitens the panel and gives every series
		// MetroPalette, checked here on the second series.
		ThemesList.applyTheme(chart, 10);
		assertFalse(chart.aspect.view3D);
		assertSame(Color.WHITE, chart.panel.color);
		assertEquals(Theme.MetroPalette, chart.series[1].palette);
	}

	@Test
	public void flatThemeFlattensTheChartAndKeepsOnlyTheLeftGrid() {
		StandInChart chart = new StandInChart();
		new FlatTheme(chart).apply();
		assertFalse(chart.walls.back.visible);
		assertFalse(chart.walls.right.visible);
		assertSame(Color.GRAY, chart.walls.left.pen.color);
		assertEquals("TeeChart", chart.header.text);
		assertFalse(chart.legend.pen.visible);
		assertTrue(chart.axes.getLeft().grid.visible);
		// Starts at 1 because axis 0 is the left axis, the only one that keeps its grid; the other
		// three lose their grid and axis line, and the line's width drops to 0.
		for (int t = 1; t < chart.axes.getCount(); t++) {
			assertFalse(chart.axes.getAxis(t).grid.visible);
			assertFalse(chart.axes.getAxis(t).axisPen.visible);
			assertEquals(0, chart.axes.getAxis(t).axisPen.width);
		}
		assertTrue(chart.series[0].colorEach);
		assertEquals(8, chart.series[0].marks.callout.distance);
		assertEquals(Theme.MetroPalette, chart.series[0].palette);
	}
}
