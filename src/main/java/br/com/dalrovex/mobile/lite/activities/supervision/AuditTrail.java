package br.com.dalrovex.mobile.lite.activities.supervision;

import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.classes.LogEntry;
import br.com.dalrovex.mobile.lite.components.ApplicationStatusListAdapter;
import br.com.dalrovex.mobile.lite.components.RealtimeScreen;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.controllers.ApplicationDataControlller;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Activity responsável por exibir a trilha de auditoria (entradas do log) da aplicação ativa.
 */
public class AuditTrail extends RealtimeScreen {

	/**
	 * Intervalo de atualização, em segundos: a supervisão continua gravando entradas.
	 */
	private static final int REFRESH_INTERVAL = 10;
	// Lista que será preenchida com as entradas.
	private static ListView list;

	/**
	 * Construtor padrão.
	 */
	public AuditTrail() {
		// RealtimeScreen receives the refresh period, 10 seconds.
		super(REFRESH_INTERVAL);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// list is static, so refresh always posts to the ListView of the most recently created
		// AuditTrail.
		setContentView((list = new ListView(this)));
		setTitle(getString(R.string.supervision_panel_audit_trail_title));
	}

	@Override
	protected void refresh() {
		// Lê todas as entradas do log, na ordem em que foram gravadas (mensagem e data/hora).
		final List<Map<String, ?>> items = new LinkedList<Map<String, ?>>();
		try {
			// If reading fails part way, the entries built so far are still shown.
			int size = ApplicationDataControlller.getLogSize(ApplicationController.getActiveApplication().getName());
			SimpleDateFormat format = new SimpleDateFormat(getString(R.string.date_format_status_timestamp));
			for (LogEntry entry : ApplicationDataControlller.getLogEntries(0, size)) {
				Map<String, String> item = new HashMap<String, String>();
				item.put(ApplicationStatusListAdapter.ITEM_TITLE, entry.getMessage());
				item.put(ApplicationStatusListAdapter.ITEM_CAPTION, format.format(entry.getTimestamp()));
				items.add(item);
			}
		} catch (Exception e) {
			// No context is passed to the handler.
			SuperViewMobileApp.handleException(null, AuditTrail.class, e);
		}
		final AuditTrail context = this;
		// The adapter swap must run on the UI thread, which post arranges; items is not changed
		// after this point.
		list.post(new Runnable() {
			@Override
			public void run() {
				// Mantém a posição da rolagem ao trocar o adapter.
				Parcelable state = list.onSaveInstanceState();
				list.setAdapter(new SimpleAdapter(context, items, R.layout.application_status_item,
						new String[] {ApplicationStatusListAdapter.ITEM_TITLE, ApplicationStatusListAdapter.ITEM_CAPTION},
						new int[] {R.id.application_status_item_title, R.id.application_status_item_value}));
				list.onRestoreInstanceState(state);
			}
		});
	}
}
