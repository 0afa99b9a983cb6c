/*
 * Tests the formula, screen and application property screens through ScreenStack rather than by
 * building each activity: click settles the stack after every press, so started screens open and
 * finished ones close, and choose, answer and pick handle the list, message and picker dialogs.
 * Each test first calls application, which creates a logged application with four components and a
 * ControlPanel stack, then walks from Configure through ConfigurationPanel to a properties screen.
 * The results are checked against what PersistenceController reads back from the application file,
 * or, in the last test, against what a new login sees.
 */
package br.com.dalrovex.mobile.lite.activities.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.activities.ApplicationsManagement;
import br.com.dalrovex.mobile.lite.activities.ScreenStack;
import br.com.dalrovex.mobile.lite.activities.controlpanel.ControlPanel;
import br.com.dalrovex.mobile.lite.classes.Application;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ChartScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Formulae;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ListScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MapScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusTCPConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen.MonitoringComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.TimestampTag;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.controllers.PersistenceController;
import br.com.dalrovex.mobile.lite.controllers.PersistenceController.SystemFiles;

/**
 * Formulas, screens and application properties, from the control panel's Configure button through
 * ConfigurationPanel and ComponentsManagement to the properties screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationPropertiesTest {

	/** A new logged application with a connection, a tag, an alarm on it and a formula */
	private static ScreenStack application(String name) throws Exception {
		// Creating the application also logs it in, so the components below go into it and
		// ControlPanel opens on it.
		ApplicationController.newApplication(name, "Vapor", "", "", true);
		ApplicationController.addComponent(new ModbusTCPConnection("Local", "CLP", "127.0.0.1", 502, 60, 30));
		ApplicationController.addComponent(new PhysicalTag("Pressao", "bar", 1000, "Local", "Custom", 1, 3, 6, 0,
				0, 0, -1, 0, 1000, 0, Tag.VisualizationFormats.INT_16_SIGNED));
		// The alarm watches the tag "Pressao", the same one the formula below uses.
		ApplicationController.addComponent(new Alarm("Alta", "", Alarm.AlarmTypes.HIGH, new ArrayList<>(Arrays.asList(
				new MonitoringComponent("Pressao", PhysicalTag.class))), 1000, 800, 0, 700, 0, 0, 0));
		ApplicationController.addComponent(new Formulae("Dobro", "", "Pressao * 2", 1000));
		// The stack starts on ControlPanel; the tests assume the four components were added before
		// it was built.
		return new ScreenStack(ControlPanel.class);
	}

	private static void click(ScreenStack screens, int id) {
		screens.current().findViewById(id).performClick();
		// Settling right after the click makes any screen the click started, or the one below a
		// screen it finished, the current one.
		screens.settle();
	}

	private static void type(ScreenStack screens, int id, String text) {
		((TextView) screens.current().findViewById(id)).setText(text);
	}

	private static String text(ScreenStack screens, int id) {
		return ((TextView) screens.current().findViewById(id)).getText().toString();
	}

	/** Taps a row of ComponentsManagement's list and picks an option (0 edit, 1 remove, 2 disable) */
	private static void row(ScreenStack screens, int position, int option) throws InterruptedException {
		// The current screen must be a ComponentsManagement list when this is called.
		ListView list = screens.current().findViewById(R.id.list_components);
		list.performItemClick(null, position, position);
		// choose waits until the row's options dialog is showing before picking from it.
		screens.choose(option);
	}

	/** Focuses the components field and ticks these rows of the dialog it opens */
	private static void pick(ScreenStack screens, int... rows) throws InterruptedException {
		// The picker opens on focus, and dialog waits for it because it must be a showing dialog
		// not answered before.
		screens.current().findViewById(R.id.edit_components).requestFocus();
		AlertDialog dialog = screens.dialog();
		for (int row : rows)
			dialog.getListView().performItemClick(null, row, row);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		screens.settle();
	}

	@Test
	public void formulaAddedAndEdited() throws Exception {
		ScreenStack screens = application("Caldeira");
		click(screens, R.id.panel_configure_application);
		click(screens, R.id.panel_manage_formulas);
		// The formulas list opens FormulaeProperties directly, with no type dialog, as the next
		// assertion checks.
		click(screens, R.id.button_add);
		assertTrue(screens.current() instanceof FormulaeProperties);
		type(screens, R.id.edit_name, "Media");
		type(screens, R.id.edit_description, "Pressao media");
		type(screens, R.id.edit_formulae, "Pressao / 2");
		type(screens, R.id.edit_refresh_interval, "500");
		click(screens, R.id.button_ok);

		// Row 0 is the formula "Dobro" created by application, so the new formula is row 1.
		row(screens, 1, 0);
		assertEquals("Pressao / 2", text(screens, R.id.edit_formulae));
		assertEquals("500", text(screens, R.id.edit_refresh_interval));
		// Only the name and formula are retyped, so the stored description is still the one from
		// the add.
		type(screens, R.id.edit_name, "Soma");
		type(screens, R.id.edit_formulae, "(Pressao + 1) * 3");
		click(screens, R.id.button_ok);

		List<Formulae> saved = PersistenceController.loadApplicationFromFile("Caldeira").getFormulaes();
		assertEquals(2, saved.size());
		assertEquals("Soma", saved.get(1).getName());
		assertEquals("Pressao media", saved.get(1).getDescription());
		assertEquals("(Pressao + 1) * 3", saved.get(1).getFormulae());
		assertEquals(500, saved.get(1).getRefreshInterval());
	}

	@Test
	public void formulaThatDoesNotParseOrNamesNoTagIsRefused() throws Exception {
		ScreenStack screens = application("Caldeira");
		click(screens, R.id.panel_configure_application);
		click(screens, R.id.panel_manage_formulas);
		click(screens, R.id.button_add);
		type(screens, R.id.edit_name, "Erro");
		type(screens, R.id.edit_refresh_interval, "1000");
		// The first formula does not parse and the second names an unknown tag; both must leave
		// the screen open with the same toast.
		for (String formula : new String[] { "Pressao * (2", "Vazao * 2" }) {
			type(screens, R.id.edit_formulae, formula);
			click(screens, R.id.button_ok);
			assertTrue(screens.current() instanceof FormulaeProperties);
			assertEquals(screens.current().getString(R.string.error_invalid_formulae), ShadowToast.getTextOfLatestToast());
		}
		// Neither refused formula was stored, so only "Dobro" remains.
		assertEquals(1, ApplicationController.getActiveApplication().getFormulaes().size());
	}

	@Test
	public void listChartAndMapScreensAddedAndEdited() throws Exception {
		ScreenStack screens = application("Caldeira");
		click(screens, R.id.panel_configure_application);
		click(screens, R.id.panel_manage_screens);

		// Lista: tags, alarmes e fórmulas
		click(screens, R.id.button_add);
		// Item 0 of the screen type dialog is the list screen, 1 the chart and 2 the map, as the
		// casts of the saved screens show.
		screens.choose(0);
		type(screens, R.id.edit_name, "Geral");
		// Rows 0, 1 and 2 are the tag, the alarm and the formula, in the order the edit field
		// shows them below.
		pick(screens, 0, 1, 2);
		click(screens, R.id.button_ok);
		row(screens, 0, 0);
		assertEquals("[PhysicalTag - Pressao, Alarm - Alta, Formulae - Dobro]", text(screens, R.id.edit_components));
		type(screens, R.id.edit_description, "Tudo");
		click(screens, R.id.button_ok);

		// Gráfico: tags e fórmulas, a primeira cor escolhida no seletor; o tag de data e hora
		// escolhido fica de fora do gráfico
		ApplicationController.addComponent(new TimestampTag("Relogio", "", TimestampTag.TimestampFormats.HH_MM_SS));
		click(screens, R.id.button_add);
		screens.choose(1);
		type(screens, R.id.edit_name, "Tendencia");
		pick(screens, 0, 1, 2);
		// Focusing the first component's color field opens the color picker dialog.
		screens.current().findViewById(R.id.edit_component_1_color).requestFocus();
		// Reaches the swatch grid as the first child of the dialog's content view and clicks the
		// first cell of its second row; the test expects that cell to be red.
		ViewGroup swatches = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) swatches.getChildAt(1)).getChildAt(0).performClick();
		// Picking a swatch leaves a dialog showing, which is dismissed before the screen is used
		// again.
		Dialog next = ShadowDialog.getLatestDialog();
		assertTrue(next.isShowing());
		next.dismiss();
		type(screens, R.id.edit_refresh_interval, "2");
		type(screens, R.id.edit_visualization_interval, "60");
		click(screens, R.id.button_ok);
		row(screens, 1, 0);
		assertEquals("[PhysicalTag - Pressao, Formulae - Dobro]", text(screens, R.id.edit_components));
		// The color field holds the color as a decimal int.
		assertEquals(Integer.toString(Color.RED), text(screens, R.id.edit_component_1_color));
		((Spinner) screens.current().findViewById(R.id.combo_line_type)).setSelection(ChartScreen.LineTypes.DASHED.ordinal());
		type(screens, R.id.edit_visualization_interval, "120");
		click(screens, R.id.button_ok);

		// Mapa: tags e alarmes
		click(screens, R.id.button_add);
		screens.choose(2);
		type(screens, R.id.edit_name, "Campo");
		// The map's picker gets rows 0 and 2, which the saved screen shows as the tag and the
		// alarm.
		pick(screens, 0, 2);
		type(screens, R.id.edit_refresh_interval, "5");
		click(screens, R.id.button_ok);
		// The map screen is row 2 because screens are listed in the order they were added.
		row(screens, 2, 0);
		assertEquals("5", text(screens, R.id.edit_refresh_interval));
		type(screens, R.id.edit_refresh_interval, "10");
		click(screens, R.id.button_ok);

		List<MonitoringScreen> saved = PersistenceController.loadApplicationFromFile("Caldeira").getMonitoringScreens();
		// The three screens come back from the file in the order they were added.
		assertEquals(3, saved.size());
		ListScreen list = (ListScreen) saved.get(0);
		assertEquals("Tudo", list.getDescription());
		assertEquals(Arrays.asList(new MonitoringComponent("Pressao", PhysicalTag.class),
				new MonitoringComponent("Alta", Alarm.class), new MonitoringComponent("Dobro", Formulae.class)), list.getComponents());
		ChartScreen chart = (ChartScreen) saved.get(1);
		assertEquals(Arrays.asList(new MonitoringComponent("Pressao", PhysicalTag.class),
				new MonitoringComponent("Dobro", Formulae.class)), chart.getComponents());
		assertEquals(Color.RED, (int) chart.getLinesColors().get(0));
		assertEquals(ChartScreen.LineTypes.DASHED, chart.getLineType());
		assertEquals(2, chart.getRefreshInterval());
		assertEquals(120, chart.getVisualizationInterval());
		MapScreen map = (MapScreen) saved.get(2);
		assertEquals(Arrays.asList(new MonitoringComponent("Pressao", PhysicalTag.class),
				new MonitoringComponent("Alta", Alarm.class)), map.getComponents());
		assertEquals(10, map.getRefreshInterval());
	}

	@Test
	public void applicationPropertiesKeptAfterLogoffAndLogin() throws Exception {
		ScreenStack screens = application("Fabrica");
		click(screens, R.id.panel_configure_application);
		click(screens, R.id.panel_manage_application);
		// With no password set yet, the field for the current one is hidden.
		assertEquals(View.GONE, screens.current().findViewById(R.id.edit_pass_old).getVisibility());
		type(screens, R.id.edit_description, "Linha 2");
		type(screens, R.id.edit_user, "operador");
		type(screens, R.id.edit_pass, "segredo1");
		type(screens, R.id.edit_pass_confirm, "segredo1");
		click(screens, R.id.button_ok);

		// Fecha a aplicação pelo painel de controle
		screens.current().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screens.settle();
		click(screens, R.id.panel_close_application);
		screens.answer(R.string.control_panel_close_application_message, AlertDialog.BUTTON_POSITIVE);
		// Closing the application after confirming leads to ApplicationsManagement.
		assertTrue(screens.current() instanceof ApplicationsManagement);

		// The user and password saved on the screen now replace the empty login.
		assertFalse(ApplicationController.login("", "", "Fabrica"));
		assertTrue(ApplicationController.login("operador", "segredo1", "Fabrica"));
		Application app = ApplicationController.getActiveApplication();
		assertEquals("Linha 2", app.getDescription());
		assertEquals("operador", app.getUser());
		// Saving the properties kept all four components created by application.
		assertEquals(4, app.getComponents().size());

		// Com senha, a atual é pedida e uma errada é recusada
		screens = new ScreenStack(ControlPanel.class);
		click(screens, R.id.panel_configure_application);
		click(screens, R.id.panel_manage_application);
		Activity properties = screens.current();
		// Now that a password exists, the current one must be typed before saving.
		assertEquals(View.VISIBLE, properties.findViewById(R.id.edit_pass_old).getVisibility());
		type(screens, R.id.edit_pass_old, "segredo2");
		type(screens, R.id.edit_description, "Linha 3");
		click(screens, R.id.button_ok);
		// A wrong current password is answered with a dialog; the properties screen stays open and
		// the file keeps its old description.
		screens.answer(R.string.password_wrong, AlertDialog.BUTTON_POSITIVE);
		assertEquals(properties, screens.current());
		assertEquals("Linha 2", PersistenceController.loadApplicationFromFile("Fabrica").getDescription());

		// Renomeada, a aplicação leva os seus componentes, estatísticas e Log para o novo nome
		type(screens, R.id.edit_pass_old, "segredo1");
		type(screens, R.id.edit_name, "Usina");
		click(screens, R.id.button_ok);
		// After the rename, only the new name is listed beside the other application.
		assertEquals(Arrays.asList("Demo Application", "Usina"), ApplicationController.getApplicationList().stream().sorted().toList());
		assertEquals(4, PersistenceController.loadApplicationFromFile("Usina").getComponents().size());
		assertTrue(PersistenceController.checkFileExists("Usina", SystemFiles.APPLICATION_STATISTICS));
		assertEquals(3, PersistenceController.getLogSize("Usina"));
		// e segue logada com ele quando o app começa de novo
		assertEquals("Usina", PersistenceController.loadPropertiesFile(null, SystemFiles.GLOBAL_PROPERTIES).get("LOGGED"));
	}
}
