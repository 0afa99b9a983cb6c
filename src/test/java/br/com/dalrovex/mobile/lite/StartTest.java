/*
 * Checks where a launch lands: with nothing logged in, on ApplicationsManagement with its five
 * panel buttons shown, and after an application is created and left active, on ControlPanel with
 * that application.
 */
package br.com.dalrovex.mobile.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.dalrovex.mobile.lite.activities.ApplicationsManagement;
import br.com.dalrovex.mobile.lite.activities.controlpanel.ControlPanel;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsApplicationsManagementOrTheLoggedApplication() throws Exception {
		Activity first = Start.launch();
		assertTrue(first instanceof ApplicationsManagement);
		int[] buttons = { R.id.panel_open_application, R.id.panel_create_application, R.id.panel_import_application,
				R.id.panel_export_application, R.id.panel_remove_application };
		for (int id : buttons) {
			assertTrue(first.findViewById(id).isShown());
		}

		ApplicationController.newApplication("Planta", "Caldeira", "", "", true);
		// Each launch builds a fresh launcher activity, so the logged-in state created just above
		// is read again rather than reusing the first screen.
		Activity logged = Start.launch();
		assertTrue(logged instanceof ControlPanel);
		assertEquals("Planta", ApplicationController.getActiveApplication().getName());
	}
}
