// Stand-in for the chart that the library's callers (programs drawing teechart charts) hand in.
package com.talverex.teechart;

import com.talverex.teechart.axis.Axes;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.tools.ToolsCollection;

/** A chart as the library's caller hands it in: its parts, series and tools, counting repaints */
public class StandInChart implements IBaseChart {

	public final Panel panel = new Panel();
	public final Walls walls = new Walls();
	public final Legend legend = new Legend();
	public final TextShape header = new TextShape();
	public final Aspect aspect = new Aspect();
	public final Axes axes = new Axes();
	public final Series[] series = { new Series(), new Series() };
	public final ToolsCollection tools = new ToolsCollection();
	public int invalidated;

	public Panel getPanel() { return panel; }
	public Walls getWalls() { return walls; }
	public Legend getLegend() { return legend; }
	public TextShape getHeader() { return header; }
	public Aspect getAspect() { return aspect; }
	public Axes getAxes() { return axes; }
	public int getSeriesCount() { return series.length; }
	public Series getSeries(int index) { return series[index]; }
	public ToolsCollection getTools() { return tools; }
	public void invalidate() { invalidated++; }
}
