/*
 * Restyles a chart into a flat, two-dimensional look on top of the base theme's settings. The
 * panel gradient and bevel are switched off, all four walls are hidden, and the legend and header
 * get larger, shadowless fonts. The theme then turns 3D off, restyles every axis and every series
 * present when apply() runs, and applies the Metro palette last.
 */
package com.talverex.teechart.themes;

import com.talverex.teechart.BevelStyle;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Wall;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.StringAlignment;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.styles.ArrowHeadStyle;
import com.talverex.teechart.styles.Series;

public class FlatTheme extends DefaultTheme {

	private static final long serialVersionUID = 1L;

	public FlatTheme(IBaseChart aChart) {
		super(aChart);
	}

	public String toString() {
		return Language.getString("FlatTheme");
	}

	public void apply() {

		// The base theme runs first so the settings below override its defaults rather than being
		// overwritten by them.
		super.apply();

		chart.getPanel().getGradient().setVisible(false);
		chart.getPanel().setBevelOuter(BevelStyle.NONE);
		chart.getPanel().setBevelWidth(2);
		chart.getPanel().setColor(Color.WHITE);

		// Each wall is hidden but still given white fill and a gray pen, so a wall made visible
		// again later keeps the flat colors.
		doChangeWall(chart.getWalls().getBack());
		doChangeWall(chart.getWalls().getBottom());
		doChangeWall(chart.getWalls().getLeft());
		doChangeWall(chart.getWalls().getRight());

		chart.getLegend().getFont().setSize(19);
		chart.getLegend().getFont().setName("Roboto Th");

		chart.getLegend().getPen().setVisible(false);
		chart.getLegend().getShadow().setVisible(false);
		chart.getLegend().getSymbol().getPen().setVisible(false);

		chart.getHeader().setAlignment(StringAlignment.NEAR);
		chart.getHeader().getFont().setColor(Color.BLACK);
		chart.getHeader().getFont().setSize(47);
		chart.getHeader().getFont().setName("Roboto Th");
		chart.getHeader().getFont().getShadow().setColor(Color.GRAY);
		chart.getHeader().getFont().getShadow().setHorizSize(1);
		chart.getHeader().getFont().getShadow().setSmoothBlur(2);
		chart.getHeader().getFont().getShadow().setVertSize(1);
		// Replaces whatever header text the chart had before the theme was applied.
		chart.getHeader().setText("TeeChart");

		chart.getAspect().setView3D(false);

		for (int t = 0; t < chart.getAxes().getCount(); t++)
			doChangeAxis(chart.getAxes().getAxis(t));

		// Only series already in the chart are restyled; series added after apply() keep their own
		// mark settings.
		for (int s = 0; s < chart.getSeriesCount(); s++)
			doChangeSeries(chart.getSeries(s));

		// The palette goes on after the series loop, which has already switched each series to
		// per-point coloring.
		ColorPalettes.applyPalette(chart, Theme.MetroPalette);
	}

	private void doChangeSeries(Series s) {
		// Gives each point its own color instead of one color for the whole series.
		s.setColorEach(true);

		s.getMarks().getFont().setName("Roboto Th");
		s.getMarks().getFont().setSize(24);
		s.getMarks().setTransparent(true);
		s.getMarks().getArrow().setVisible(false);
		s.getMarks().getCallout().getArrow().setVisible(false);
		// With a zero callout length and both arrows hidden, marks float at the distance of 8 with
		// no visible connector.
		s.getMarks().getCallout().setArrowHead(ArrowHeadStyle.LINE);
		s.getMarks().getCallout().setDistance(8);
		s.getMarks().getCallout().setLength(0);
	}

	private void doChangeAxis(Axis a) {
		a.getTitle().getFont().setSize(13);
		a.getTitle().getFont().setName("Roboto Th");

		// Every axis gets the grid color, but the check below compares axis references and hides
		// the grid on all but the chart's left axis.
		a.getGrid().setColor(Color.fromArgb(14540253));

		// only the left axis keeps its grid
		if (a != chart.getAxes().getLeft())
			a.getGrid().setVisible(false);

		a.getLabels().getFont().setColor(Color.GRAY);
		a.getLabels().getFont().setSize(24);
		a.getLabels().getFont().setName("Roboto Th");

		// The axis line itself is hidden, while the outer ticks stay visible with a length of 7.
		a.getAxisPen().setWidth(0);
		a.getAxisPen().setVisible(false);

		a.getMinorTicks().setVisible(false);
		a.getTicksInner().setVisible(false);

		a.getTicks().setLength(7);
		a.getTicks().setColor(Color.fromArgb(8355712));
	}

	private void doChangeWall(Wall wall) {
		wall.setVisible(false);
		wall.setColor(Color.WHITE);
		wall.getPen().setColor(Color.GRAY);
	}

}
