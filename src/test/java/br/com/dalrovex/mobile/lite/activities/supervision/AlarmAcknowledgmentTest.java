/*
 * Robolectric tests of the alarm acknowledgment screen, run against a live supervision started
 * through SupervisionRun and SupervisionHost. Each test waits for its alarms to become active and
 * opens the screen from the panel. It then taps list rows or the acknowledge-all button and
 * answers the message dialog through answer. Results are checked in three places: the alarm status
 * read through status, the count of notifications, and the number of rows the list shows. The run
 * field carries the supervision from the test body to stop, which closes it after each test.
 */
package br.com.dalrovex.mobile.lite.activities.supervision;

import static br.com.dalrovex.mobile.lite.SupervisionHost.await;
import static br.com.dalrovex.mobile.lite.activities.supervision.SupervisionRun.level;
import static br.com.dalrovex.mobile.lite.activities.supervision.SupervisionRun.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SupervisionHost;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm.AlarmTypes;

@RunWith(RobolectricTestRunner.class)
public class AlarmAcknowledgmentTest {

	/**
	 * Each test sets this once its alarms are built. It stays null if a test fails before that
	 * point, which is why stop checks it.
	 */
	private SupervisionRun run;

	@After
	public void stop() {
		if (run != null) {
			run.close();
		}
	}

	/** Types the message in the open dialog and presses OK */
	private static void answer(String message) {
		// The latest dialog is the one opened by the tap or click just before, so answer must be
		// called directly after that tap or click.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		SupervisionRun.find(dialog.getWindow().getDecorView(), EditText.class).setText(message);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the OK button posts to the main thread (toast, acknowledgment, list
		// refresh) before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A disabled alarm has no status and is neither listed nor acknowledged */
	@Test
	public void acknowledgesOneAlarmWithAMessageThenAllAtOnce() throws Exception {
		// Built with the same arguments as "Alto", so only the enabled flag set below makes it
		// differ.
		Alarm disabled = new Alarm("Desativado", "", AlarmTypes.HIGH, level(), 100, 50, 5, 40, 5, 0, 0);
		disabled.setEnabled(false);
		run = new SupervisionRun(90,
				new Alarm("Alto", "", AlarmTypes.HIGH, level(), 100, 50, 5, 40, 5, 0, 0),
				new Alarm("Muito alto", "", AlarmTypes.HIGH, level(), 100, 70, 5, 60, 5, 0, 0),
				disabled,
				new Alarm("Máximo", "", AlarmTypes.HIGH, level(), 100, 80, 5, 70, 5, 0, 0));
		Activity panel = SupervisionHost.execute();
		ShadowNotificationManager notifications = shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		// The test starts with four notifications, and each acknowledged alarm removes one. The
		// count goes 4, then 3 after "Alto", then 1 after the other two.
		await(() -> notifications.size() == 4);

		AlarmAcknowledgment screen = (AlarmAcknowledgment) SupervisionRun.click(panel, R.id.panel_alarms_acknowledgment);
		ListView list = screen.findViewById(R.id.list_alarmed_alarms);
		// The list shows three rows, not four, because the disabled alarm is left out. The adapter
		// is filled asynchronously, hence the wait.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

		// tapping "Alto": an empty message is refused, a message acknowledges it
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		answer("");
		// The refusal shows a toast and leaves the alarm still awaiting acknowledgment. The row is
		// tapped again because the dialog has closed.
		assertEquals(screen.getString(R.string.error_invalid_message), ShadowToast.getTextOfLatestToast());
		assertTrue(status("Alto").isNeedAcknowledgment());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		answer("Válvula aberta");
		assertFalse(status("Alto").isNeedAcknowledgment());
		assertEquals("Válvula aberta", status("Alto").getAcknowledgmentMessage());
		// Acknowledging clears the need for acknowledgment but does not make the alarm inactive.
		assertTrue(status("Alto").isActive());
		assertEquals(3, notifications.size());
		// The list drops the acknowledged row only on a later refresh, so this waits instead of
		// asserting at once.
		await(() -> list.getAdapter().getCount() == 2);

		// "Acknowledge all" takes the two left with one message
		screen.findViewById(R.id.button_acknowledge_all).performClick();
		answer("Nível normalizado");
		assertFalse(status("Muito alto").isNeedAcknowledgment());
		assertFalse(status("Máximo").isNeedAcknowledgment());
		assertEquals("Nível normalizado", status("Máximo").getAcknowledgmentMessage());
		assertEquals(1, notifications.size());
		await(() -> list.getAdapter().getCount() == 0);
		// The disabled alarm never got a status, so status returns null.
		assertEquals(null, status("Desativado"));
	}

	@Test
	public void anAlarmActiveAgainAfterItsAcknowledgmentIsNotifiedAndListedAgain() throws Exception {
		run = new SupervisionRun(90, new Alarm("Alto", "", AlarmTypes.HIGH, level(), 100, 50, 5, 40, 5, 0, 0));
		Activity panel = SupervisionHost.execute();
		ShadowNotificationManager notifications = shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		await(() -> status("Alto") != null && status("Alto").isNeedAcknowledgment());
		AlarmAcknowledgment screen = (AlarmAcknowledgment) SupervisionRun.click(panel, R.id.panel_alarms_acknowledgment);
		ListView list = screen.findViewById(R.id.list_alarmed_alarms);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		answer("Ciente");
		assertEquals(1, notifications.size());

		// Dropping the level to 10 makes the alarm inactive, and raising it back to 90 activates
		// it again. The new activation must ask for a fresh acknowledgment with an empty message
		// and add a second notification.
		run.set(10);
		await(() -> !status("Alto").isActive());
		run.set(90);
		// the notification comes just after the status, on the alarm's thread
		await(() -> status("Alto").isNeedAcknowledgment() && notifications.size() == 2);
		assertEquals("", status("Alto").getAcknowledgmentMessage());
		await(() -> list.getAdapter().getCount() == 1);
	}
}
