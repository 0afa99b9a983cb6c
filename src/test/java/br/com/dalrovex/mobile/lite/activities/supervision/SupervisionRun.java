package br.com.dalrovex.mobile.lite.activities.supervision;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.activities.controlpanel.ControlPanel;
import br.com.dalrovex.mobile.lite.classes.AlarmStatus;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusTCPConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen.MonitoringComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag.VisualizationFormats;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.services.SupervisionManager;
import net.wimpi.modbus.ModbusCoupler;
import net.wimpi.modbus.net.ModbusTCPListener;
import net.wimpi.modbus.procimg.SimpleProcessImage;
import net.wimpi.modbus.procimg.SimpleRegister;

/**
 * Test helper for the supervision jobs: jamod's own slave on 127.0.0.1 stands in for the device
 * (holding register 0), the logged application "Caldeira" reads it into tag "Nivel" every 100 ms,
 * and supervision runs from ControlPanel's Execute, with the services created as Android would
 * create them when the app starts them.
 */
public class SupervisionRun {

	private final SimpleProcessImage image = new SimpleProcessImage();
	private final ModbusTCPListener slave;
	private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();

	/** Starts the slave with the register at value and creates the application with the alarms */
	public SupervisionRun(int value, Alarm... alarms) throws Exception {
		image.addRegister(new SimpleRegister(value));
		ModbusCoupler.getReference().setProcessImage(image);
		ModbusCoupler.getReference().setMaster(false);
		ModbusCoupler.getReference().setUnitID(1);
		slave = new ModbusTCPListener(3, InetAddress.getByName("127.0.0.1"));
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		slave.setPort(port);
		slave.start();
		ApplicationController.newApplication("Caldeira", "Nível da caldeira", "", "", true);
		ApplicationController.addComponent(new ModbusTCPConnection("Connection", "", "127.0.0.1", port, 1, 1));
		// error value 9999, above the limits
		ApplicationController.addComponent(new PhysicalTag("Nivel", "", 100, "Connection", "Custom", 1, 3, 6, 0, 0, 0, 9999, 0, 1000, 0, VisualizationFormats.INT_16_SIGNED));
		for (Alarm alarm : alarms) {
			ApplicationController.addComponent(alarm);
		}
	}

	/** The tag "Nivel", for an alarm */
	public static List<MonitoringComponent> level() {
		return new ArrayList<>(Arrays.asList(new MonitoringComponent("Nivel", PhysicalTag.class)));
	}

	/** The device's register takes a new value */
	public void set(int value) {
		image.getRegister(0).setValue(value);
	}

	/** The application's alarm of that name and its status */
	public static Alarm alarm(String name) {
		for (Alarm alarm : ApplicationController.getActiveApplication().getAlarms()) {
			if (alarm.getName().equals(name)) {
				return alarm;
			}
		}
		return null;
	}

	public static AlarmStatus status(String name) {
		return SupervisionManager.getAlarmStatus(alarm(name));
	}

	/** ControlPanel's Execute, confirmed: the SupervisionPanel, with all services running */
	public SupervisionPanel execute() throws Exception {
		// the phone's Wi-Fi and mobile networks, with their type names (Robolectric's have none)
		ShadowConnectivityManager networks = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			boolean wifi = type == ConnectivityManager.TYPE_WIFI;
			NetworkInfo info = ShadowNetworkInfo.newInstance(wifi ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, type, 0, true, wifi);
			ReflectionHelpers.setField(info, "mTypeName", wifi ? "WIFI" : "MOBILE");
			networks.setNetworkInfo(type, info);
		}
		ControlPanel control = Robolectric.buildActivity(ControlPanel.class).setup().get();
		control.findViewById(R.id.panel_execute_application).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SupervisionPanel panel = (SupervisionPanel) open(shadowOf(control).getNextStartedActivity());
		poll(() -> {
			for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				String name = intent.getComponent().getClassName();
				if (!services.containsKey(name)) {
					services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
				}
			}
			return services.size() == 5 && SupervisionManager.isRunning();
		});
		return panel;
	}

	/** Android stops the services the app stopped: SupervisionManager, then the ones it stops */
	public void stopServices() {
		List<ServiceController<? extends Service>> running = new ArrayList<>(services.values());
		services.clear();
		for (ServiceController<? extends Service> service : running) {
			service.destroy();
		}
	}

	public void close() {
		stopServices();
		slave.stop();
	}

	/** Creates the activity that an Intent names, as Android does when it is started */
	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks a button of a screen and opens the activity it starts */
	public static Activity click(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		return open(shadowOf(screen).getNextStartedActivity());
	}

	/** Waits up to 10 s for a condition, running the main looper meanwhile */
	public static void poll(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		fail("timed out");
	}

	/** Lets the services run for a while */
	public static void pause(long millis) throws Exception {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The first view of a type in a view tree */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
