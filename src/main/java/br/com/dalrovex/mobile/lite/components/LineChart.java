/*
 * Draws a line chart of ChartEntry points as an Android View, rebuilding a category dataset and a
 * styled chart on every onDraw. Each entry's tag names its series and its x is the plotted number.
 * Its y, a Double or a Time shown as HH:MM:SS depending on the ChartScreen setting, becomes the
 * category on the horizontal axis. Callers change the entries through getValues or setValues, then
 * call repaint, which posts an invalidate through a Handler. Series colours and line widths come
 * from the ChartScreen, indexed by the order in which series appear.
 */
package br.com.dalrovex.mobile.lite.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ChartScreen;

import java.util.ArrayList;
import java.util.List;

import net.droidsolutions.droidcharts.awt.Rectangle2D;
import net.droidsolutions.droidcharts.common.RectangleInsets;
import net.droidsolutions.droidcharts.core.ChartFactory;
import net.droidsolutions.droidcharts.core.JFreeChart;
import net.droidsolutions.droidcharts.core.axis.CategoryAxis;
import net.droidsolutions.droidcharts.core.axis.NumberAxis;
import net.droidsolutions.droidcharts.core.data.CategoryDataset;
import net.droidsolutions.droidcharts.core.data.DefaultCategoryDataset;
import net.droidsolutions.droidcharts.core.plot.CategoryPlot;
import net.droidsolutions.droidcharts.core.plot.PlotOrientation;
import net.droidsolutions.droidcharts.core.renderer.category.LineAndShapeRenderer;

/**
 * Classe responsável pelo desenho de um gráfico de linhas
 */
public class LineChart extends View {
		
	/**
	 * One point of the chart, used by createDataset: tag is the series (row key), y becomes the
	 * category (column key) and x is the value plotted.
	 */
	public class ChartEntry
	{
		private String tag;
		private Object y;
		private double x;
		
		public ChartEntry(String tagName, Object yValue, double xValue) {
			tag = tagName;
			y = yValue;
			x = xValue;
		}
		
		public String getTag() {
			return tag;
		}
		public Object getY() {
			return y;
		}
		public double getX() {
			return x;
		}
	}
	
	/**
	 * Supplies the chart title, whether y values are Doubles or Time objects, and the per-series
	 * colours and line widths.
	 */
	private ChartScreen chart;	
	private List<ChartEntry> values;	
	private Rect mRect = new Rect();
	/**
	 * Created along with the view, so it posts its work to the thread that constructed the view.
	 */
	private Handler mHandler = new Handler();
	
	public LineChart(Context context, ChartScreen chart) {
		super(context);
		
		this.chart = chart;
		values = new ArrayList<ChartEntry>();
	}

	public List<ChartEntry> getValues() {
		return values;
	}
	
	/**
	 * Passa uma nova estrutura de valores para o gráfico
	 * 
	 * @param values nova estrutura de valores
	 */
	public void setValues(List<ChartEntry> values) {
		// Keeps the given list itself, not a copy; its contents are read again on each draw.
		this.values = values;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Gets the clip bounds of the canvas
		canvas.getClipBounds(mRect);
		
		// The dataset and chart are rebuilt on every draw, so each invalidate picks up the current
		// entries and ChartScreen settings.
		JFreeChart lineChart = createChart(createDataset());
		
		// Only the clip size is used and the chart is placed at 0,0; a 480x320 clip gives a
		// 480x320 chart.
		lineChart.draw(canvas, new Rectangle2D.Double(0, 0, mRect.width(), mRect.height()));
		new Paint().setColor(Color.RED);
	}
	
	/**
	 * Force the line chart to redraw
	 */
	public void repaint() {
		// invalidate is posted to the view's thread, so code on a background thread can call
		// repaint.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				invalidate();				
			}			
		});
		
	}

    private CategoryDataset createDataset() {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        
        Object yAux;
        String y;
        
        // Series are created in the order their tags first appear, and that order fixes the index
        // r used for colours and widths in createChart.
        for (ChartEntry chartEntry : values) {
        	yAux = chartEntry.getY();
        	
        	// When true, each y must be a Double; otherwise it must be an android Time, and the
        	// wrong type throws ClassCastException. A Time of 14:05:09 becomes the column
        	// "14:05:09", so two entries of one tag in the same second share a cell and the later
        	// value replaces the earlier one.
        	if (chart.isValueValue()) {
        		dataset.addValue(chartEntry.getX(), chartEntry.getTag(), (Double) yAux);
        	}
        	else {
        		y = ((Time) yAux).format("%H:%M:%S");
        		dataset.addValue(chartEntry.getX(), chartEntry.getTag(), y);
        	}
			
		}
        
        return dataset;
    }    
    
    private JFreeChart createChart(CategoryDataset dataset) {
    
        // The category axis gets no label and the value axis gets the localized value label; the
        // legend and tooltips are on and URLs are off.
        JFreeChart lineChart = ChartFactory.createLineChart(
        		chart.getName(),
        		"",
        		SuperViewMobileApp.getContext().getString(R.string.value),
        		dataset,
        		PlotOrientation.VERTICAL,
        		true,
                true, 
                false);
 
        Paint corBranco = new Paint(Paint.ANTI_ALIAS_FLAG);
        corBranco.setColor(Color.WHITE);
 
        Paint corCinzaEscuro = new Paint(Paint.ANTI_ALIAS_FLAG);
        corCinzaEscuro.setColor(Color.DKGRAY);
        
        // creates a new paint for the gridlines
        Paint corCinzaClaro = new Paint(Paint.ANTI_ALIAS_FLAG);
        corCinzaClaro.setColor(Color.LTGRAY);
        corCinzaClaro.setStrokeWidth(5);        
        
        // gets the plot of the chart
        CategoryPlot plot = lineChart.getCategoryPlot();
        
        // sets background and grid colors
        plot.setBackgroundPaint(corBranco);
        plot.setDomainGridlinePaint(corCinzaClaro);
        plot.setRangeGridlinePaint(corCinzaClaro);
        plot.setDomainGridlinesVisible(true);
 
        // sets paint color for the chart background
        lineChart.setBackgroundPaint(corBranco);
 
        // sets other visual chart settings
        LineAndShapeRenderer renderer = (LineAndShapeRenderer) plot.getRenderer();		
        renderer.setItemLabelsVisible(true);
                
        int r, cor;        
        
        // define as cores e espessuras das linhas
        for (r = 0; r < dataset.getRowCount(); r++)
        {           	
        	cor = chart.getLinesColors().get(r);
        	
        	int espessura = chart.getLinesThickness().get(r);
        	
        	// A colour of 0 keeps the renderer's default colour for that series.
        	if (cor != 0) {
        		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        		paint.setColor(cor);
        		renderer.setSeriesPaint(r, paint);
        	}
        	
			// A thickness of zero or less keeps the default stroke.
			if (espessura > 0) {
				renderer.setSeriesStroke(r, espessura);
			}
 
           // Draws a marker at each point, in addition to the line.
           renderer.setSeriesShapesVisible(r, true);
        }
        
        // gets axis
        NumberAxis  rangeAxis = (NumberAxis) plot.getRangeAxis();
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        // The axis range fits the data instead of stretching to zero, so values from 50 to 60 are
        // not squeezed into a 0 to 60 scale.
        rangeAxis.setAutoRangeIncludesZero(false);
        
        // sets visuals of the range axis
        rangeAxis.setLabelAngle(Math.toRadians(90));
        // Insets are ordered top, left, bottom, right; this adds 10 pixels to the right of the
        // value tick labels.
        rangeAxis.setTickLabelInsets(new RectangleInsets(0, 0, 0, 10));        
        
        // sets visuals of the domain axis
        CategoryAxis categoryAxis = plot.getDomainAxis();
        // Adds 25 pixels above the category tick labels.
        categoryAxis.setTickLabelInsets(new RectangleInsets(25, 0, 0, 0));
        
        return lineChart;
    }
}
