package br.com.dalrovex.mobile.lite.activities.supervision;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.dalrovex.mobile.lite.Start;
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
 * Test helper for the supervision tests: jamod's own slave on 127.0.0.1 stands in for the device
 * (holding register 0) and the logged application "Caldeira" reads it into tag "Nivel" every 100 ms
 * once SupervisionHost.execute() runs the supervision. The slave alone serves other tests' images.
 */
public class SupervisionRun {

	private final SimpleProcessImage image;
	private final ModbusTCPListener slave;
	/** The slave's port */
	public final int port;

	/** Starts jamod's own slave, unit 1, on 127.0.0.1 at a free port, answering from the image */
	public SupervisionRun(SimpleProcessImage image) throws Exception {
		this.image = image;
		// The coupler is process-wide, so every listener answers from the last image set here.
		ModbusCoupler.getReference().setProcessImage(image);
		ModbusCoupler.getReference().setMaster(false);
		ModbusCoupler.getReference().setUnitID(1);
		// A pool of 3 handler threads, bound to loopback only.
		slave = new ModbusTCPListener(3, InetAddress.getByName("127.0.0.1"));
		// Port 0 picks a free port. The probe socket is closed so the listener can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		slave.setPort(port);
		slave.start();
	}

	/** Starts the slave with the register at value and creates the application with the alarms */
	public SupervisionRun(int value, Alarm... alarms) throws Exception {
		this(new SimpleProcessImage());
		// The image's only register, index 0, is what Nivel reads.
		image.addRegister(new SimpleRegister(value));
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
		// A new mutable list on each call, so no alarm shares another's list.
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
		// An unknown name gives null, which status passes on to the manager.
		return null;
	}

	public static AlarmStatus status(String name) {
		return SupervisionManager.getAlarmStatus(alarm(name));
	}

	/** Stops the device */
	public void close() {
		slave.stop();
	}

	/** Clicks a button of a screen and opens the activity it starts */
	public static Activity click(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		return Start.open(shadowOf(screen).getNextStartedActivity()).get();
	}

	/** The first view of a type in a view tree */
	public static <T extends View> T find(View view, Class<T> type) {
		// Depth-first: the view itself first, then each child's subtree in order.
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
