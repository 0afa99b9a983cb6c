/*
 * Raises and clears alarms through the running supervision, using SupervisionRun's one-register
 * device, which is read into tag "Nivel". Each test moves the value with run.set and waits with
 * reads or await until the supervision has seen it. It then uses pause to give the debounce time
 * before asserting. Notification 0 belongs to the running supervision, and an alarm's notification
 * id is its index among the application's components.
 */
package br.com.dalrovex.mobile.lite.services;

import static br.com.dalrovex.mobile.lite.SupervisionHost.await;
import static br.com.dalrovex.mobile.lite.SupervisionHost.pause;
import static br.com.dalrovex.mobile.lite.activities.supervision.SupervisionRun.alarm;
import static br.com.dalrovex.mobile.lite.activities.supervision.SupervisionRun.level;
import static br.com.dalrovex.mobile.lite.activities.supervision.SupervisionRun.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.Start;
import br.com.dalrovex.mobile.lite.SupervisionHost;
import br.com.dalrovex.mobile.lite.activities.supervision.AlarmAcknowledgment;
import br.com.dalrovex.mobile.lite.activities.supervision.SupervisionPanel;
import br.com.dalrovex.mobile.lite.activities.supervision.SupervisionRun;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm.AlarmTypes;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ConstantTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen.MonitoringComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.TimestampTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.TimestampTag.TimestampFormats;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

	/**
	 * JUnit makes a new instance for each test, so stop closes only the slave this test started;
	 * the field stays null in the test without a device.
	 */
	private SupervisionRun run;

	@After
	public void stop() {
		if (run != null) {
			run.close();
		}
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Returns -1 when no alarm has that name.
	 */
	private static int id(String alarm) {
		return ApplicationController.getActiveApplication().getComponents().indexOf(alarm(alarm));
	}

	/** Waits until the device's value has been read */
	private static void reads(double value) throws Exception {
		// In SupervisionRun's application the first tag is "Nivel".
		Tag level = ApplicationController.getActiveApplication().getTags().get(0);
		// Double.equals is false on null, so this polls until a read of exactly this value has
		// landed.
		await(() -> Double.valueOf(value).equals(SupervisionManager.getTagValue(level)));
	}

	@Test
	public void highAndLowAlarmsRaiseAndClearWithNotificationsOpeningTheirScreens() throws Exception {
		// high: on above 50 + 5, off below 40 - 5; low: on below 20 - 5, off above 30 + 5
		run = new SupervisionRun(30,
				new Alarm("Alto", "", AlarmTypes.HIGH, level(), 100, 50, 5, 40, 5, 0, 0),
				new Alarm("Baixo", "", AlarmTypes.LOW, level(), 100, 20, 5, 30, 5, 0, 0));
		SupervisionHost.execute();
		// execute posts this notification with id 0, and it opens the supervision panel.
		Notification running = notifications().getNotification(0);
		assertEquals(R.drawable.notificacao, running.getSmallIcon().getResId());
		assertEquals(SupervisionPanel.class.getName(), shadowOf(running.contentIntent).getSavedIntent().getComponent().getClassName());
		// A status exists only after the alarm service's first pass, so both are awaited before
		// use.
		await(() -> status("Alto") != null && status("Baixo") != null);
		assertFalse(status("Alto").isActive() || status("Baixo").isActive());

		// 70 is above 50 + 5 = 55, which turns the high alarm on.
		run.set(70);
		await(() -> status("Alto").isActive() && notifications().getNotification(id("Alto")) != null);
		Notification raised = notifications().getNotification(id("Alto"));
		assertEquals(R.drawable.erro, raised.getSmallIcon().getResId());
		assertEquals("Alto", raised.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(status("Alto").isNeedAcknowledgment());
		assertEquals(70.0, status("Alto").getAlarmedValue(), 0);
		// tapping it opens the acknowledgment screen, which lists the alarm
		AlarmAcknowledgment screen = (AlarmAcknowledgment) Start.open(shadowOf(raised.contentIntent).getSavedIntent()).get();
		ListView list = screen.findViewById(R.id.list_alarmed_alarms);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		// 5 is below 40 - 5 = 35, turning the high alarm off, and below 20 - 5 = 15, turning the
		// low alarm on. The high alarm still needs acknowledgment, since none was given.
		run.set(5);
		await(() -> !status("Alto").isActive() && notifications().getNotification(id("Baixo")) != null);
		assertTrue(status("Baixo").isActive());
		assertTrue(status("Alto").isNeedAcknowledgment());
		// 33 is above the low alarm's off value 30 but inside its debounce: it stays on
		run.set(33);
		reads(33);
		// 400 ms spans about four 100 ms reads, time enough for the alarm to react to 33 if it
		// were going to.
		pause(400);
		assertTrue(status("Baixo").isActive());
		// 40 is above 30 + 5 = 35, which ends the low alarm.
		run.set(40);
		await(() -> !status("Baixo").isActive());

		// Ending the supervision removes every notification, the running one included.
		SupervisionHost.end();
		assertEquals(0, notifications().size());
	}

	/** Constant and timestamp tags are read without any device */
	@Test
	public void alarmsOnAConstantAndATimestampTagAreRaised() throws Exception {
		ApplicationController.newApplication("Caldeira", "", "", "", true);
		ApplicationController.addComponent(new ConstantTag("Limite", "", 70, Tag.VisualizationFormats.INT_16_SIGNED));
		ApplicationController.addComponent(new TimestampTag("Hora", "", TimestampFormats.HH_MM_SS));
		// The constant 70 is above 50 + 5, so the alarm turns on with no device read.
		ApplicationController.addComponent(new Alarm("Alto", "", AlarmTypes.HIGH, new ArrayList<>(Arrays.asList(new MonitoringComponent("Limite", ConstantTag.class))), 100, 50, 5, 40, 5, 0, 0));
		// on past the epoch's first millisecond
		ApplicationController.addComponent(new Alarm("Tarde", "", AlarmTypes.HIGH, new ArrayList<>(Arrays.asList(new MonitoringComponent("Hora", TimestampTag.class))), 100, 1, 0, 0, 0, 0, 0));
		SupervisionHost.execute();
		await(() -> status("Alto") != null && status("Alto").isActive() && status("Tarde") != null && status("Tarde").isActive());
	}

	@Test
	public void aValueReturningInsideTheDebounceRaisesNoAlarm() throws Exception {
		run = new SupervisionRun(30, new Alarm("Alto", "", AlarmTypes.HIGH, level(), 100, 50, 5, 40, 5, 0, 0));
		SupervisionHost.execute();
		await(() -> status("Alto") != null);
		// 53 is above 50 but inside the debounce of 5
		run.set(53);
		reads(53);
		pause(400);
		// 30 is back below the on value before the debounce let the alarm rise.
		run.set(30);
		reads(30);
		assertFalse(status("Alto").isActive());
		assertFalse(status("Alto").isNeedAcknowledgment());
		assertNull(notifications().getNotification(id("Alto")));
		// Only the running supervision's notification is left.
		assertEquals(1, notifications().size());
	}
}
