/*
 * Runs the whole supervision on three applications: the logged demo, one with constant tags and
 * formulas, and one whose Modbus TCP and Bluetooth devices can't be reached. Each test builds or
 * logs in an application and starts it with SupervisionHost.execute. It then awaits values and
 * statistics, which the services' own threads update, and stops the supervision through a panel.
 * count reads a numeric statistic from SupervisionManager.
 */
package br.com.dalrovex.mobile.lite.services;

import static br.com.dalrovex.mobile.lite.SupervisionHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import br.com.dalrovex.mobile.lite.SupervisionHost;
import br.com.dalrovex.mobile.lite.activities.controlpanel.ControlPanel;
import br.com.dalrovex.mobile.lite.activities.supervision.SupervisionPanel;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ConstantTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Formulae;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusBluetoothConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusTCPConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.services.StatisticsService.ApplicationStatistics;
import br.com.dalrovex.mobile.lite.services.StatisticsService.RuntimeStatistics;
import br.com.dalrovex.mobile.lite.services.StatisticsService.StatisticInformation;

import java.net.ServerSocket;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class SupervisionTest {

	/** The demo application supervises with simulated reads: its device, 192.168.1.4, is never reached */
	@Test
	public void executeStartsTheServicesAndStopEndsThem() throws Exception {
		// Makes "Demo Application" the active application before execute.
		ApplicationController.login("", "", "Demo Application");
		Activity panel = SupervisionHost.execute();
		assertTrue(SupervisionManager.isRunning());
		for (RuntimeStatistics state : new RuntimeStatistics[] { RuntimeStatistics.SERVICES_COMMUNICATION_SERVICE_STATE, RuntimeStatistics.SERVICES_ALARM_SERVICE_STATE,
				RuntimeStatistics.SERVICES_FORMULAE_SERVICE_STATE, RuntimeStatistics.SERVICES_STATISTICS_SERVICE_STATE }) {
			// Each of the four services must report Boolean.TRUE as its state once execute
			// returns.
			assertEquals(Boolean.TRUE, SupervisionManager.getStatusInformationValue(state));
		}

		Tag tag = ApplicationController.getActiveApplication().getTags().get(0); // "Physical Tag"
		Formulae formulae = ApplicationController.getActiveApplication().getFormulaes().get(0);
		await(() -> SupervisionManager.getTagValue(tag) != null && SupervisionManager.getFormulaeValue(formulae) != null);
		double value = (Double) SupervisionManager.getTagValue(tag);
		// The demo's simulated reads for its first tag are expected in the range 0 to 100, with
		// 100 excluded.
		assertTrue(value >= 0 && value < 100);
		// This is awaited, not asserted, because the formula and the tag update on their own
		// timers; the formula is expected at ten times the tag.
		await(() -> SupervisionManager.getFormulaeValue(formulae) == 10 * (Double) SupervisionManager.getTagValue(tag));

		// A panel opened from the notification while the supervision runs shows no progress dialog and
		// can be left, also in a new process where no panel has shown one
		ReflectionHelpers.setStaticField(SupervisionPanel.class, "progress", null);
		// With the static "progress" cleared, as in a fresh process, the panel goes through setup,
		// pause and resume with no dialog to dismiss.
		panel = Robolectric.buildActivity(SupervisionPanel.class).setup().pause().resume().get();

		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// confirmStop answers the stop question raised by Back and returns the intent the panel
		// starts.
		Intent back = SupervisionHost.confirmStop(panel);
		assertEquals(ControlPanel.class.getName(), back.getComponent().getClassName());
		assertFalse(SupervisionManager.isRunning());
		// Stopping clears the tag values, so no stale reading remains.
		assertNull(SupervisionManager.getTagValue(tag));
	}

	@Test
	public void formulasEvaluateTagValuesAndAFailingOneCountsAnError() throws Exception {
		ApplicationController.newApplication("Caldeira", "", "", "", true);
		ApplicationController.addComponent(new ConstantTag("Pressao", "", 10, Tag.VisualizationFormats.INT_16_SIGNED));
		// its name holds the name "Pressao"
		ApplicationController.addComponent(new ConstantTag("PressaoAlvo", "", 1, Tag.VisualizationFormats.INT_16_SIGNED));
		// Valid with every tag at 0, it divides by zero with Pressao at 10: it gets no value
		Formulae failing = new Formulae("Resto", "", "100 % (Pressao - 10)", 100);
		ApplicationController.addComponent(failing);
		// checked when added and evaluated with Pressao replaced first
		Formulae formulae = new Formulae("Dobro", "", "Pressao * 2 + PressaoAlvo", 100);
		// 10 * 2 + 1 = 21 holds only if substituting "Pressao" leaves "PressaoAlvo" whole.
		ApplicationController.addComponent(formulae);
		Activity panel = SupervisionHost.execute();

		await(() -> Double.valueOf(21).equals(SupervisionManager.getFormulaeValue(formulae))
				&& count(ApplicationStatistics.FORMULAE_NUMBER_OF_EVALUATION_ERRORS) > 0);
		// The failing formula keeps no value, neither a stale one nor zero.
		assertNull(SupervisionManager.getFormulaeValue(failing));
		// the formulas are evaluated every 100 ms, not at their tags' 1000 ms
		long errors = count(ApplicationStatistics.FORMULAE_NUMBER_OF_EVALUATION_ERRORS);
		SupervisionHost.pause(1000);
		// At 100 ms, about 10 evaluations fail in 1000 ms; 5 leaves room for scheduling delays.
		assertTrue(count(ApplicationStatistics.FORMULAE_NUMBER_OF_EVALUATION_ERRORS) - errors >= 5);
		SupervisionHost.stop(panel);
	}

	@Test
	public void aDeviceThatDoesNotAnswerCountsAConnectionError() throws Exception {
		ApplicationController.newApplication("Caldeira", "", "", "", true);
		int port;
		// The socket on port 0 is closed at once, leaving a port where nothing listens, so every
		// connection attempt fails.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		ApplicationController.addComponent(new ModbusTCPConnection("CLP", "", "127.0.0.1", port, 0, 1));
		PhysicalTag tag = new PhysicalTag("Nivel", "", 100, "CLP", "CLP", 1, 3, 6, 0, 0, 0, -1, 0, 1000, 2, Tag.VisualizationFormats.INT_16_UNSIGNED);
		ApplicationController.addComponent(tag);
		// the same connection name in another string
		ApplicationController.addComponent(new PhysicalTag("Pressao", "", 100, new String("CLP"), "CLP", 1, 3, 6, 1, 0, 0, -1, 0, 1000, 2, Tag.VisualizationFormats.INT_16_UNSIGNED));
		// A Bluetooth device out of range: its socket does not connect
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		UUID spp = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
		BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55").createRfcommSocketToServiceRecord(spp).close();
		ApplicationController.addComponent(new ModbusBluetoothConnection("Sensor", "", "00:11:22:33:44:55", spp.toString(), 0));
		PhysicalTag remote = new PhysicalTag("Vazao", "", 100, "Sensor", "Sensor", 1, 3, 6, 0, 0, 0, -1, 0, 1000, 2, Tag.VisualizationFormats.INT_16_UNSIGNED);
		ApplicationController.addComponent(remote);
		// The returned panel is kept to stop the supervision at the end.
		Activity panel = SupervisionHost.execute();
		// the two tags of the CLP make one group, read by one thread, and the Sensor's tag another
		assertEquals(2, ReflectionHelpers.<ScheduledThreadPoolExecutor>getStaticField(CommunicationService.class, "threads").getCorePoolSize());

		// The error value, -1, scaled by the tags' 2 decimals; neither device is read
		await(() -> Double.valueOf(-100).equals(SupervisionManager.getTagValue(tag)) && Double.valueOf(-100).equals(SupervisionManager.getTagValue(remote))
				&& count(ApplicationStatistics.CONNECTION_NUMBER_OF_CONNECTION_ERRORS) > 0);
		// Both devices fail while connecting, so no reading error is counted.
		assertEquals(0, count(ApplicationStatistics.CONNECTION_NUMBER_OF_READING_ERRORS));
		SupervisionHost.stop(panel);
	}

	/**
	 * Accepts any StatisticInformation, as ApplicationStatistics is; the value's text must parse
	 * as a long.
	 */
	static long count(StatisticInformation statistic) {
		return Long.parseLong(SupervisionManager.getStatusInformationValue(statistic).toString());
	}
}
