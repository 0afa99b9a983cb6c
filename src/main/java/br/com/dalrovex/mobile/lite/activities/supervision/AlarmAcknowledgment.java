package br.com.dalrovex.mobile.lite.activities.supervision;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.classes.AlarmStatus;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.components.AlarmsAcknowledgmentListBuilder;
import br.com.dalrovex.mobile.lite.components.RealtimeScreen;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.services.SupervisionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity responsável pela tela de reconhecimento de alarmes.
 */
public class AlarmAcknowledgment extends RealtimeScreen implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	/**
	 * Passed to the RealtimeScreen constructor as this screen's refresh interval.
	 */
	private static final int REFRESH_INTERVAL = 1;
	/**
	 * Set in onCreate to this instance and used by the adapter posted from refresh.
	 */
	private Context context;

	/**
	 * Construtor padrão.
	 */
	public AlarmAcknowledgment() {
		super(REFRESH_INTERVAL);
	}
	
	/**
	 * Método que exibe uma janela de Alert para efetuar o reconhecimento de alarmes.
	 * @param alarm Alarme que terá o status alterado.
	 */
	private void acknowledgeAlarm(final Alarm alarm) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.acknowledge_alarm));
		dialog.setMessage(getString(R.string.enter_message));
		final EditText input = new EditText(this);
		dialog.setView(input);
		// This local shadows the field, so the listener reports errors against this instance.
		final AlarmAcknowledgment context = this;
		dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String message = input.getText().toString();
				try {
					// The typed text is sent as is and may be empty.
					SupervisionManager.acknowledgeAlarm(alarm, message);
				} catch (Exception e) {
					Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
					SuperViewMobileApp.handleException(context, context.getClass(), e);
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Método que reconhece todos os alarmes da aplicação ativa que aguardam reconhecimento.
	 */
	private void acknowledgeAll() {
		List<Alarm> alarms = ApplicationController.getActiveApplication().getAlarms();
		final List<Alarm> alarmedAlarms = new ArrayList<Alarm>();
		// The pending set is fixed here, so alarms that start needing acknowledgment while the
		// dialog is open are not included.
		for (Alarm alarm : alarms)
			if (SupervisionManager.getAlarmStatus(alarm) != null && SupervisionManager.getAlarmStatus(alarm).isNeedAcknowledgment())
				alarmedAlarms.add(alarm);
		// With nothing pending, no dialog is shown.
		if (alarmedAlarms.size() == 0)
			return;
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.acknowledge_alarm));
		dialog.setMessage(getString(R.string.enter_message));
		final EditText input = new EditText(this);
		dialog.setView(input);
		final AlarmAcknowledgment context = this;
		dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String message = input.getText().toString();
				try {
					// An exception stops the loop, so alarms after the failing one stay
					// unacknowledged.
					for (Alarm alarm : alarmedAlarms)
						SupervisionManager.acknowledgeAlarm(alarm, message);
				} catch (Exception e) {
					Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
					SuperViewMobileApp.handleException(context, context.getClass(), e);
				}
			}
		});
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.alarms_acknowledgment);
		setTitle(getString(R.string.alarm_acknowledgment_title));
		ListView list = (ListView) findViewById(R.id.list_alarmed_alarms);
		list.setOnItemClickListener(this);
		Button buttonAcknowledgeAll = (Button) findViewById(R.id.button_acknowledge_all);
		buttonAcknowledgeAll.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items are the AlarmStatus objects built in refresh, which is why this cast holds.
		final Alarm alarm = ((AlarmStatus) parent.getItemAtPosition(position)).getAlarm();
		this.acknowledgeAlarm(alarm);
	}
	
	@Override
	public void onClick(View v) {
		this.acknowledgeAll();		
	}

	@Override
	protected void refresh() {
		// Monta a listagem de alarmes da aplicação com status e preenche a ListView.
		final List<AlarmStatus> alarmed = new ArrayList<AlarmStatus>();
		List<Alarm> alarms = ApplicationController.getActiveApplication().getAlarms();
		for (Alarm alarm : alarms) {
			AlarmStatus status = SupervisionManager.getAlarmStatus(alarm);
			// An alarm with no status (disabled, or not checked yet) needs no acknowledgment.
			if (status != null && status.isNeedAcknowledgment())
				alarmed.add(status);
		}
		final ListView list = (ListView) findViewById(R.id.list_alarmed_alarms);
		// Posting makes setAdapter run on the thread that owns the list view.
		list.post(new Runnable() {
			@Override
			public void run() {
				// Uses this instance's context.
				list.setAdapter(new AlarmsAcknowledgmentListBuilder(context, alarmed));			
			}
		});
	}

}
