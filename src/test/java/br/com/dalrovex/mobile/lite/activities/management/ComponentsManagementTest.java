/*
 * Drives the configuration screens under Robolectric without a real activity stack. Each test
 * builds ControlPanel, follows Configure into ConfigurationPanel and then into a
 * ComponentsManagement list, and creates every further screen itself from the intent the previous
 * one recorded. The helpers add, edit and option click the list and its dialogs; fill, select and
 * ok work on the properties screen that opens. back replays on the list the lifecycle it would get
 * when a covering screen closes. Every test ends with relogin followed by find, so its assertions
 * check the application read back from its file rather than the objects the screens still hold.
 */
package br.com.dalrovex.mobile.lite.activities.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.Start;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.activities.MapVisualization;
import br.com.dalrovex.mobile.lite.activities.controlpanel.ControlPanel;
import br.com.dalrovex.mobile.lite.activities.properties.ComponentProperties;
import br.com.dalrovex.mobile.lite.classes.Application;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ConstantTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Formulae;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusBluetoothConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusRTUConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusRTUoverTCPConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusTCPConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen.MonitoringComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.TimestampTag;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.util.SerialPortFinder;

/**
 * Configuration from ControlPanel's Configure button: ConfigurationPanel, ComponentsManagement
 * and the properties screens; every change must be there again after logging off and on.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentsManagementTest {

	/**
	 * Shared by logIn and relogin; relogin's assertion that login with an empty user and password
	 * succeeds depends on how logIn creates this application.
	 */
	private static final String APP = "Planta";
	/**
	 * Used for string resources, so expected toasts are compared with the app's own texts, and for
	 * the location service.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before each test, so every test starts with a new application and the same wizard
	 * state, whatever an earlier test left in these static settings.
	 */
	@Before
	public void logIn() throws Exception {
		SuperViewMobileApp.setConfigurationWizardEnabled(false);
		ComponentProperties.setStepConfigurationWizard(0);
		// Components that tests add through ApplicationController go straight into this new
		// application, bypassing the screens.
		ApplicationController.newApplication(APP, "Caldeira", "", "", true);
	}

	/**
	 * Position 0 of the type dialog opens the TCP properties screen and position 2 the RTU over
	 * TCP one, as the casts after relogin show.
	 */
	@Test
	public void tcpAndRtuOverTcpConnections_fieldsChecked_limitOnlyOnAdd() throws Exception {
		ActivityController<ComponentsManagement> list = manage(R.id.panel_manage_connections);

		Activity tcp = add(list, 0);
		fill(tcp, R.id.edit_name, "", R.id.edit_description, "CLP", R.id.edit_ip, "127.0.0.1", R.id.edit_port, "502",
				R.id.edit_interval, "5", R.id.edit_timeout, "3");
		// The name is blank while every other field is valid, so the toast can only come from the
		// name check.
		refused(tcp, R.string.error_invalid_component_name);
		// fill only changes the fields it is given and the others keep their text, so only the IP
		// check can fail here.
		fill(tcp, R.id.edit_name, "Caldeira", R.id.edit_ip, "");
		refused(tcp, R.string.error_invalid_ip);
		fill(tcp, R.id.edit_ip, "127.0.0.1");
		ok(tcp);
		// back must come before each add, because the list has to pass through resume again before
		// its Add button is used for the next screen.
		Activity gateway = add(back(list), 2);
		fill(gateway, R.id.edit_name, "Gateway", R.id.edit_ip, "127.0.0.1", R.id.edit_port, "5020",
				R.id.edit_interval, "10", R.id.edit_timeout, "2");
		ok(gateway);

		// Two connections are the lite limit: one more is refused, editing still works
		Activity third = add(back(list), 0);
		fill(third, R.id.edit_name, "Extra", R.id.edit_ip, "127.0.0.1", R.id.edit_port, "502", R.id.edit_interval, "5",
				R.id.edit_timeout, "3");
		// Every field is valid, so only the two-connection limit can refuse this one.
		refused(third, R.string.error_max_connections_reached);
		// Row 0 is the first connection added; its IP field shows the stored value.
		tcp = edit(back(list), 0);
		assertEquals("127.0.0.1", text(tcp, R.id.edit_ip));
		fill(tcp, R.id.edit_name, "Caldeira 1", R.id.edit_port, "1502", R.id.edit_timeout, "4");
		ok(tcp);
		gateway = edit(back(list), 1);
		fill(gateway, R.id.edit_interval, "20");
		ok(gateway);
		// Editing replaces components instead of adding new ones, so the count stays at 2.
		assertEquals(2, rows(back(list)));

		relogin();
		ModbusTCPConnection savedTcp = (ModbusTCPConnection) find("Caldeira 1");
		// The description "CLP" and interval 5 come from the first fill and were never retyped;
		// port 1502 and timeout 4 come from the edit.
		assertEquals(Arrays.asList("CLP", "127.0.0.1", 1502, 5, 4), Arrays.asList(savedTcp.getDescription(),
				savedTcp.getIp(), savedTcp.getPort(), savedTcp.getReconnectionInterval(), savedTcp.getTimeout()));
		ModbusRTUoverTCPConnection savedGateway = (ModbusRTUoverTCPConnection) find("Gateway");
		// Port 5020 and timeout 2 come from the add, and interval 20 from the later edit.
		assertEquals(Arrays.asList(5020, 20, 2), Arrays.asList(savedGateway.getPort(),
				savedGateway.getReconnectionInterval(), savedGateway.getTimeout()));
		// The refused connection was never stored, so find returns null.
		assertNull(find("Extra"));
	}

	/**
	 * Positions 1 and 3 of the type dialog open the RTU and Bluetooth screens, as the casts after
	 * relogin show.
	 */
	@Test
	public void rtuAndBluetoothConnections() throws Exception {
		ActivityController<ComponentsManagement> list = manage(R.id.panel_manage_connections);

		Activity rtu = add(list, 1);
		// The ports are the host's serial devices
		String port = new SerialPortFinder().getAllDevicesPath()[0];
		// Indexing [0] throws when the host reports no serial device paths, so this test needs at
		// least one; the spinner starts on that first path.
		assertEquals(port, spinner(rtu, R.id.combo_port).getSelectedItem());
		// Port, baud rate and the other serial settings are left as the screen set them.
		fill(rtu, R.id.edit_name, "Serial", R.id.edit_timeout, "500");
		ok(rtu);
		Activity bluetooth = add(back(list), 3);
		fill(bluetooth, R.id.edit_name, "Sem fio", R.id.edit_mac, "00:11:22:aa:bb:cc",
				R.id.edit_uuid, "00001101-0000-1000-8000-00805F9B34FB", R.id.edit_interval, "30");
		ok(bluetooth);

		rtu = edit(back(list), 0);
		// 9600 was never chosen, so it is the screen's default, and it is kept on save.
		assertEquals("9600", spinner(rtu, R.id.combo_baudrate).getSelectedItem());
		// Position 1 of the stop bits spinner is stored as 2 stop bits, as the check after relogin
		// shows.
		select(rtu, R.id.combo_stopbits, 1);
		ok(rtu);
		bluetooth = edit(back(list), 1);
		// The MAC was typed in lower case and comes back in upper case, so the screen or the
		// component stores it in upper case.
		assertEquals("00:11:22:AA:BB:CC", text(bluetooth, R.id.edit_mac));
		fill(bluetooth, R.id.edit_interval, "15");
		ok(bluetooth);

		relogin();
		ModbusRTUConnection serial = (ModbusRTUConnection) find("Serial");
		// 8 data bits was never set, so it is the screen's default.
		assertEquals(Arrays.asList(port, 9600, 8, 2, 500), Arrays.asList(serial.getPortName(), serial.getBaudRate(),
				serial.getDataBits(), serial.getStopBits(), serial.getTimeout()));
		ModbusBluetoothConnection wireless = (ModbusBluetoothConnection) find("Sem fio");
		assertEquals(Arrays.asList("00:11:22:AA:BB:CC", "00001101-0000-1000-8000-00805F9B34FB", 15), Arrays.asList(
				wireless.getDeviceMAC(), wireless.getUUID(), wireless.getReconnectionInterval()));
	}

	@Test
	public void physicalTag_deviceVariables_locationFix_andMap() throws Exception {
		// The tag needs an existing connection to be saved against, and the name "CLP" is what the
		// check after relogin expects.
		ApplicationController.addComponent(new ModbusTCPConnection("CLP", "", "127.0.0.1", 502, 5, 3));
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The network provider is enabled and given a fix stamped with the current wall clock and
		// elapsed time, so the current-location button finds it.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(-29.68);
		fix.setLongitude(-51.13);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locations).simulateLocation(fix);
		// Both location permissions are granted in advance, so the button reads the fix without
		// asking for them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		ActivityController<ComponentsManagement> list = manage(R.id.panel_manage_tags);

		Activity tag = add(list, 0);
		// A new physical tag starts on the "Custom" device.
		assertEquals("Custom", spinner(tag, R.id.combo_device).getSelectedItem());
		fill(tag, R.id.edit_name, "Temperatura", R.id.edit_refresh_interval, "1000", R.id.edit_address, "1");
		select(tag, R.id.combo_device, 1);
		assertEquals("Controlador de Temperatura", spinner(tag, R.id.combo_device).getSelectedItem());
		// Picking a register of a known device fills its limits, so the upper limit shows the
		// device's 850 until it is overwritten with 100.
		select(tag, R.id.combo_register, 1);
		assertEquals("1 - Setpoint", spinner(tag, R.id.combo_register).getSelectedItem());
		assertEquals("850", text(tag, R.id.edit_upper_limit));
		fill(tag, R.id.edit_upper_limit, "100");
		tag.findViewById(R.id.button_location_actual).performClick();
		// Advances the looper so the location result reaches the screen; afterwards the latitude
		// holds the simulated fix and the wait dialog is closed.
		idle();
		assertEquals("-29.68", text(tag, R.id.edit_latitude));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ok(tag);

		// With action -1 the row is only tapped; open then clicks Edit itself and keeps the
		// controller, which pickOnMap needs to drive the screen's lifecycle.
		option(back(list), 0, -1);
		ActivityController<? extends Activity> editing = open(shadowOf(list.get()), 0);
		tag = editing.get();
		assertEquals("Controlador de Temperatura", spinner(tag, R.id.combo_device).getSelectedItem());
		// The stored limit, not the device's; an address typed before the map is kept after it
		assertEquals("100.0", text(tag, R.id.edit_upper_limit));
		// The address typed before going to the map is the 2 stored after relogin.
		fill(tag, R.id.edit_address, "2");
		tag.findViewById(R.id.button_location_map).performClick();
		pickOnMap(editing, 45, 90);
		// The tolerance of 1 degree covers the rounding of a touch point to pixels.
		assertEquals(45.0, Double.parseDouble(text(tag, R.id.edit_latitude)), 1);
		// Going back to "Custom" makes the register and decimals editable fields, which is why
		// they are filled next.
		select(tag, R.id.combo_device, 0);
		fill(tag, R.id.edit_register, "40", R.id.edit_decimals, "1");
		ok(tag);

		relogin();
		PhysicalTag saved = (PhysicalTag) find("Temperatura");
		// The read and write commands 3 and 6 were never entered by the test, so they are values
		// the screen supplied.
		assertEquals(Arrays.asList("CLP", "Custom", 2, 40, 1, 3, 6), Arrays.asList(saved.getConnectionName(),
				saved.getEquipamentName(), saved.getDeviceAddress(), saved.getRegister(), saved.getDecimals(),
				saved.getReadCommand(), saved.getWriteCommand()));
		assertEquals(45.0, saved.getLatitude(), 1);
		assertEquals(90.0, saved.getLongitude(), 1);
	}

	/**
	 * Positions 1 and 2 of the type dialog open the constant and timestamp screens, as the casts
	 * after relogin show.
	 */
	@Test
	public void constantAndTimestampTags() throws Exception {
		ActivityController<ComponentsManagement> list = manage(R.id.panel_manage_tags);

		Activity constant = add(list, 1);
		fill(constant, R.id.edit_name, "Setpoint", R.id.edit_value, "-12.5");
		ok(constant);
		Activity timestamp = add(back(list), 2);
		fill(timestamp, R.id.edit_name, "Agora");
		ok(timestamp);
		// A second tag of the same kind and name is refused
		Activity twin = add(back(list), 1);
		fill(twin, R.id.edit_name, "Setpoint", R.id.edit_value, "1");
		// The twin's value differs from the first tag's, yet the name alone refuses it; the
		// timestamp twin below is refused the same way.
		refused(twin, R.string.error_duplicated_component_name);
		twin = add(back(list), 2);
		fill(twin, R.id.edit_name, "Agora");
		refused(twin, R.string.error_duplicated_component_name);

		// Rows follow the order of adding, so row 0 is the constant and row 1 the timestamp.
		constant = edit(back(list), 0);
		assertEquals("-12.5", text(constant, R.id.edit_value));
		// The spinner position is taken from the enum ordinal, so this relies on the spinner
		// listing formats in the enum's order.
		select(constant, R.id.combo_format, Tag.VisualizationFormats.FLOAT_32.ordinal());
		fill(constant, R.id.edit_value, "7.25");
		ok(constant);
		timestamp = edit(back(list), 1);
		select(timestamp, R.id.combo_format, TimestampTag.TimestampFormats.HH_MM_SS.ordinal());
		ok(timestamp);

		relogin();
		ConstantTag savedConstant = (ConstantTag) find("Setpoint");
		// Delta 0: 7.25 is exact in binary, so the stored double must match exactly.
		assertEquals(7.25, savedConstant.getValue(), 0);
		assertEquals(Tag.VisualizationFormats.FLOAT_32, savedConstant.getFormat());
		assertEquals(TimestampTag.TimestampFormats.HH_MM_SS, ((TimestampTag) find("Agora")).getFormat());
	}

	@Test
	public void alarm_componentsTypeValuesAndPosition() throws Exception {
		// The alarm picker lists the tag and then the formula, as the later item clicks 0 and 1
		// rely on.
		ApplicationController.addComponent(new ModbusTCPConnection("CLP", "", "127.0.0.1", 502, 5, 3));
		ApplicationController.addComponent(new PhysicalTag("Temperatura", "", 1000, "CLP", "Custom", 1, 3, 6, 0, 0, 0,
				-1, -1000, 1000, 0, Tag.VisualizationFormats.INT_16_SIGNED));
		ApplicationController.addComponent(new Formulae("Dobro", "", "Temperatura * 2", 1000));
		ActivityController<ComponentsManagement> list = manage(R.id.panel_manage_alarms);

		list.get().findViewById(R.id.button_add).performClick();
		// Adding an alarm shows no type dialog, so open is given -1 and clicks nothing.
		ActivityController<? extends Activity> adding = open(shadowOf(list.get()), -1);
		Activity alarm = adding.get();
		// Focusing the components field opens the multi-choice picker; item 0 is the tag.
		alarm.findViewById(R.id.edit_components).requestFocus();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(picker).clickOnItem(0);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("[PhysicalTag - Temperatura]", text(alarm, R.id.edit_components));
		fill(alarm, R.id.edit_name, "Alta", R.id.edit_verification_interval, "1000", R.id.edit_activation_value, "80",
				R.id.edit_activation_debounce, "2", R.id.edit_deactivation_value, "70", R.id.edit_deactivation_debounce, "3");
		select(alarm, R.id.combo_type, Alarm.AlarmTypes.HIGH.ordinal());
		// This time no fix is simulated, so the wait dialog opens and must be closed by the screen
		// on its own before 21 seconds of looper time have passed.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		alarm.findViewById(R.id.button_location_actual).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		alarm.findViewById(R.id.button_location_map).performClick();
		// Traced through pickOnMap: longitude -90 gives x = 90/360 of the width, a quarter, and
		// latitude -45 gives y = 135/180 of the height, three quarters.
		pickOnMap(adding, -45, -90);
		ok(alarm);

		alarm = edit(back(list), 0);
		// The activation value is stored as a double, so the typed "80" comes back as "80.0".
		assertEquals("80.0", text(alarm, R.id.edit_activation_value));
		// The picker shows the alarm's tag checked: ticking the formula adds it
		alarm.findViewById(R.id.edit_components).requestFocus();
		picker = ShadowAlertDialog.getLatestAlertDialog();
		// The tag stays ticked when the picker opens again, so ticking item 1 adds the formula and
		// keeps the tag.
		shadowOf(picker).clickOnItem(1);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		select(alarm, R.id.combo_type, Alarm.AlarmTypes.LOW.ordinal());
		fill(alarm, R.id.edit_activation_value, "10", R.id.edit_deactivation_value, "20");
		ok(alarm);

		relogin();
		Alarm saved = (Alarm) find("Alta");
		assertEquals(Alarm.AlarmTypes.LOW, saved.getType());
		// The alarm keeps its components in the picker's order, the tag first.
		assertEquals(Arrays.asList(new MonitoringComponent("Temperatura", PhysicalTag.class),
				new MonitoringComponent("Dobro", Formulae.class)), saved.getComponents());
		// The interval is an int and the other values doubles, so 2.0 and 3.0 must be written as
		// doubles for List.equals to match; the debounces come from the first fill and the values
		// from the edit.
		assertEquals(Arrays.asList(1000, 10.0, 2.0, 20.0, 3.0), Arrays.asList(saved.getVerificationInterval(),
				saved.getActivationValue(), saved.getActivationDebounce(), saved.getDeactivationValue(),
				saved.getDeactivationDebounce()));
		assertEquals(-45.0, saved.getLatitude(), 1);
		assertEquals(-90.0, saved.getLongitude(), 1);
	}

	@Test
	public void disableEnableAndRemove_connectionInUseRefused() throws Exception {
		ApplicationController.addComponent(new ModbusTCPConnection("CLP", "", "127.0.0.1", 502, 5, 3));
		ApplicationController.addComponent(new PhysicalTag("Temperatura", "", 1000, "CLP", "Custom", 1, 3, 6, 0, 0, 0,
				-1, -1000, 1000, 0, Tag.VisualizationFormats.INT_16_SIGNED));
		ActivityController<ComponentsManagement> connections = manage(R.id.panel_manage_connections);

		// Removing the connection is refused while a tag reads from it; the toast puts the tag's
		// name in place of "[COMPONENT]".
		option(connections, 0, 1);
		assertEquals(app.getString(R.string.error_component_dependecy).replace("[COMPONENT]", "Temperatura"),
				ShadowToast.getTextOfLatestToast());
		// Option 2 toggles the state; relogin shows the state stored in the file after each
		// toggle.
		option(connections, 0, 2);
		assertFalse(relogin().getConnections().get(0).isEnabled());
		option(back(connections), 0, 2);
		assertTrue(relogin().getConnections().get(0).isEnabled());

		ActivityController<ComponentsManagement> tags = manage(R.id.panel_manage_tags);
		// The tag goes first: once it is removed, the connection no longer has a dependent and its
		// removal is accepted below.
		option(tags, 0, 1);
		assertEquals(0, rows(tags));
		connections = manage(R.id.panel_manage_connections);
		option(connections, 0, 1);
		assertEquals(0, rows(connections));

		// Both removals reached the file, leaving no components.
		assertTrue(relogin().getComponents().isEmpty());
	}

	/** ControlPanel → Configure → the given ConfigurationPanel button → ComponentsManagement */
	@SuppressWarnings("unchecked")
	private ActivityController<ComponentsManagement> manage(int panelButton) throws Exception {
		// A new ControlPanel is built on every call, so each call starts from a fresh chain of
		// screens.
		Activity control = Robolectric.buildActivity(ControlPanel.class).setup().get();
		control.findViewById(R.id.panel_configure_application).performClick();
		Activity configuration = open(shadowOf(control), -1).get();
		configuration.findViewById(panelButton).performClick();
		return (ActivityController<ComponentsManagement>) open(shadowOf(configuration), -1);
	}

	/** Creates the activity the screen started; clicks a dialog item first unless item is -1 */
	private ActivityController<? extends Activity> open(ShadowActivity screen, int item)
			throws Exception {
		// The latest dialog must be the one this screen just showed. getNextStartedActivity
		// removes the intent it returns, so each started screen is created only once.
		if (item >= 0)
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return Start.open(screen.getNextStartedActivity());
	}

	/** Add button, then the kind at position item of the type dialog */
	private Activity add(ActivityController<ComponentsManagement> list, int item) throws Exception {
		list.get().findViewById(R.id.button_add).performClick();
		return open(shadowOf(list.get()), item).get();
	}

	/** Row's options dialog → Edit */
	private Activity edit(ActivityController<ComponentsManagement> list, int row) throws Exception {
		option(list, row, -1);
		return open(shadowOf(list.get()), 0).get();
	}

	/** Taps a row and, unless action is -1, picks the option (0 edit, 1 remove, 2 disable/enable) */
	private void option(ActivityController<ComponentsManagement> list, int row, int action) {
		ListView components = (ListView) list.get().findViewById(R.id.list_components);
		// The tap goes to the list's item-click listener with no view and with the row as both
		// position and id.
		components.performItemClick(null, row, row);
		if (action >= 0)
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
	}

	/** The list screen comes back to the front after a properties screen closed */
	private static ActivityController<ComponentsManagement> back(ActivityController<ComponentsManagement> list) {
		// Returns the same controller, so calls can be chained as back(list).
		return list.pause().stop().restart().resume();
	}

	private static int rows(ActivityController<ComponentsManagement> list) {
		// Counts the rows the list's adapter holds at this moment.
		return ((ListView) list.get().findViewById(R.id.list_components)).getAdapter().getCount();
	}

	/** Goes to the map (the screen stops meanwhile), touches the point, presses OK and comes back */
	private static void pickOnMap(ActivityController<? extends Activity> screen, double latitude, double longitude) throws Exception {
		// The map intent is read before the lifecycle calls, while it is still the screen's next
		// started activity.
		Intent request = shadowOf(screen.get()).getNextStartedActivity();
		// The properties screen is paused and stopped, as Android does when the map covers it.
		screen.pause().stop();
		MapVisualization map = Start.<MapVisualization>open(request).get();
		idle();
		View world = ((ViewGroup) map.findViewById(R.id.map_view)).getChildAt(0);
		// The first child of map_view is treated as a whole-world image in plain longitude and
		// latitude: for 45, 90 this gives x = 270/360 of the width and y = 45/180 of the height.
		float x = (float) ((longitude + 180) * world.getWidth() / 360), y = (float) ((90 - latitude) * world.getHeight() / 180);
		// A single ACTION_DOWN is enough for the map to take the point; no up event follows.
		world.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		map.findViewById(R.id.button_ok).performClick();
		// OK on the map must finish it, or there is no result to deliver.
		assertTrue(map.isFinishing());
		screen.restart();
		// The result arrives between restart and resume, the order Android uses, so the screen
		// sees it before it resumes.
		shadowOf(screen.get()).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		screen.resume();
		idle();
	}

	/** Sets field texts: id, text, id, text... */
	private static void fill(Activity screen, Object... idsAndTexts) {
		// Arguments come in id and text pairs: ids must be Integer and texts String, and an odd
		// count throws on the missing last text.
		for (int i = 0; i < idsAndTexts.length; i += 2)
			((TextView) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
	}

	private static void select(Activity screen, int id, int position) {
		spinner(screen, id).setSelection(position);
		// Idling lets the screen's reaction to the new selection run before the next assertion.
		idle();
	}

	private static Spinner spinner(Activity screen, int id) {
		return (Spinner) screen.findViewById(id);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void ok(Activity screen) {
		screen.findViewById(R.id.button_ok).performClick();
		// The failure message is the latest toast, so a refused save reports the screen's own
		// error.
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), screen.isFinishing());
	}

	private void refused(Activity screen, int error) {
		screen.findViewById(R.id.button_ok).performClick();
		// A refusal must show exactly the expected error and leave the screen open.
		assertEquals(app.getString(error), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	private static void idle() {
		// Advances the main looper clock by one second and runs every task due within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Logs off and on again: the application is read back from its file */
	private static Application relogin() throws Exception {
		// Logging off drops the copy in memory, so the login below has to read the application
		// back from its file.
		ApplicationController.logoff();
		assertTrue(ApplicationController.login("", "", APP));
		return ApplicationController.getActiveApplication();
	}

	private static ApplicationComponent find(String name) {
		// Iterates over a copy of the component list and returns the first name match, or null
		// when no component has that name.
		for (ApplicationComponent component : new ArrayList<>(ApplicationController.getActiveApplication().getComponents()))
			if (component.getName().equals(name))
				return component;
		return null;
	}
}
