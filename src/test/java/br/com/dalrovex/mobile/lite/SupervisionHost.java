package br.com.dalrovex.mobile.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import br.com.dalrovex.mobile.lite.activities.supervision.SupervisionPanel;
import br.com.dalrovex.mobile.lite.services.SupervisionManager;

/**
 * Runs the supervision as a phone does: the user executes the logged-in application from its
 * ControlPanel and stops it from the SupervisionPanel; this plays Android's part for the services
 * the app starts and stops (Robolectric only records those intents).
 */
public class SupervisionHost {

	/** The services created, by class name, in the order they were started */
	private static final Map<String, ServiceController<?>> running = new LinkedHashMap<>();

	/** ControlPanel's Execute, confirmed: returns the SupervisionPanel once its five services run and it can be used */
	public static Activity execute() throws Exception {
		// A phone's networks have type names, Robolectric's none
		for (NetworkInfo network : RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
			ReflectionHelpers.setField(network, "mTypeName", network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
		Activity controlPanel = Start.launch();
		host(); // ControlPanel's onStart stops any supervision: that stop comes before the new start
		controlPanel.findViewById(R.id.panel_execute_application).performClick();
		// Confirms Execute; idling then runs what the click posted before the panel intent is
		// read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Activity panel = Start.open(shadowOf(controlPanel).getNextStartedActivity()).get();
		assertTrue(panel instanceof SupervisionPanel);
		// its progress dialog holds the screen until the manager runs
		Dialog progress = ShadowDialog.getLatestDialog();
		// Five services: the manager and the four it starts; the panel is not usable until the
		// progress dialog closes.
		await(() -> running.size() == 5 && !progress.isShowing());
		// the panel starts the manager, and the manager the four others
		assertEquals(SupervisionManager.class.getName(), running.keySet().iterator().next());
		return panel;
	}

	/** The panel's Stop, confirmed */
	public static Intent stop(Activity panel) throws Exception {
		panel.findViewById(R.id.panel_close_application).performClick();
		return confirmStop(panel);
	}

	/** Confirms the panel's interruption: returns the screen it goes back to once every service ended */
	public static Intent confirmStop(Activity panel) throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The services send their own stop intents; await hosts them until every hosted service is
		// destroyed.
		await(() -> running.isEmpty());
		return shadowOf(panel).getNextStartedActivity();
	}

	/** Creates the services started and destroys those stopped, as Android does */
	public static void host() throws ClassNotFoundException {
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		// Only create runs, never onStartCommand; a class already hosted is not created again, as
		// Android keeps one instance of a service.
		for (Intent intent; (intent = application.getNextStartedService()) != null;) {
			String name = intent.getComponent().getClassName();
			if (!running.containsKey(name)) {
				running.put(name, Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create());
			}
		}
		// Stops come after starts, so a service started and stopped in one round is created and
		// then destroyed; a stop for a class not hosted is ignored.
		for (Intent intent; (intent = application.getNextStoppedService()) != null;) {
			ServiceController<?> service = running.remove(intent.getComponent().getClassName());
			if (service != null) {
				service.destroy();
			}
		}
	}

	/** Android ends the services still running: the manager first, as when the app stops it, then the others */
	public static void end() {
		// Copied and cleared before destroying, so stop intents recorded later find nothing to
		// destroy twice; insertion order ends the manager first.
		List<ServiceController<?>> services = new ArrayList<>(running.values());
		running.clear();
		for (ServiceController<?> service : services) {
			service.destroy();
		}
	}

	/**
	 * Waits up to 20 s for the condition, hosting the services and running the main looper
	 * meanwhile; the device's clock goes on as the time passes
	 */
	public static void await(Callable<Boolean> condition) throws Exception {
		// Real-time deadline, since the services run on real threads; each round lets 50 ms pass
		// both on the wall clock and on the main looper's clock.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out " + running.keySet(), System.currentTimeMillis() < end);
			host();
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Lets the services run for a while */
	public static void pause(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// The only condition is time, so the services are hosted and the looper advances
		// meanwhile.
		await(() -> System.currentTimeMillis() >= end);
	}
}
