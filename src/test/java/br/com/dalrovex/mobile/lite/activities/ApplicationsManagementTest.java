/*
 * Drives the first screen through its panel buttons the way a user would: a click opens a list or
 * form dialog, the helpers pick an item by its text, fill the fields and press OK, and each test
 * then checks the toast, the screen started next and what ApplicationController and
 * PersistenceController report. Applications are prepared through ApplicationController before
 * Start.launch, so the screen is built from that state. Every dialog step idles the main looper
 * first, so work a click posted has run before the next lookup or assertion.
 */
package br.com.dalrovex.mobile.lite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.ZipFile;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.Start;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.activities.controlpanel.ControlPanel;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.controllers.PersistenceController;
import br.com.dalrovex.mobile.lite.controllers.PersistenceController.SystemFiles;
import br.com.dalrovex.mobile.lite.services.StatisticsService.ApplicationStatistics;

/** What the first screen does with applications: create, open, import, export, delete, demo, close */
@RunWith(RobolectricTestRunner.class)
public class ApplicationsManagementTest {

	/**
	 * Idling first lets a dialog that the last click only posted get shown, so the latest alert
	 * dialog is the one just opened and not the one before it.
	 */
	private static AlertDialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks a panel button, chooses the item that starts with item and returns the form dialog */
	private static AlertDialog choose(Activity screen, int button, String item) {
		screen.findViewById(button).performClick();
		AlertDialog list = dialog();
		int index = 0;
		// Matches by prefix, so "Planta\nCaldeira" picks the item showing name and description on
		// two lines; with no matching item the index runs past the array and the test fails with
		// an exception.
		while (!shadowOf(list).getItems()[index].toString().startsWith(item)) {
			index++;
		}
		shadowOf(list).clickOnItem(index);
		return dialog();
	}

	/** Ticks the statistics and log options, fills the credentials and presses OK */
	private static void confirm(AlertDialog form, boolean options, String user, String pass) {
		// The two options are taken by position as the first two children of the form's view; a
		// layout that puts other views there would tick the wrong ones or fail the cast.
		if (options) {
			((CheckBox) ((ViewGroup) shadowOf(form).getView()).getChildAt(0)).setChecked(true);
			((CheckBox) ((ViewGroup) shadowOf(form).getView()).getChildAt(1)).setChecked(true);
		}
		((EditText) form.findViewById(R.id.edit_user)).setText(user);
		((EditText) form.findViewById(R.id.edit_pass)).setText(pass);
		ok(form);
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling after the click runs what OK posted (a toast, a started activity, a follow-up
		// dialog) before the caller asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Every form gets the description "Caldeira" and leaves the options as they are, since confirm
	 * is called with options false.
	 */
	private static void create(Activity screen, String name, String user, String pass, String confirm) {
		screen.findViewById(R.id.panel_create_application).performClick();
		AlertDialog form = dialog();
		((EditText) form.findViewById(R.id.edit_name)).setText(name);
		((EditText) form.findViewById(R.id.edit_description)).setText("Caldeira");
		((EditText) form.findViewById(R.id.edit_pass_confirm)).setText(confirm);
		confirm(form, false, user, pass);
	}

	private static Class<?> started(Activity screen) throws ClassNotFoundException {
		// Taking the next started intent consumes it, so a second call sees only later starts;
		// null means no screen was opened.
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next == null ? null : Class.forName(next.getComponent().getClassName());
	}

	private static File folder(String name) {
		// The name is appended as is to the applications folder path.
		return new File(SuperViewMobileApp.getApplicationFolderSD() + name);
	}

	@Test
	public void createLogsInAndOpensTheControlPanel() throws Exception {
		Activity screen = Start.launch();
		create(screen, "Planta", "operador", "segredo1", "segredo1");
		assertEquals(ControlPanel.class, started(screen));
		assertEquals("Caldeira", ApplicationController.getActiveApplication().getDescription());
		assertTrue(ApplicationController.getApplicationList().contains("Planta"));
	}

	@Test
	public void createRefusesWhatTheControllerRefusesAndLeavesNothing() throws Exception {
		// Planta exists beforehand so the first row meets the duplicate-name rule; each row is
		// name, user, password, confirmation and the name of the expected message resource.
		ApplicationController.newApplication("Planta", "Caldeira", "", "", false);
		Activity screen = Start.launch();
		String[][] refused = { { "Planta", "", "", "", "error_duplicated_application_name" },
				{ "", "", "", "", "error_invalid_application_name" },
				{ "Forno", "oper", "segredo1", "segredo1", "error_invalid_user_length" },
				{ "Forno", "operador", "segr", "segr", "error_invalid_pass_length" },
				{ "Forno", "operador", "segredo1", "segredo2", "password_not_equal" } };
		for (String[] values : refused) {
			create(screen, values[0], values[1], values[2], values[3]);
			// The message is looked up by resource name, e.g. "oper" (4 characters) should give
			// error_invalid_user_length while "operador" passes that check.
			int message = screen.getResources().getIdentifier(values[4], "string", screen.getPackageName());
			assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
			assertNull(started(screen));
		}
		// Sorted because list order is not part of the check; Demo Application is there without
		// being created by the test.
		assertEquals(Arrays.asList("Demo Application", "Planta"), ApplicationController.getApplicationList().stream().sorted().toList());
		assertFalse(folder("Forno").exists());
		assertNull(ApplicationController.getActiveApplication());
	}

	@Test
	public void openListsDescriptionsAndLogsIn() throws Exception {
		ApplicationController.newApplication("Planta", "Caldeira", "operador", "segredo1", false);
		Activity screen = Start.launch();
		confirm(choose(screen, R.id.panel_open_application, "Planta\nCaldeira"), false, "operador", "segredo1");
		assertEquals(ControlPanel.class, started(screen));
		assertEquals("Planta", ApplicationController.getActiveApplication().getName());
	}

	@Test
	public void wrongPasswordIsRefusedToOpenExportAndDelete() throws Exception {
		ApplicationController.newApplication("Planta", "Caldeira", "operador", "segredo1", false);
		Activity screen = Start.launch();
		String refused = screen.getString(R.string.error_invalid_login);
		for (int button : new int[] { R.id.panel_open_application, R.id.panel_export_application, R.id.panel_remove_application }) {
			// Clearing the toasts each round makes every assertion see only the refusal of that
			// button.
			ShadowToast.reset();
			confirm(choose(screen, button, "Planta"), button != R.id.panel_open_application, "operador", "errada12");
			assertEquals(refused, ShadowToast.getTextOfLatestToast());
		}
		assertNull(started(screen));
		assertNull(ApplicationController.getActiveApplication());
		// A refused export writes no package, and a refused delete leaves the application listed.
		assertFalse(new File(SuperViewMobileApp.getApplicationFolderSD() + "Planta.smp").exists());
		assertTrue(ApplicationController.getApplicationList().contains("Planta"));
	}

	@Test
	public void exportWritesThePackageIntoTheApplicationsFolder() throws Exception {
		ApplicationController.newApplication("Planta", "Caldeira", "operador", "segredo1", true);
		// Logging off keeps the launch on ApplicationsManagement instead of going on to
		// ControlPanel.
		ApplicationController.logoff();
		Activity screen = Start.launch();
		confirm(choose(screen, R.id.panel_export_application, "Planta"), true, "operador", "segredo1");
		String path = SuperViewMobileApp.getApplicationFolderSD() + "Planta.smp";
		// After the export a dialog shows the full path of the written package.
		assertEquals(path, shadowOf(dialog()).getMessage().toString());
		try (ZipFile zip = new ZipFile(path)) {
			for (String entry : new String[] { "Planta.sma", "Planta.sms", "Planta.sml", "Planta.smt" }) {
				assertTrue(entry, zip.getEntry(entry) != null);
			}
		}
	}

	@Test
	public void deleteRemovesTheApplicationWithItsStatisticsAndLog() throws Exception {
		ApplicationController.newApplication("Planta", "Caldeira", "operador", "segredo1", false);
		Activity screen = Start.launch();
		confirm(choose(screen, R.id.panel_remove_application, "Planta"), true, "operador", "segredo1");
		assertFalse(ApplicationController.getApplicationList().contains("Planta"));
		assertFalse(folder("Planta").exists());
		// The credentials are kept in the global properties under the name followed by "user", so
		// that key goes with the application.
		assertFalse(PersistenceController.loadPropertiesFile(null, SystemFiles.GLOBAL_PROPERTIES).containsKey("Plantauser"));
	}

	@Test
	public void anApplicationCreatedAgainGoesOnWithTheLogItsDeletionKept() throws Exception {
		ApplicationController.newApplication("Planta", "Caldeira", "", "", true);
		ApplicationController.logoff();
		Activity screen = Start.launch();
		// The application was created with empty credentials; with the options left unticked the
		// test expects the log to survive the deletion and be continued by the new application.
		confirm(choose(screen, R.id.panel_remove_application, "Planta"), false, "", "");
		create(screen, "Planta", "operador", "segredo1", "segredo1");
		// login and logoff of the first, login of the second
		assertEquals(3, PersistenceController.loadLog("Planta", 0, 3).size());
	}

	@Test
	public void importOfAPackageBringsStatisticsAndLog() throws Exception {
		ApplicationController.newApplication("Planta", "Caldeira", "", "", true);
		ApplicationController.logoff();
		// The creation time is read before export so it can show that the imported statistics come
		// from the package and are not new.
		Object created = PersistenceController.loadPropertiesFile("Planta", SystemFiles.APPLICATION_STATISTICS)
				.get(ApplicationStatistics.TIMESTAMP_CREATION.toString());
		String folder = SuperViewMobileApp.getApplicationFolderSD();
		ApplicationController.exportApplication("Planta", folder, true, true, "", "");
		// Removing with both options ticked leaves only the package, so the import cannot find
		// anything of Planta already in place.
		ApplicationController.removeApplication("Planta", true, true, "", "");

		Activity screen = Start.launch();
		// The credentials typed at import become those of the application, as the stored password
		// checked below shows.
		confirm(choose(screen, R.id.panel_import_application, "Planta.smp"), true, "operador", "segredo1");
		assertEquals(ControlPanel.class, started(screen));
		assertEquals("Planta", ApplicationController.getActiveApplication().getName());
		HashMap<String, Object> statistics = PersistenceController.loadPropertiesFile("Planta", SystemFiles.APPLICATION_STATISTICS);
		assertEquals(created, statistics.get(ApplicationStatistics.TIMESTAMP_CREATION.toString()));
		// login and logoff exported, login of the import
		assertEquals(3, PersistenceController.getLogSize("Planta"));
		HashMap<String, Object> global = PersistenceController.loadPropertiesFile(null, SystemFiles.GLOBAL_PROPERTIES);
		assertEquals("segredo1", global.get("Plantapass"));
	}

	@Test
	public void importRefusesADuplicateName() throws Exception {
		ApplicationController.newApplication("Planta", "Caldeira", "", "", false);
		// Exported with neither option, the package is expected in the list as Planta.sma instead
		// of Planta.smp.
		ApplicationController.exportApplication("Planta", SuperViewMobileApp.getApplicationFolderSD(), false, false, "", "");
		Activity screen = Start.launch();
		// Planta still exists, so the import must be refused with the duplicate-name message.
		confirm(choose(screen, R.id.panel_import_application, "Planta.sma"), true, "", "");
		assertEquals(screen.getString(R.string.error_duplicated_application_name), ShadowToast.getTextOfLatestToast());
		assertNull(started(screen));
		assertNull(ApplicationController.getActiveApplication());
	}

	@Test
	public void demoApplicationIsInstalledAndOpensWithoutLogin() throws Exception {
		// The demo files exist before any screen is launched, so the app puts them in place when
		// it starts.
		assertTrue(PersistenceController.checkFileExists("Demo Application", SystemFiles.APPLICATION_STATISTICS));
		assertTrue(PersistenceController.checkFileExists("Demo Application", SystemFiles.APPLICATION_LOG_TABLE));
		Activity screen = Start.launch();
		// The demo is listed with the same text as name and description and opens with empty
		// credentials.
		confirm(choose(screen, R.id.panel_open_application, "Demo Application\nDemo Application"), false, "", "");
		assertEquals(ControlPanel.class, started(screen));
		assertTrue(ApplicationController.isDemoApplication());
		assertFalse(ApplicationController.getActiveApplication().getComponents().isEmpty());
	}

	@Test
	public void closeAndBackLogOffAndReturnToApplicationsManagement() throws Exception {
		// Created and left logged in, so Start.launch lands on ControlPanel.
		ApplicationController.newApplication("Planta", "Caldeira", "", "", true);
		Activity panel = Start.launch();
		panel.findViewById(R.id.panel_close_application).performClick();
		ok(dialog());
		assertEquals(ApplicationsManagement.class, started(panel));
		assertNull(ApplicationController.getActiveApplication());

		ApplicationController.login("", "", "Planta");
		panel = Start.launch();
		// The back key asks for the same confirmation as the close button, answered by the OK
		// below.
		panel.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ok(dialog());
		assertEquals(ApplicationsManagement.class, started(panel));
		assertNull(ApplicationController.getActiveApplication());

		// A control panel with no application goes to Splash with CLOSE, which goes on here
		panel = Start.open(new Intent(panel, ControlPanel.class)).get();
		Intent splash = shadowOf(panel).getNextStartedActivity();
		assertTrue(splash.getBooleanExtra("CLOSE", false));
		// Opening the Splash intent that ControlPanel sent should start ApplicationsManagement.
		assertEquals(ApplicationsManagement.class, started(Start.open(splash).get()));
	}
}
