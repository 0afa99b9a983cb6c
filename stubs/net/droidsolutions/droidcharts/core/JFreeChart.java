// Stand-in for droidcharts' JFreeChart: background, title, plot and legend on an android Canvas.
package net.droidsolutions.droidcharts.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import net.droidsolutions.droidcharts.awt.Rectangle2D;
import net.droidsolutions.droidcharts.core.plot.CategoryPlot;

public class JFreeChart {

	private final String title;
	private final CategoryPlot plot;
	private final boolean legend;
	private Paint backgroundPaint;

	public JFreeChart(String title, CategoryPlot plot, boolean legend) {
		this.title = title;
		this.plot = plot;
		this.legend = legend;
	}

	public CategoryPlot getCategoryPlot() {
		return plot;
	}

	/**
	 * Unlike the library, setting the paint fires no change event to chart listeners.
	 */
	public void setBackgroundPaint(Paint paint) {
		backgroundPaint = paint;
	}

	public void draw(Canvas canvas, Rectangle2D area) {
		float left = (float) area.x, top = (float) area.y, right = (float) (area.x + area.width), bottom = (float) (area.y + area.height);
		float size = Math.max(12, (float) Math.min(area.width, area.height) / 25);
		if (backgroundPaint != null) {
			canvas.drawRect(left, top, right, bottom, backgroundPaint);
		}
		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		text.setColor(Color.BLACK);
		text.setTextSize(size * 1.3f);
		text.setTextAlign(Paint.Align.CENTER);
		if (title != null) {
			canvas.drawText(title, (left + right) / 2, top + size * 1.5f, text);
		}
		text.setTextSize(size);
		text.setTextAlign(Paint.Align.LEFT);
		if (legend) {
			// One entry per row, in the row's colour
			float x = left + size;
			for (int r = 0; r < plot.getDataset().getRowCount(); r++) {
				text.setColor(plot.getRenderer().getSeriesColor(r));
				String key = "\u25A0 " + plot.getDataset().getRowKey(r);
				canvas.drawText(key, x, bottom - size / 2, text);
				x += text.measureText(key) + size;
			}
			bottom -= size * 1.5f;
		}
		plot.draw(canvas, left + size * 4, top + size * 2.5f, right - size, bottom - size * 2, text);
	}
}
