// Stand-in for droidcharts' LineAndShapeRenderer: the look of each row's line.
package net.droidsolutions.droidcharts.core.renderer.category;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

public class LineAndShapeRenderer {

	// Rows without a paint of their own take these, one per row
	private static final int[] COLORS = { Color.BLUE, Color.RED, 0xFF008000, Color.MAGENTA, 0xFFFF8000, 0xFF008080, 0xFF800080, Color.DKGRAY };

	public boolean itemLabelsVisible;
	private final Map<Integer, Paint> paints = new HashMap<Integer, Paint>();
	private final Map<Integer, Float> strokes = new HashMap<Integer, Float>();
	private final Map<Integer, Boolean> shapesVisible = new HashMap<Integer, Boolean>();

	public void setItemLabelsVisible(boolean visible) {
		itemLabelsVisible = visible;
	}

	public void setSeriesPaint(int series, Paint paint) {
		paints.put(series, paint);
	}

	public void setSeriesStroke(int series, float width) {
		strokes.put(series, width);
	}

	public void setSeriesShapesVisible(int series, boolean visible) {
		shapesVisible.put(series, visible);
	}

	public int getSeriesColor(int series) {
		Paint paint = paints.get(series);
		// Unlike the library, which asks the plot's drawing supplier, unset rows cycle through
		// this fixed list.
		return paint != null ? paint.getColor() : COLORS[series % COLORS.length];
	}

	public float getSeriesStroke(int series) {
		Float width = strokes.get(series);
		// The library's default width is 1.
		return width != null ? width : 3;
	}

	public boolean getSeriesShapesVisible(int series) {
		Boolean visible = shapesVisible.get(series);
		return visible == null || visible;
	}
}
