// Stand-in for the teechart library's chart interface: the parts the themes and tools use.
package com.talverex.teechart;

import com.talverex.teechart.axis.Axes;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.tools.ToolsCollection;

public interface IBaseChart {

	Panel getPanel();

	Walls getWalls();

	Legend getLegend();

	TextShape getHeader();

	Aspect getAspect();

	Axes getAxes();

	int getSeriesCount();

	Series getSeries(int index);

	ToolsCollection getTools();

	void invalidate();
}
