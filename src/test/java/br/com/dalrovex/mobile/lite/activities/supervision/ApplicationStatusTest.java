/*
 * Robolectric test of the application status and application information screens, read while a
 * supervision runs. The test adds a connection to a port where nothing listens, with one tag on
 * it, plus a healthy tag on the run's own connection. It waits for the alarm and both tag
 * readings, acknowledges the alarm, and reads each screen's rows through rows into a "section /
 * title" map. The information screen is opened with its refresh held in a paused executor. The
 * test can then pause and resume it first and check that every loading dialog closes once the
 * refreshes run.
 */
package br.com.dalrovex.mobile.lite.activities.supervision;

import static br.com.dalrovex.mobile.lite.SupervisionHost.await;
import static br.com.dalrovex.mobile.lite.activities.supervision.SupervisionRun.alarm;
import static br.com.dalrovex.mobile.lite.activities.supervision.SupervisionRun.level;
import static br.com.dalrovex.mobile.lite.activities.supervision.SupervisionRun.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.Start;
import br.com.dalrovex.mobile.lite.SupervisionHost;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm.AlarmTypes;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusTCPConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag.VisualizationFormats;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.services.SupervisionManager;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStatusTest {

	/**
	 * Holds the test's supervision. stop closes it afterwards and skips the close if the test
	 * failed before assigning it.
	 */
	private SupervisionRun run;

	@After
	public void stop() {
		if (run != null) {
			run.close();
		}
	}

	/** The rows a sectioned list shows, as "section / title" to value */
	private static Map<String, String> rows(Activity screen) throws Exception {
		// The first ListView under the window's decor view is taken as the sectioned list.
		ListView list = SupervisionRun.find(screen.getWindow().getDecorView(), ListView.class);
		await(() -> list.getAdapter() != null);
		ListAdapter adapter = list.getAdapter();
		Map<String, String> rows = new LinkedHashMap<>();
		String section = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Disabled rows are section headers, and their text becomes the prefix of the rows
			// after them. For example, header "Alarmes" followed by a row titled "Alarmes ativos"
			// with value "1" gives the entry "Alarmes / Alarmes ativos" to "1". A row before any
			// header gets the prefix "null", and a repeated key keeps its last value.
			if (!adapter.isEnabled(i)) {
				section = ((TextView) row).getText().toString();
			} else {
				rows.put(section + " / " + ((TextView) row.findViewById(R.id.application_status_item_title)).getText(),
						((TextView) row.findViewById(R.id.application_status_item_value)).getText().toString());
			}
		}
		return rows;
	}

	@Test
	public void statusAndInformationsShowTheRunningCounts() throws Exception {
		run = new SupervisionRun(90, new Alarm("Alto", "", AlarmTypes.HIGH, level(), 100, 50, 5, 40, 5, 0, 0));
		// a second device that does not answer: its tag takes the error value
		int closed;
		// Binding to port 0 takes a free port. The try then closes the socket, so no server
		// listens there and the connection below is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		ApplicationController.addComponent(new ModbusTCPConnection("Desligada", "", "127.0.0.1", closed, 1, 1));
		ApplicationController.addComponent(new PhysicalTag("Pressao", "", 100, "Desligada", "Custom", 1, 3, 6, 0, 0, 0, 9999, 0, 1000, 0, VisualizationFormats.INT_16_SIGNED));
		// a healthy reading above its error value: not a tag with an error value
		ApplicationController.addComponent(new PhysicalTag("Temperatura", "", 100, "Connection", "Custom", 1, 3, 6, 0, 0, 0, -1, 0, 1000, 0, VisualizationFormats.INT_16_SIGNED));
		Activity panel = SupervisionHost.execute();
		// The tags are picked by their position in the active application's tag list.
		Tag pressure = ApplicationController.getActiveApplication().getTags().get(1);
		Tag temperature = ApplicationController.getActiveApplication().getTags().get(2);
		// Waiting for all these conditions before acknowledging makes the counts below exact: one
		// activation, one acknowledgment, and one tag holding its error value 9999.
		await(() -> status("Alto") != null && status("Alto").isNeedAcknowledgment() && Double.valueOf(9999).equals(SupervisionManager.getTagValue(pressure))
				&& Double.valueOf(90).equals(SupervisionManager.getTagValue(temperature)));
		SupervisionManager.acknowledgeAlarm(alarm("Alto"), "Ciente");

		Activity statusScreen = SupervisionRun.click(panel, R.id.panel_application_status);
		assertEquals(statusScreen.getString(R.string.application_status_title), statusScreen.getTitle());
		Map<String, String> status = rows(statusScreen);
		// Only Pressao counts here: Temperatura reads 90, which is not its error value of -1.
		assertEquals("1", status.get("Tags / Tags com valor de erro"));
		assertEquals("1", status.get("Alarmes / Alarmes ativos"));
		assertEquals("1", status.get("Alarmes / Ativações de alarmes"));
		assertEquals("1", status.get("Alarmes / Reconhecimentos de alarmes"));
		// Connection errors grow with every retry to the closed port, so only a positive count is
		// checked.
		assertTrue(Long.parseLong(status.get("Conexões / Erros de conexão")) > 0);
		assertEquals("1", status.get("Conexões / Conexões desconectadas"));
		for (String service : new String[] {"Gerenciador de supervisão", "Serviço de alarmes", "Serviço de comunicação", "Serviço de fórmulas", "Serviço de estatísticas"}) {
			assertEquals("Em execução", status.get("Serviços / " + service));
		}

		// Left and shown again before its first refresh ends: the first "loading" dialog closes too
		PausedExecutorService refreshes = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(refreshes);
		panel.findViewById(R.id.panel_application_information).performClick();
		ActivityController<Activity> informations = Start.open(shadowOf(panel).getNextStartedActivity());
		// The dialog shown by the first refresh is kept here, because the resume may show a newer
		// dialog that becomes the latest.
		Dialog loading = ShadowDialog.getLatestDialog();
		informations.pause().resume();
		ShadowPausedAsyncTask.overrideExecutor(null);
		refreshes.runAll();
		refreshes.shutdown();
		Map<String, String> rows = rows(informations.get());
		assertFalse(loading.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Caldeira", rows.get("Aplicação / Nome da aplicação"));
		// Two connections (the run's and "Desligada"), three tags and one alarm.
		assertEquals("2", rows.get("Aplicação / Conexões"));
		assertEquals("3", rows.get("Aplicação / Tags"));
		assertEquals("1", rows.get("Aplicação / Alarmes"));
		assertEquals("1", rows.get("Alarmes / Ativações de alarmes"));
		assertEquals("1", rows.get("Alarmes / Reconhecimentos de alarmes"));
		assertTrue(Long.parseLong(rows.get("Conexões / Erros de conexão")) > 0);
		// one device answers every reading, the other refuses every connection
		float connected = Float.parseFloat(rows.get("Conexões / Taxa de sucesso das conexões").replace("%", ""));
		// The whole map is the failure message, so every row is shown if the rate falls outside
		// the range.
		assertTrue(rows.toString(), connected > 0 && connected < 100);
		assertEquals("100.0%", rows.get("Conexões / Taxa de sucesso das leituras"));
	}
}
