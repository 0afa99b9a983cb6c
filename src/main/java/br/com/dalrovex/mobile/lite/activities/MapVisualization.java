package br.com.dalrovex.mobile.lite.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.classes.Application;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.GeolocalizedComponent;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;

/**
 * Picks a position on a plain world view (longitude across, latitude down; no map tiles) that
 * shows the geolocated components of the active application. A touch writes the point into the
 * fields, which can also be typed in; OK returns them as the double extras LATITUDE and LONGITUDE
 * with RESULT_OK, Cancel and Back return RESULT_CANCELED.
 */
public class MapVisualization extends Activity implements View.OnClickListener {

	private TextView editLatitude, editLongitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_visualization);
		setTitle(getString(R.string.label_location_map));

		editLatitude = (TextView) findViewById(R.id.edit_latitude);
		editLongitude = (TextView) findViewById(R.id.edit_longitude);
		((FrameLayout) findViewById(R.id.map_view)).addView(new WorldView(this));
		findViewById(R.id.button_ok).setOnClickListener(this);
		findViewById(R.id.button_cancel).setOnClickListener(this);
	}

	public void onClick(View button) {
		if (button.getId() == R.id.button_ok) {
			Intent data = new Intent();
			// getCoordinate falls back to 0.0, so both extras are always present.
			data.putExtra("LATITUDE", getCoordinate(editLatitude));
			data.putExtra("LONGITUDE", getCoordinate(editLongitude));
			setResult(RESULT_OK, data);
		} else
			setResult(RESULT_CANCELED);
		finish();
	}

	/** The field's value; 0 when empty or not a number, as the properties screens read it */
	private static double getCoordinate(TextView field) {
		// Typed values are not range-checked, so "200" or "NaN" comes back as parsed.
		try { return Double.parseDouble(field.getText().toString()); }
		catch (Exception e) { return 0.0; }
	}

	/**
	 * The world in an equirectangular projection: a grid every 30 degrees, the components as grey
	 * dots, the chosen point in red.
	 */
	private class WorldView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		WorldView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.rgb(200, 225, 245));
			paint.setColor(Color.GRAY);
			// Both edges are drawn, which gives 13 vertical lines from -180 to 180 and 7
			// horizontal lines from -90 to 90.
			for (int lng = -180; lng <= 180; lng += 30)
				canvas.drawLine(x(lng), 0, x(lng), getHeight(), paint);
			for (int lat = -90; lat <= 90; lat += 30)
				canvas.drawLine(0, y(lat), getWidth(), y(lat), paint);

			// With no active application, only the grid and the chosen point are drawn.
			Application application = ApplicationController.getActiveApplication();
			if (application != null) {
				for (ApplicationComponent component : application.getComponents()) {
					if (component instanceof GeolocalizedComponent) {
						GeolocalizedComponent located = (GeolocalizedComponent) component;
						canvas.drawCircle(x(located.getLongitude()), y(located.getLatitude()), 4, paint);
					}
				}
			}
			// Set after the components, so they keep the grey of the grid.
			paint.setColor(Color.RED);
			// The point is read from the fields on every draw. A typed value shows at the next
			// redraw.
			canvas.drawCircle(x(getCoordinate(editLongitude)), y(getCoordinate(editLatitude)), 6, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// This is the inverse of x() and y(). With a width of 720, a touch at x=540 gives
			// 540*360/720-180 = 90. With a height of 360, y=90 gives 90-90*180/360 = 45.
			editLongitude.setText(Double.toString(event.getX() * 360.0 / getWidth() - 180.0));
			editLatitude.setText(Double.toString(90.0 - event.getY() * 180.0 / getHeight()));
			invalidate();
			// Returning true keeps the following move events coming, so a drag moves the point. A
			// drag past the view's edge writes values beyond ±180 or ±90 as they are.
			return true;
		}

		private float x(double longitude) {
			// With a width of 720, longitude 0 maps to 360. Before layout the width is 0 and every
			// point maps to 0.
			return (float) ((longitude + 180.0) * getWidth() / 360.0);
		}

		private float y(double latitude) {
			return (float) ((90.0 - latitude) * getHeight() / 180.0);
		}
	}
}
