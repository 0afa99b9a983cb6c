/*
 * Drives Tool through MarkTool, its smallest subclass: listeners are added and removed, a tool is
 * moved between two charts and disposed, and getFirstLastSeries clamps a series' visible range to
 * its points. Each test builds its own StandInChart, whose invalidated counter shows the repaints
 * a tool asks for.
 */
package com.talverex.teechart.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talverex.teechart.Cursor;
import com.talverex.teechart.StandInChart;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.events.FrameworkMouseEvent;
import com.talverex.teechart.events.MouseMoveListener;
import com.talverex.teechart.styles.ISeries;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ToolTest {

	/** A built-in tool as the library's own tools are: a Tool subclass */
	static class MarkTool extends Tool {
		/**
		 * super(chart) already puts the tool in the chart's tool list; the pen is made afterwards
		 * with no chart, so setChart and dispose have a pen to re-point.
		 */
		MarkTool(StandInChart chart) {
			super(chart);
			pPen = new ChartPen();
		}
	}

	/**
	 * An ISeries fixed to the given first and last visible index and point count, so
	 * getFirstLastSeries is tested without real points.
	 */
	static ISeries series(final int first, final int last, final int count) {
		return new ISeries() {
			public int getFirstVisible() { return first; }
			public int getLastVisible() { return last; }
			public int getCount() { return count; }
		};
	}

	@Test
	public void listenersHearActivationAndMouseUntilRemoved() {
		MarkTool tool = new MarkTool(new StandInChart());
		final List<String> heard = new ArrayList<String>();
		Tool.ToolListener active = new Tool.ToolListener() {
			public void toolActiveChanged() { heard.add("active"); }
		};
		MouseMoveListener mouse = new MouseMoveListener() {
			public void mouseMoved(FrameworkMouseEvent e) { heard.add("mouse"); }
		};
		tool.addToolListener(active);
		tool.addMouseMotionListener(mouse);
		// Switching active off fires toolActiveChanged once; the mouse event then reaches the move
		// listener and the cursor handed in comes back, so the order heard is active, then mouse.
		tool.setActive(false);
		assertFalse(tool.getActive());
		Cursor cursor = new Cursor();
		assertSame(cursor, tool.mouseEvent(new FrameworkMouseEvent(), cursor));
		assertEquals("[active, mouse]", heard.toString());

		// Once both listeners are removed, neither another switch of active nor another mouse
		// event adds to heard, which stays at two entries.
		tool.removeToolListener(active);
		tool.removeMouseMotionListener(mouse);
		tool.setActive(true);
		tool.mouseEvent(new FrameworkMouseEvent(), cursor);
		assertTrue(tool.getActive());
		assertEquals(2, heard.size());
	}

	@Test
	public void setChartMovesTheToolAndItsPenBetweenChartsAndDisposeDetachesIt() {
		StandInChart first = new StandInChart(), second = new StandInChart();
		MarkTool tool = new MarkTool(first);
		assertTrue(first.tools.contains(tool));

		// Moving the tool takes it out of the first chart's list, adds it to the second, points
		// its pen at the second chart and repaints that chart once.
		tool.setChart(second);
		assertFalse(first.tools.contains(tool));
		assertTrue(second.tools.contains(tool));
		assertSame(second, tool.pPen.chart);
		assertEquals(1, second.invalidated);

		// Disposing leaves the tool in no chart's list and its pen with no chart.
		tool.dispose();
		assertTrue(second.tools.isEmpty());
		assertEquals(null, tool.pPen.chart);
	}

	@Test
	public void firstLastSeriesClampsToThePoints() {
		// First -3 is raised to 0, and last 9, past the 5 points, is lowered to count - 1 = 4.
		GetFirstLast past = Tool.getFirstLastSeries(series(-3, 9, 5));
		assertEquals(0, past.min);
		assertEquals(4, past.max);
		assertTrue(past.result);

		// A last visible of -1 gives count - 1 = 2, while first 1 is kept.
		GetFirstLast unset = Tool.getFirstLastSeries(series(1, -1, 3));
		assertEquals(1, unset.min);
		assertEquals(2, unset.max);

		// With no points there is nothing to handle, so result is false.
		assertFalse(Tool.getFirstLastSeries(series(0, 0, 0)).result);
	}
}
