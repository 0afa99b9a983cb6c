package br.com.dalrovex.mobile.lite.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import br.com.dalrovex.mobile.lite.activities.controlpanel.ControlPanel;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;

/**
 * Launcher activity: opens the logged application's control panel, or the applications
 * management when no application is logged or the application was just closed.
 */
public class Splash extends Activity {

	/**
	 * @see Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The CLOSE extra tells that the application was closed
		if (!getIntent().getBooleanExtra("CLOSE", false)
				&& ApplicationController.getActiveApplication() != null) {
			startActivity(new Intent(this, ControlPanel.class));
		} else {
			startActivity(new Intent(this, ApplicationsManagement.class));
		}
		// Finished at once, so Back from the next screen does not come back here.
		finish();
	}
}
