// Stand-in for droidcharts' CategoryPlot: grid and one polyline per dataset row.
package net.droidsolutions.droidcharts.core.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.text.DecimalFormat;

import net.droidsolutions.droidcharts.core.axis.CategoryAxis;
import net.droidsolutions.droidcharts.core.axis.NumberAxis;
import net.droidsolutions.droidcharts.core.data.CategoryDataset;
import net.droidsolutions.droidcharts.core.renderer.category.LineAndShapeRenderer;

public class CategoryPlot {

	private final CategoryDataset dataset;
	private final CategoryAxis domainAxis;
	private final NumberAxis rangeAxis;
	private final LineAndShapeRenderer renderer;
	private Paint backgroundPaint, domainGridlinePaint, rangeGridlinePaint;
	private boolean domainGridlinesVisible;

	public CategoryPlot(CategoryDataset dataset, CategoryAxis domainAxis, NumberAxis rangeAxis, LineAndShapeRenderer renderer) {
		this.dataset = dataset;
		this.domainAxis = domainAxis;
		this.rangeAxis = rangeAxis;
		this.renderer = renderer;
	}

	public CategoryDataset getDataset() {
		return dataset;
	}

	public LineAndShapeRenderer getRenderer() {
		return renderer;
	}

	public NumberAxis getRangeAxis() {
		return rangeAxis;
	}

	public CategoryAxis getDomainAxis() {
		return domainAxis;
	}

	public void setBackgroundPaint(Paint paint) {
		backgroundPaint = paint;
	}

	/**
	 * Unlike the library, null is accepted, which means no lines are drawn, and no plot change
	 * event fires.
	 */
	public void setDomainGridlinePaint(Paint paint) {
		domainGridlinePaint = paint;
	}

	public void setRangeGridlinePaint(Paint paint) {
		rangeGridlinePaint = paint;
	}

	public void setDomainGridlinesVisible(boolean visible) {
		domainGridlinesVisible = visible;
	}

	// Draws into the plot rectangle; text carries the label size and colour
	public void draw(Canvas canvas, float left, float top, float right, float bottom, Paint text) {
		if (backgroundPaint != null) {
			canvas.drawRect(left, top, right, bottom, backgroundPaint);
		}
		// The range covers the finite values only (NaN and infinities are left out)
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
		for (int r = 0; r < dataset.getRowCount(); r++) {
			for (int c = 0; c < dataset.getColumnCount(); c++) {
				Number v = dataset.getValue(r, c);
				if (v != null && !Double.isNaN(v.doubleValue()) && !Double.isInfinite(v.doubleValue())) {
					min = Math.min(min, v.doubleValue());
					max = Math.max(max, v.doubleValue());
				}
			}
		}
		if (min > max) {
			return;
		}
		// Unlike the library, no margin pads the data range, so the extreme values touch the
		// plot's edges.
		if (rangeAxis.autoRangeIncludesZero) {
			min = Math.min(min, 0);
			max = Math.max(max, 0);
		}
		if (min == max) {
			min -= 1;
			max += 1;
		}
		DecimalFormat format = new DecimalFormat("0.##");
		float height = bottom - top, column = (right - left) / dataset.getColumnCount();
		// Range grid lines and labels at round steps, counted: near 1e16 and beyond, v += step
		// no longer moves v
		double step = rangeAxis.tickStep((max - min) / 5), lowest = Math.ceil(min / step) * step;
		text.setColor(0xFF404040);
		text.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i <= (max - min) / step && lowest + i * step <= max; i++) {
			double v = lowest + i * step;
			float y = (float) (bottom - (v - min) / (max - min) * height);
			if (rangeGridlinePaint != null) {
				canvas.drawLine(left, y, right, y, rangeGridlinePaint);
			}
			canvas.drawText(format.format(v), left - (float) rangeAxis.tickLabelInsets.right, y, text);
		}
		// Domain grid lines at each column, labels only as many as fit side by side
		text.setTextAlign(Paint.Align.CENTER);
		// Unlike the library, which labels every category, labels are thinned to one per as many
		// columns as a fixed sample string spans.
		int every = (int) Math.ceil(text.measureText("00:00:00 ") / column);
		for (int c = 0; c < dataset.getColumnCount(); c++) {
			float x = left + (c + 0.5f) * column;
			if (domainGridlinesVisible && domainGridlinePaint != null) {
				canvas.drawLine(x, top, x, bottom, domainGridlinePaint);
			}
			if (c % Math.max(1, every) == 0) {
				canvas.drawText(String.valueOf(dataset.getColumnKey(c)), x, bottom + text.getTextSize() + (float) domainAxis.tickLabelInsets.top / 2, text);
			}
		}
		// One polyline per row joining its successive finite values
		for (int r = 0; r < dataset.getRowCount(); r++) {
			Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
			line.setColor(renderer.getSeriesColor(r));
			line.setStyle(Paint.Style.STROKE);
			line.setStrokeWidth(renderer.getSeriesStroke(r));
			text.setColor(line.getColor());
			float lastX = 0, lastY = 0;
			boolean first = true;
			for (int c = 0; c < dataset.getColumnCount(); c++) {
				Number v = dataset.getValue(r, c);
				if (v == null || Double.isNaN(v.doubleValue()) || Double.isInfinite(v.doubleValue())) {
					continue;
				}
				float x = left + (c + 0.5f) * column, y = (float) (bottom - (v.doubleValue() - min) / (max - min) * height);
				// Unlike the library, a skipped column does not break the line: the last drawn
				// point joins the next one.
				if (!first) {
					canvas.drawLine(lastX, lastY, x, y, line);
				}
				if (renderer.getSeriesShapesVisible(r)) {
					canvas.drawCircle(x, y, line.getStrokeWidth() * 1.5f, line);
				}
				if (renderer.itemLabelsVisible) {
					canvas.drawText(format.format(v), x, y - line.getStrokeWidth() * 2, text);
				}
				lastX = x;
				lastY = y;
				first = false;
			}
		}
	}
}
