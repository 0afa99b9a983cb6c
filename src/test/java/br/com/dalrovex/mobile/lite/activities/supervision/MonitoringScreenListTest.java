/*
 * Robolectric tests of the list, chart and map visualizations, each opened from the supervision
 * panel through MonitoringScreenList. Before each test, supervise fills a jamod process image with
 * three registers and serves it through SupervisionRun. It then builds an application with three
 * tags reading those registers, an alarm, a formula and one screen of each type, and starts
 * supervision. Each test opens its screen with open and waits for values that came from the slave.
 * It checks the screen through its adapter or by drawing it into the recording Drawing canvas. It
 * ends with leave, which checks that pausing adds viewing time to the statistics.
 */
package br.com.dalrovex.mobile.lite.activities.supervision;

import static br.com.dalrovex.mobile.lite.SupervisionHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.wimpi.modbus.procimg.SimpleProcessImage;
import net.wimpi.modbus.procimg.SimpleRegister;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.Start;
import br.com.dalrovex.mobile.lite.SupervisionHost;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ChartScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Formulae;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ListScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MapScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusTCPConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen.MonitoringComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag.VisualizationFormats;
import br.com.dalrovex.mobile.lite.components.LineChart;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.services.StatisticsService;
import br.com.dalrovex.mobile.lite.services.StatisticsService.ApplicationStatistics;

/**
 * Supervision of an application reading jamod's own slave on 127.0.0.1: SupervisionPanel's screens
 * button, MonitoringScreenList, and each screen type's visualization.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonitoringScreenListTest {

	/**
	 * Serves image over Modbus TCP on the port the application's connection uses. stop closes it
	 * after each test.
	 */
	private SupervisionRun slave;
	/**
	 * Registers are added in order at references 0, 1 and 2. The list test reads reference 0 back
	 * to see a write arrive.
	 */
	private SimpleProcessImage image = new SimpleProcessImage();
	private Activity panel;

	@Before
	public void supervise() throws Exception {
		image.addRegister(new SimpleRegister(123));
		image.addRegister(new SimpleRegister(7));
		// 40000 is above the signed 16-bit maximum of 32767, which is why Pressao reads it as
		// unsigned.
		image.addRegister(new SimpleRegister(40000));
		slave = new SupervisionRun(image);

		ApplicationController.newApplication("Planta", "Caldeira", "", "", true);
		ApplicationController.addComponent(new ModbusTCPConnection("Connection", "Escravo", "127.0.0.1", slave.port, 30, 5));
		// The three tags read references 0, 1 and 2 in turn. Their last coordinate pairs step
		// evenly with the alarm's: Nivel -30.0/-51.0, Alto -30.001/-51.002, Vazao -30.002/-51.004.
		// On the map, Alto therefore lies midway between the other two.
		ApplicationController.addComponent(new PhysicalTag("Nivel", "", 300, "Connection", "Custom", 1, 3, 6, 0, -30.0, -51.0, -1, 0, 1000, 0, VisualizationFormats.INT_16_SIGNED));
		ApplicationController.addComponent(new PhysicalTag("Vazao", "", 300, "Connection", "Custom", 1, 3, 6, 1, -30.002, -51.004, -1, 0, 1000, 0, VisualizationFormats.INT_16_SIGNED));
		ApplicationController.addComponent(new PhysicalTag("Pressao", "", 300, "Connection", "Custom", 1, 3, 6, 2, 0, 0, -1, 0, 65535, 0, VisualizationFormats.INT_16_UNSIGNED));
		List<MonitoringComponent> nivel = components("Nivel", PhysicalTag.class);
		ApplicationController.addComponent(new Alarm("Alto", "", Alarm.AlarmTypes.HIGH, nivel, 300, 100, 0, 50, 0, -30.001, -51.002));
		// Computed from Nivel: 2 × 123 gives 246.0 at start, and 2 × 321 gives 642.0 after the
		// write.
		ApplicationController.addComponent(new Formulae("Dobro", "", "2 * Nivel", 300));
		List<MonitoringComponent> list = components("Nivel", PhysicalTag.class, "Vazao", PhysicalTag.class, "Alto", Alarm.class, "Dobro", Formulae.class);
		ApplicationController.addComponent(new ListScreen("Lista", "", list));
		ApplicationController.addComponent(new ChartScreen("Grafico", "", components("Nivel", PhysicalTag.class, "Dobro", Formulae.class, "Pressao", PhysicalTag.class),
				new ArrayList<Integer>(Arrays.asList(0, 0, 0)), new ArrayList<Integer>(Arrays.asList(0, 0, 0)), ChartScreen.LineTypes.SIMPLE, 1, 20, false));
		ApplicationController.addComponent(new MapScreen("Mapa", "", components("Nivel", PhysicalTag.class, "Vazao", PhysicalTag.class, "Alto", Alarm.class), 1));

		// Supervision runs from here on, and every test opens its screen from this panel.
		panel = SupervisionHost.execute();
	}

	@After
	public void stop() {
		slave.close();
	}

	@Test
	public void listShowsValuesAndATapWritesToTheSlave() throws Exception {
		ActivityController<Activity> screen = open("Lista", ListScreenVisualization.class);
		final ListView list = (ListView) content(screen);
		assertEquals("Lista", screen.get().getTitle());
		// The formula shows a decimal ("246.0") while the 16-bit tags show whole numbers. The
		// "Alto" row only needs to exist.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "123".equals(value(list, "Nivel")) && "7".equals(value(list, "Vazao")) && "246.0".equals(value(list, "Dobro"))
						&& row(list, "Alto") >= 0;
			}
		});
		// Headers of the three sections, not tappable
		ListAdapter adapter = list.getAdapter();
		assertFalse(adapter.isEnabled(0));
		// With two tags, one alarm and one formula, the rows are header, Nivel, Vazao, header,
		// Alto, header, Dobro. The headers therefore sit at 0, 3 and 5.
		assertEquals(Arrays.asList("Tags", "Alarmes", "Fórmulas"), Arrays.asList(adapter.getItem(0), adapter.getItem(3), adapter.getItem(5)));

		// A value that is no number is refused; a number reaches the slave's register
		tap(list, "Nivel", "abc");
		assertEquals(screen.get().getString(R.string.error_invalid_value), ShadowToast.getTextOfLatestToast());
		// Tapping the alarm row opens no value dialog, which tap checks by finding the latest
		// dialog unchanged.
		tap(list, "Alto", null);
		tap(list, "Nivel", "321");
		// The write must reach the slave and then be read back, so the register, the shown value
		// and the recomputed formula are awaited together.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return image.getRegister(0).getValue() == 321 && "321".equals(value(list, "Nivel")) && "642.0".equals(value(list, "Dobro"));
			}
		});
		// Register 1 keeps 7 because the write went only to Nivel's register.
		assertEquals(7, image.getRegister(1).getValue());

		leave(screen, ApplicationStatistics.SCREEN_VISUALIZATION_TIME_LIST_SCREEN);
	}

	@Test
	public void chartDrawsTheTagAndFormulaLines() throws Exception {
		ActivityController<Activity> screen = open("Grafico", ChartScreenVisualization.class);
		final LineChart chart = (LineChart) content(screen);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Three refreshes span two seconds, so two columns
				return chart.getValues().size() >= 9;
			}
		});
		// The unsigned 16-bit register keeps its decimal value: the last refresh's entry
		List<LineChart.ChartEntry> values = chart.getValues();
		assertEquals("Pressao", values.get(values.size() - 1).getTag());
		// The entry's x holds the value read, 40000, compared with no tolerance.
		assertEquals(40000, values.get(values.size() - 1).getX(), 0);
		// Drawing records the texts and line colours the chart draws.
		Drawing drawing = draw(chart);
		assertTrue(drawing.texts.contains("Grafico"));
		// One line per series, each in its own colour; Dobro (246) above Nivel (123)
		assertEquals(3, drawing.lineY.size());
		// Values follow the order in which each colour was first drawn. y grows downward, so
		// ys.get(0) > ys.get(1) means the first colour lies lower on the canvas.
		List<Float> ys = new ArrayList<Float>(drawing.lineY.values());
		assertTrue(ys.get(0) > ys.get(1));
		leave(screen, ApplicationStatistics.SCREEN_VISUALIZATION_TIME_CHART_SCREEN);
	}

	@Test
	public void mapPlacesComponentsByLatitudeAndLongitude() throws Exception {
		ActivityController<Activity> screen = open("Mapa", MapScreenVisualization.class);
		final View map = content(screen);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The map is drawn again on every poll until the values and the alarm's "ativo"
				// text appear.
				Drawing drawing = draw(map);
				return drawing.texts.contains("123") && drawing.texts.contains("7") && drawing.texts.contains("ativo");
			}
		});
		Drawing drawing = draw(map);
		// Each name is drawn as text, and at keeps the position of its last drawing.
		float[] nivel = drawing.at.get("Nivel"), alto = drawing.at.get("Alto"), vazao = drawing.at.get("Vazao");
		// Vazao lies south-west of Alto, Alto south-west of Nivel, on one straight line
		assertTrue(vazao[0] < alto[0] && alto[0] < nivel[0]);
		assertTrue(vazao[1] > alto[1] && alto[1] > nivel[1]);
		// The equal coordinate steps give equal spacing on the canvas, within one pixel.
		assertEquals(alto[0] - vazao[0], nivel[0] - alto[0], 1);
		assertEquals(alto[1] - vazao[1], nivel[1] - alto[1], 1);
		// Each value is written under its name
		assertEquals(nivel[0], drawing.at.get("123")[0], 0);
		assertTrue(drawing.at.get("123")[1] > nivel[1]);
		leave(screen, ApplicationStatistics.SCREEN_VISUALIZATION_TIME_MAP_SCREEN);
	}

	/**
	 * Arguments must alternate name and class. An odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static List<MonitoringComponent> components(Object... namesAndClasses) {
		List<MonitoringComponent> list = new ArrayList<MonitoringComponent>();
		for (int i = 0; i < namesAndClasses.length; i += 2)
			list.add(new MonitoringComponent((String) namesAndClasses[i], (Class<?>) namesAndClasses[i + 1]));
		return list;
	}

	/** The panel's screens button, then the named row of MonitoringScreenList */
	private ActivityController<Activity> open(String name, Class<? extends Activity> expected) throws Exception {
		// The panel button only records the intent under Robolectric, so the list screen is opened
		// by hand with Start.open.
		panel.findViewById(R.id.panel_screens_list).performClick();
		Activity screens = Start.open(shadowOf(panel).getNextStartedActivity()).get();
		ListView list = (ListView) screens.findViewById(R.id.list_components);
		// Every row whose name matches is clicked. The visualization is the next activity the list
		// screen starts.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.component_name)).getText().toString()))
				list.performItemClick(row, i, i);
		}
		Intent intent = shadowOf(screens).getNextStartedActivity();
		// The tapped row must have started the expected visualization class.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Start.open(intent);
	}

	private static View content(ActivityController<Activity> screen) {
		// The first child of the content frame is the root view the screen set, such as the
		// ListView or LineChart.
		return ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Pauses the screen and checks that its viewing time was added */
	private static void leave(ActivityController<Activity> screen, ApplicationStatistics statistic) throws Exception {
		// The statistic is parsed as a count. The 20 ms sleep means the pause must add at least
		// 20.
		long before = Long.parseLong(StatisticsService.getInformation(statistic).toString());
		Thread.sleep(20);
		screen.pause();
		assertTrue(Long.parseLong(StatisticsService.getInformation(statistic).toString()) >= before + 20);
	}

	/** Position of the row whose name is given, or -1 */
	private static int row(ListView list, String name) {
		ListAdapter adapter = list.getAdapter();
		// A null adapter, before the screen has filled its list, gives -1. Header rows have no
		// component_name view, so text is null there and they are skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView text = (TextView) adapter.getView(i, null, list).findViewById(R.id.component_name);
			if (text != null && name.equals(text.getText().toString()))
				return i;
		}
		return -1;
	}

	private static String value(ListView list, String name) {
		int i = row(list, name);
		// Returning null for a missing row lets the awaits keep polling instead of failing.
		return i < 0 ? null : ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.component_value)).getText().toString();
	}

	/** Taps a row and, if a dialog asks for a value, types it and confirms */
	private static void tap(ListView list, String name, String typed) {
		// Kept so a tap that opens no dialog is detected by identity: the latest dialog must still
		// be this one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		int i = row(list, name);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (typed == null) {
			assertTrue(dialog == before);
			return;
		}
		assertNotNull(dialog);
		// The dialog is titled with the row's name, and its view is the EditText the value is
		// typed into.
		assertEquals(name, shadowOf(dialog).getTitle());
		((EditText) shadowOf(dialog).getView()).setText(typed);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the OK button posts, the toast or the write, before the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What a view draws: texts with their positions, and the y of each line colour */
	private static class Drawing extends Canvas {
		List<String> texts = new ArrayList<String>();
		Map<String, float[]> at = new HashMap<String, float[]>();
		Map<Integer, Float> lineY = new LinkedHashMap<Integer, Float>();

		Drawing(Bitmap bitmap) {
			super(bitmap);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
			at.put(text, new float[] { x, y });
			super.drawText(text, x, y, paint);
		}

		@Override
		public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
			// Grid lines are grey and 5 wide; series lines keep the renderer's width of 3
			if (paint.getStrokeWidth() == 3)
				lineY.put(paint.getColor(), y0);
			super.drawLine(x0, y0, x1, y1, paint);
		}
	}

	private static Drawing draw(View view) {
		// Both sides are at least 1 because Bitmap.createBitmap throws for a zero width or height,
		// which a view not yet laid out has.
		Drawing drawing = new Drawing(Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888));
		view.draw(drawing);
		return drawing;
	}
}
