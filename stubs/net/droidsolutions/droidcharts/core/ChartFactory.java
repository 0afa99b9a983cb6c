// Stand-in for droidcharts' ChartFactory: builds the line chart LineChart draws.
package net.droidsolutions.droidcharts.core;

import net.droidsolutions.droidcharts.core.axis.CategoryAxis;
import net.droidsolutions.droidcharts.core.axis.NumberAxis;
import net.droidsolutions.droidcharts.core.data.CategoryDataset;
import net.droidsolutions.droidcharts.core.plot.CategoryPlot;
import net.droidsolutions.droidcharts.core.plot.PlotOrientation;
import net.droidsolutions.droidcharts.core.renderer.category.LineAndShapeRenderer;

public class ChartFactory {

	// Only vertical plots are drawn; tooltips and urls mean nothing on a Canvas
	public static JFreeChart createLineChart(String title, String categoryAxisLabel, String valueAxisLabel, CategoryDataset dataset,
			PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls) {
		return new JFreeChart(title, new CategoryPlot(dataset, new CategoryAxis(categoryAxisLabel), new NumberAxis(valueAxisLabel),
				new LineAndShapeRenderer()), legend);
	}
}
