package br.com.dalrovex.mobile.lite.activities.supervision;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.classes.Application;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ListScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.components.ListScreenAlarmsListBuilder;
import br.com.dalrovex.mobile.lite.components.ListScreenFormulaesListBuilder;
import br.com.dalrovex.mobile.lite.components.ListScreenTagsListBuilder;
import br.com.dalrovex.mobile.lite.components.SeparatedListAdapter;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.services.StatisticsService;
import br.com.dalrovex.mobile.lite.services.StatisticsService.ApplicationStatistics;
import br.com.dalrovex.mobile.lite.services.SupervisionManager;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Classe responsável por exibir uma tela de lista ao usuário.
 *
 */
public class ListScreenVisualization extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Intervalo de atualização da lista, em segundos (a tela de lista não tem um próprio).
	 */
	private static final int REFRESH_INTERVAL = 1;
	/**
	 * Static: set in onResume and read in onPause to add the time the screen was visible.
	 */
	private static Date timestampVisualizationInit;
	/**
	 * Deve ser definida através de setMonitoringScreen antes de a activity iniciar.
	 */
	private static ListScreen component;
	private ListView list;
	private WakeLock lock;
	// Usamos o ScheduledThreadPoolExecutor para executar periodicamente a atualização
	// da tela.
	private ScheduledThreadPoolExecutor thread;

	/**
	 * Método que recebe uma tela de monitoramento para ser exibida
	 * ao usuário.
	 * @param screen Tela de lista a ser exibida.
	 */
	public static void setMonitoringScreen(MonitoringScreen screen) {
		// Throws ClassCastException if screen is not a ListScreen. Must run before onCreate, which
		// reads component.getName().
		component = (ListScreen) screen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(component.getName());
		setContentView((list = new ListView(this)));
		list.setOnItemClickListener(this);
		// Garante que a tela não entre em suspensão.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Created once; held only between onResume and onPause.
		lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SuperView Mobile");
	}

	@Override
	protected void onResume() {
		super.onResume();
		timestampVisualizationInit = Calendar.getInstance().getTime();
		lock.acquire();
		// A new single-thread executor on each resume: the first refresh runs at once, then one
		// every second until onPause shuts it down.
		thread = new ScheduledThreadPoolExecutor(1);
		thread.scheduleAtFixedRate(new Runnable() {
			public void run() {
				refresh();
			}
		}, 0, REFRESH_INTERVAL, TimeUnit.SECONDS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Date timestampVisualizationEnd = Calendar.getInstance().getTime();
		// Propaga as estatísticas de visualização de tela.
		try {
			// Elapsed milliseconds, e.g. resumed at 10 000 ms and paused at 25 500 ms adds 15 500.
			StatisticsService.incrementInformationValue(ApplicationStatistics.SCREEN_VISUALIZATION_TIME_LIST_SCREEN,
				timestampVisualizationEnd.getTime() - timestampVisualizationInit.getTime(), false);
		} catch (Exception e) {
			SuperViewMobileApp.handleException(null, ListScreenVisualization.class, e);
		}
		// Releasing a wake lock that is not held throws, so the check stays.
		if (lock.isHeld())
			lock.release();
		// Stops further ticks; a Runnable already posted to the list may still run after the
		// pause.
		thread.shutdownNow();
	}

	/**
	 * Monta as secções de tags, alarmes e fórmulas da tela com os valores atuais.
	 */
	private void refresh() {
		final ListScreenVisualization context = this;
		// Read on the executor thread at tick time, not when the posted Runnable runs.
		final boolean showValue = SupervisionManager.isRunning();
		// The builders and the adapter are built on the UI thread, inside the posted Runnable.
		list.post(new Runnable() {
			@Override
			public void run() {
				Application application = ApplicationController.getActiveApplication();
				SeparatedListAdapter adapter = new SeparatedListAdapter(context);
				ListScreenTagsListBuilder tags = new ListScreenTagsListBuilder(context, application.getTags(), component.getComponents(), showValue);
				ListScreenAlarmsListBuilder alarms = new ListScreenAlarmsListBuilder(context, application.getAlarms(), component.getComponents(), showValue);
				ListScreenFormulaesListBuilder formulaes = new ListScreenFormulaesListBuilder(context, application.getFormulaes(), component.getComponents(), showValue);
				// Secções vazias não são exibidas.
				if (tags.getCount() > 0)
					adapter.addSection(getString(R.string.components_management_tags_title), tags);
				if (alarms.getCount() > 0)
					adapter.addSection(getString(R.string.components_management_alarms_title), alarms);
				if (formulaes.getCount() > 0)
					adapter.addSection(getString(R.string.components_management_formulaes_title), formulaes);
				// Mantém a posição da rolagem ao trocar o adapter.
				Parcelable state = list.onSaveInstanceState();
				list.setAdapter(adapter);
				list.onRestoreInstanceState(state);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Só as tags físicas recebem escrita.
		Object item = parent.getItemAtPosition(position);
		// Header rows return their text as a String, and alarms and formulas are not PhysicalTag,
		// so only tag rows open the dialog.
		if (item instanceof PhysicalTag)
			writeTag((PhysicalTag) item);
	}

	/**
	 * Método que pede um valor ao usuário e o escreve na tag.
	 * @param tag Tag que receberá o valor.
	 */
	private void writeTag(final PhysicalTag tag) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(tag.getName());
		dialog.setMessage(getString(R.string.value));
		final EditText input = new EditText(this);
		// The keyboard limits input, but an empty or lone "-" text still fails parseDouble and
		// shows the invalid value toast.
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		dialog.setView(input);
		final ListScreenVisualization context = this;
		dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					SupervisionManager.writeTag(tag, Double.parseDouble(input.getText().toString()));
				} catch (NumberFormatException e) {
					Toast.makeText(context, getString(R.string.error_invalid_value), Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					// Any other failure shows its message and goes to the app's exception handler.
					Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
					SuperViewMobileApp.handleException(context, context.getClass(), e);
				}
			}
		});
		dialog.setNegativeButton(getString(R.string.cancel), null);
		dialog.show();
	}
}
