/*
 * Dialog that shows a fixed palette of sixteen colours as a grid of square swatches, four per row,
 * built in code. The swatch whose colour equals the initial colour gets an outline. Each swatch's
 * click handler first closes the dialog and then passes that swatch's colour to the listener given
 * at construction.
 */
package br.com.dalrovex.mobile.lite.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Lets the user choose a colour from a grid of swatches; the initial colour's swatch is outlined.
 * A tap gives the colour to the listener once and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	/**
	 * Laid out row by row, four per row, giving four rows; an initial colour not in this table
	 * gets no outline.
	 */
	private static final int[] COLORS = {
		Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY,
		Color.RED, 0xFFFF8000, Color.YELLOW, 0xFF804000,
		Color.GREEN, 0xFF008000, Color.CYAN, 0xFF008080,
		Color.BLUE, 0xFF000080, Color.MAGENTA, 0xFF800080
	};
	private static final int COLUMNS = 4;

	private OnColorChangedListener listener;
	private int initialColor;

	public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor, String title) {
		super(context);
		this.listener = listener;
		this.initialColor = initialColor;
		setTitle(title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each swatch is 48 density-independent pixels square; at density 2.0 that is 96 px, with
		// a 12 px outline and 12 px margins (size / 8).
		int size = (int) (48 * getContext().getResources().getDisplayMetrics().density);
		LinearLayout grid = new LinearLayout(getContext());
		grid.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;

		for (int index = 0; index < COLORS.length; index++) {
			// Rows start at indices 0, 4, 8 and 12, so row is already set before the first addView
			// below.
			if (index % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				grid.addView(row);
			}
			final int color = COLORS[index];

			GradientDrawable swatch = new GradientDrawable();
			swatch.setColor(color);
			// An outline matching the swatch would not show, so the black swatch gets a white
			// outline and every other colour gets black.
			if (color == initialColor)
				swatch.setStroke(size / 8, color == Color.BLACK ? Color.WHITE : Color.BLACK);

			View view = new View(getContext());
			view.setBackground(swatch);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					listener.colorChanged(color);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 8, size / 8, size / 8, size / 8);
			row.addView(view, params);
		}
		setContentView(grid);
	}
}
