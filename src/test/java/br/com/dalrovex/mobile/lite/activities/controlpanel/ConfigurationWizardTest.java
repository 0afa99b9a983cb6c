package br.com.dalrovex.mobile.lite.activities.controlpanel;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_NEUTRAL;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.activities.ScreenStack;
import br.com.dalrovex.mobile.lite.activities.management.ComponentsManagement;
import br.com.dalrovex.mobile.lite.activities.management.ConfigurationPanel;
import br.com.dalrovex.mobile.lite.activities.properties.ApplicationProperties;
import br.com.dalrovex.mobile.lite.activities.properties.ComponentProperties;
import br.com.dalrovex.mobile.lite.activities.properties.FormulaeProperties;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Connection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen.MonitoringComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.controllers.PersistenceController;

/**
 * The configuration wizard from the control panel's button to its end, answering every step as it
 * asks, in a new application with no component; a management step with its add skipped; the panel
 * with no application; a wizard dialog only on a screen still open.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationWizardTest {

	@Test
	public void wizardAddsEditsDisablesAndRemovesEachSampleToItsEnd() throws Exception {
		// "Estufa" is the application file read back at the end and by saved().
		ApplicationController.newApplication("Estufa", "Estufa 1", "", "", true);
		ScreenStack screens = new ScreenStack(ControlPanel.class);

		// The wizard starts from this button; every later step comes as a dialog.
		screens.current().findViewById(R.id.panel_configuration_wizard).performClick();
		screens.answer(R.string.configuration_wizard_control_panel_introduction, BUTTON_POSITIVE);
		screens.answer(R.string.configuration_wizard_control_panel_configure, BUTTON_POSITIVE);
		screens.answer(R.string.configuration_wizard_configuration_panel_introduce, BUTTON_POSITIVE);
		// The ordinal of MODBUS_TCP is the TCP item's position in the connection type dialog.
		walk(screens, R.string.configuration_wizard_configuration_panel_connections,
				Connection.ConnectionProtocols.MODBUS_TCP.ordinal(), R.string.configuration_wizard_connection_tcp_example_name_edited);
		// The first tag kind; walk returns the tag as saved after its edit, before it is disabled.
		PhysicalTag tag = (PhysicalTag) walk(screens, R.string.configuration_wizard_configuration_panel_tags, 0,
				R.string.configuration_wizard_tag_physical_example_name_edited);
		// The limits the physical tag sample is saved with.
		assertEquals(Arrays.asList(-1000.0, 1000.0), Arrays.asList(tag.getLowerLimit(), tag.getUpperLimit()));
		// -1: adding an alarm shows no type dialog.
		Alarm alarm = (Alarm) walk(screens, R.string.configuration_wizard_configuration_panel_alarms, -1,
				R.string.configuration_wizard_alarm_example_name_edited);
		// The alarm sample watches the tag by the tag sample's first name, not the edited one.
		assertEquals(Arrays.asList(new MonitoringComponent(screens.current().getString(R.string.configuration_wizard_tag_physical_example_name),
				PhysicalTag.class)), alarm.getComponents());
		walk(screens, R.string.configuration_wizard_configuration_panel_formulaes, -1,
				R.string.configuration_wizard_formulae_example_name_edited);
		// the chart sample (second item of the screen types)
		walk(screens, R.string.configuration_wizard_configuration_panel_screens, 1,
				R.string.configuration_wizard_screen_chart_example_name_edited);
		// After the screens step the wizard goes on to the application's properties.
		screens.answer(R.string.configuration_wizard_configuration_panel_application, BUTTON_POSITIVE);
		screens.answer(R.string.configuration_wizard_application_properties_introduce, BUTTON_POSITIVE);
		screens.answer(R.string.configuration_wizard_configuration_panel_close, BUTTON_POSITIVE);

		// Closing the panel at the last step turns the wizard off.
		assertFalse(SuperViewMobileApp.isConfigurationWizardEnabled());
		// Every walk removes its sample, so the file ends with no component.
		assertTrue(PersistenceController.loadApplicationFromFile("Estufa").getComponents().isEmpty());
	}

	/** With the add step skipped no component is listed: the steps that click its row go on to the next */
	@Test
	public void stepsAfterASkippedAddGoOnWithNoComponent() throws Exception {
		ApplicationController.newApplication("Estufa", "Estufa 1", "", "", true);
		// Turned on directly, since this test starts at ComponentsManagement rather than at the
		// panel's button.
		SuperViewMobileApp.setConfigurationWizardEnabled(true);
		// Set before the screen is built: it picks which kind of component the screen lists.
		ComponentsManagement.setComponentClass(Alarm.class);
		ScreenStack screens = new ScreenStack(ComponentsManagement.class);
		screens.answer(R.string.configuration_wizard_components_management_introduce, BUTTON_POSITIVE);
		// Neutral skips the add, leaving the list empty.
		screens.answer(R.string.configuration_wizard_components_management_add, BUTTON_NEUTRAL);
		screens.answer(R.string.configuration_wizard_components_management_edit, BUTTON_POSITIVE);
		screens.answer(R.string.configuration_wizard_components_management_disable, BUTTON_POSITIVE);
		screens.answer(R.string.configuration_wizard_components_management_remove, BUTTON_POSITIVE);
		// Negative at the close step ends the wizard; walk's neutral goes on to the next panel
		// step instead.
		screens.answer(R.string.configuration_wizard_components_management_close, BUTTON_NEGATIVE);
		assertFalse(SuperViewMobileApp.isConfigurationWizardEnabled());
	}

	/** The panel resumed with no application logged in closes, showing no wizard step on it */
	@Test
	public void panelWithNoApplicationClosesWithoutAWizardStep() {
		// No application is created in this test, so none is logged in.
		SuperViewMobileApp.setConfigurationWizardEnabled(true);
		ConfigurationPanel panel = Robolectric.buildActivity(ConfigurationPanel.class).setup().get();
		assertTrue(panel.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The flag is set through a static call; put back so it does not reach other tests.
		SuperViewMobileApp.setConfigurationWizardEnabled(false);
	}

	/** A wizard dialog comes on a screen still open when its one-second wait ends, not on one left meanwhile */
	@Test
	public void wizardDialogOnlyOnAScreenStillOpen() throws Exception {
		ApplicationController.newApplication("Estufa", "Estufa 1", "", "", true);
		SuperViewMobileApp.setConfigurationWizardEnabled(true);
		// The waits run when the test says so
		PausedExecutorService waits = new PausedExecutorService();
		// The wizard's waits queue in this executor and run only at runAll.
		ShadowPausedAsyncTask.overrideExecutor(waits);
		// Rotated during the wait: the new screen's dialog alone
		Robolectric.buildActivity(ApplicationProperties.class).setup().recreate();
		waitTheWizard(waits);
		// One dialog: the recreated screen's.
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
		// Left with Cancel during the wait: no dialog
		ComponentProperties.setAction(ComponentsManagement.ManagementActions.ADD);
		ComponentProperties.setComponent(null);
		ComponentProperties.setStepConfigurationWizard(ComponentProperties.ConfigurationWizardSteps.ADD_COMPONENT.ordinal());
		ActivityController<FormulaeProperties> formula = Robolectric.buildActivity(FormulaeProperties.class).setup();
		formula.get().findViewById(R.id.button_cancel).performClick();
		// Destroyed before its wait runs.
		formula.pause().stop().destroy();
		waitTheWizard(waits);
		// Still one: the count holds the earlier dialog, and this screen added none.
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
		// The executor, step and flag are restored so other tests run with real waits and no
		// wizard.
		ShadowPausedAsyncTask.overrideExecutor(null);
		waits.shutdown();
		ComponentProperties.setStepConfigurationWizard(0);
		SuperViewMobileApp.setConfigurationWizardEnabled(false);
	}

	/** Ends the wizard's one-second waits, then shows what they leave to the main looper */
	private static void waitTheWizard(PausedExecutorService waits) {
		// runAll first: the finished waits post to the main looper, and only idling it shows their
		// dialogs.
		waits.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * One panel step: its management screen adds the sample (of this item of the type dialog, or -1
	 * when there is none), edits, disables and removes it, then goes back to the panel. Returns the
	 * sample as edited.
	 */
	private static ApplicationComponent walk(ScreenStack screens, int panelStep, int type, int edited) throws Exception {
		screens.answer(panelStep, BUTTON_POSITIVE);
		screens.answer(R.string.configuration_wizard_components_management_introduce, BUTTON_POSITIVE);
		screens.answer(R.string.configuration_wizard_components_management_add, BUTTON_POSITIVE);
		// Only kinds with a type dialog get a choice.
		if (type >= 0)
			screens.choose(type);
		screens.answer(R.string.configuration_wizard_component_properties_add, BUTTON_POSITIVE);
		screens.answer(R.string.configuration_wizard_components_management_edit, BUTTON_POSITIVE);
		// Row 0: the sample is the only component listed.
		screens.choose(0);
		screens.answer(R.string.configuration_wizard_component_properties_edit, BUTTON_POSITIVE);
		String name = screens.current().getString(edited);
		// Read before disabling, so the returned sample is the enabled, edited one.
		ApplicationComponent sample = saved(name);
		assertTrue(sample.isEnabled());
		screens.answer(R.string.configuration_wizard_components_management_disable, BUTTON_POSITIVE);
		// Option 2 is disable/enable.
		screens.choose(2);
		assertFalse(saved(name).isEnabled());
		screens.answer(R.string.configuration_wizard_components_management_remove, BUTTON_POSITIVE);
		// Option 1 is remove.
		screens.choose(1);
		assertNull(saved(name));
		// Neutral closes this screen and moves the wizard to the panel's next step.
		screens.answer(R.string.configuration_wizard_components_management_close, BUTTON_NEUTRAL);
		return sample;
	}

	/** The component of that name in the application's file, or null */
	private static ApplicationComponent saved(String name) throws Exception {
		// Read from the file each time, so the checks see what was saved, not what is in memory.
		for (ApplicationComponent component : PersistenceController.loadApplicationFromFile("Estufa").getComponents())
			if (component.getName().equals(name))
				return component;
		return null;
	}
}
