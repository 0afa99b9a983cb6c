package br.com.dalrovex.mobile.lite.util;

import android.app.AlertDialog;
import android.content.Context;

import br.com.dalrovex.mobile.lite.R;

/**
 * Shows a message in a dialog closed by its OK button. The call does not wait for the user.
 */
public abstract class PopupMessage {

	public static void show(Context context, String message) {
		// A null listener still lets OK close the dialog; show returns at once, with the dialog
		// still open.
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(context.getString(R.string.ok), null)
				.show();
	}
}
