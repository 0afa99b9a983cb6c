package br.com.dalrovex.mobile.lite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import br.com.dalrovex.mobile.lite.activities.supervision.SupervisionPanel;

/**
 * Runs the supervision as a phone does: the user executes the logged-in application from its
 * ControlPanel and stops it from the SupervisionPanel; this plays Android's part for the services
 * the app starts and stops (Robolectric only records those intents).
 */
public class SupervisionHost {

	/** The services created, by class name */
	private static final Map<String, ServiceController<?>> running = new HashMap<>();

	/** ControlPanel's Execute, confirmed: returns the SupervisionPanel once its five services run */
	public static Activity execute() throws Exception {
		running.clear();
		// A phone's networks have type names, Robolectric's none
		for (NetworkInfo network : RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
			ReflectionHelpers.setField(network, "mTypeName", network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
		Activity controlPanel = Start.launch();
		host(); // its stop of any supervision left running
		controlPanel.findViewById(R.id.panel_execute_application).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Activity panel = Start.open(shadowOf(controlPanel).getNextStartedActivity());
		assertTrue(panel instanceof SupervisionPanel);
		await(() -> running.size() == 5);
		return panel;
	}

	/** The panel's Stop, confirmed */
	public static Intent stop(Activity panel) {
		panel.findViewById(R.id.panel_close_application).performClick();
		return confirmStop(panel);
	}

	/** Confirms the panel's interruption: returns the screen it goes back to once every service ended */
	public static Intent confirmStop(Activity panel) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> running.isEmpty());
		return shadowOf(panel).getNextStartedActivity();
	}

	/** Creates the services started and destroys those stopped, as Android does */
	public static void host() throws ClassNotFoundException {
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		for (Intent intent; (intent = application.getNextStartedService()) != null;) {
			String name = intent.getComponent().getClassName();
			if (!running.containsKey(name)) {
				running.put(name, Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create());
			}
		}
		for (Intent intent; (intent = application.getNextStoppedService()) != null;) {
			ServiceController<?> service = running.remove(intent.getComponent().getClassName());
			if (service != null) {
				service.destroy();
			}
		}
	}

	/** Waits up to 15 s for the condition, hosting the services and running the main looper meanwhile */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.getAsBoolean()) {
				assertTrue("timed out " + running.keySet(), System.currentTimeMillis() < end);
				host();
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
