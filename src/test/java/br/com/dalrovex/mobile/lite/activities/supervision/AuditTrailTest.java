/*
 * Robolectric tests of the audit trail screen and of the log ApplicationDataControlller keeps per
 * application. The first test produces entries in a known order: login, logoff, login, supervision
 * start, a tag write, alarm activation and acknowledgment. It reads them back through messages,
 * then adds the alarm's return to inactive and the supervision stop, and reads a slice with
 * getLogEntries. The second test deletes an application's file before logging in, so the log must
 * be created from nothing. messages waits until the list holds exactly the expected count before
 * reading any row.
 */
package br.com.dalrovex.mobile.lite.activities.supervision;

import static br.com.dalrovex.mobile.lite.SupervisionHost.await;
import static br.com.dalrovex.mobile.lite.activities.supervision.SupervisionRun.alarm;
import static br.com.dalrovex.mobile.lite.activities.supervision.SupervisionRun.level;
import static br.com.dalrovex.mobile.lite.activities.supervision.SupervisionRun.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.SupervisionHost;
import br.com.dalrovex.mobile.lite.classes.LogEntry;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm.AlarmTypes;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.controllers.ApplicationDataControlller;
import br.com.dalrovex.mobile.lite.services.SupervisionManager;

@RunWith(RobolectricTestRunner.class)
public class AuditTrailTest {

	/**
	 * Holds the first test's supervision. The second test never sets it, so stop skips the close
	 * there.
	 */
	private SupervisionRun run;

	@After
	public void stop() {
		if (run != null) {
			run.close();
		}
	}

	/** The messages the trail lists, once it lists count of them; each with its time */
	private static List<String> messages(Activity trail, int count) throws Exception {
		ListView list = SupervisionRun.find(trail.getWindow().getDecorView(), ListView.class);
		// The adapter fills asynchronously. Waiting for an exact count makes a missing or extra
		// entry fail by timeout.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		List<String> messages = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			messages.add(((TextView) row.findViewById(R.id.application_status_item_title)).getText().toString());
			// Each value must be two-digit fields separated by slashes with a four-digit year,
			// then a space and a two-digit time with seconds.
			assertTrue(((TextView) row.findViewById(R.id.application_status_item_value)).getText().toString().matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		}
		return messages;
	}

	@Test
	public void listsLoginLogoffSupervisionTagWritesAlarmsAndAcknowledgments() throws Exception {
		run = new SupervisionRun(30, new Alarm("Alto", "", AlarmTypes.HIGH, level(), 100, 50, 5, 40, 5, 0, 0));
		// Logging off and in again puts login, logoff, login at the head of the expected list. The
		// empty user name is why "[USER]" is replaced by "".
		ApplicationController.logoff();
		ApplicationController.login("", "", "Caldeira");
		Activity panel = SupervisionHost.execute();
		// Waits for the alarm to have a status before writing the tag, so the write entry follows
		// the supervision start.
		await(() -> status("Alto") != null);
		// what a list screen does when a tag is tapped: the device takes the value
		Tag level = ApplicationController.getActiveApplication().getTags().get(0);
		SupervisionManager.writeTag(level, 45);
		// Reading back 45 shows the write reached the device before the level is changed.
		await(() -> Double.valueOf(45).equals(SupervisionManager.getTagValue(level)));
		// Raising the level to 70 activates the alarm, which gives its activation entry. The
		// acknowledgment that follows gives the acknowledgment entry.
		run.set(70);
		await(() -> status("Alto").isNeedAcknowledgment());
		SupervisionManager.acknowledgeAlarm(alarm("Alto"), "Ciente");

		Activity trail = SupervisionRun.click(panel, R.id.panel_audit_trail);
		assertEquals(trail.getString(R.string.supervision_panel_audit_trail_title), trail.getTitle());
		String login = trail.getString(R.string.log_entry_login).replace("[USER]", "");
		List<String> entries = Arrays.asList(login, trail.getString(R.string.log_entry_logoff), login,
				trail.getString(R.string.log_entry_supervision_start), "Valor 45.0 escrito na tag Nivel",
				"Alarme Alto passou ao estado ativo", "Alarme Alto reconhecido: Ciente");
		assertEquals(entries, messages(trail, 7));

		// the level returns, then the panel's Stop, confirmed: the next reading ends with both
		run.set(30);
		// Waiting for the eighth entry, the inactive one, before stopping keeps it ahead of the
		// stop entry.
		await(() -> ApplicationDataControlller.getLogSize("Caldeira") == 8);
		SupervisionHost.stop(panel);
		// A new AuditTrail is built so its list loads after the stop entry was written. Entries 7
		// and 8 are the last two of nine.
		List<String> after = messages(Robolectric.buildActivity(AuditTrail.class).setup().get(), 9);
		assertEquals(Arrays.asList("Alarme Alto passou ao estado inativo", trail.getString(R.string.log_entry_supervision_stop)), after.subList(7, 9));

		// reading two entries from an entry on: entries 3 and 4
		List<String> some = new ArrayList<>();
		// getLogEntries(3, 2) starts at zero-based entry 3 and returns two entries: the
		// supervision start and the tag write, matching entries.subList(3, 5).
		for (LogEntry entry : ApplicationDataControlller.getLogEntries(3, 2)) {
			some.add(entry.getMessage());
		}
		assertEquals(entries.subList(3, 5), some);
	}

	@Test
	public void theFirstEntryCreatesTheLogTableWhenThereIsNone() throws Exception {
		ApplicationController.newApplication("Planta", "", "", "", false);
		// The delete must succeed, so the application file existed. The logins that follow then
		// have to create the log table again.
		assertTrue(new File(SuperViewMobileApp.getApplicationFolderSD() + "Planta/Planta.smt").delete());
		ApplicationController.login("", "", "Planta");
		ApplicationController.logoff();
		ApplicationController.login("", "", "Planta");
		Activity trail = Robolectric.buildActivity(AuditTrail.class).setup().get();
		String login = trail.getString(R.string.log_entry_login).replace("[USER]", "");
		assertEquals(Arrays.asList(login, trail.getString(R.string.log_entry_logoff), login), messages(trail, 3));
	}
}
