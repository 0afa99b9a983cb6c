package br.com.dalrovex.mobile.lite.activities.supervision;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ListView;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.components.ApplicationInformationsListAdapter;
import br.com.dalrovex.mobile.lite.components.RealtimeScreen;
import br.com.dalrovex.mobile.lite.components.SeparatedListAdapter;

/**
 * Activity responsável exibir estatísticas da aplicação.
 */
public class ApplicationInformationsStatistics extends RealtimeScreen {
	
	/**
	 * Passed to RealtimeScreen; this list is rebuilt less often than the status screen.
	 */
	private static final int REFRESH_INTERVAL = 10;
	// Lista que será preenchida.
	private static ListView list;
	// ProgressDialog a ser exibido durante a montagem da lista.
	private ProgressDialog dialog;

	/**
	 * Construtor padrão.
	 */
	public ApplicationInformationsStatistics() {
		super(REFRESH_INTERVAL);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView((list = new ListView(this)));
		setTitle(getString(R.string.application_information_title));
		// Fills the list once at creation; the progress dialog shown in onResume is dismissed when
		// a refresh finishes.
		refresh();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Exibe uma janela de "Carregando" enquanto as informações
		// são recuperadas.
		// A refresh dismisses only the latest dialog, so one still shown from an earlier resume
		// closes here.
		if (dialog != null)
			dialog.dismiss();
		dialog = ProgressDialog.show(this, "", getString(R.string.loading_entries), true);
	}
	
	@Override
	protected void refresh() {
		final ApplicationInformationsStatistics context = this;
		new AsyncTask<Void, Void, SeparatedListAdapter>() {
			@Override
			protected SeparatedListAdapter doInBackground(Void... params) {
				// Stays null if building fails, and a null adapter leaves the list empty.
				SeparatedListAdapter result = null;
				try {
					result = ApplicationInformationsListAdapter.getAdapter(context);
				} catch (Exception e) {
					SuperViewMobileApp.handleException(null, ApplicationInformationsStatistics.class, e);
				}
				return result;
			}
			@Override
			protected void onPostExecute(SeparatedListAdapter result) {
				final SeparatedListAdapter adapter = result;
				list.post(new Runnable() {
					@Override
					public void run() {
						// Saving and restoring the list state keeps the scroll position when the
						// adapter is replaced.
						Parcelable state = list.onSaveInstanceState();
						list.setAdapter(adapter);						
						list.onRestoreInstanceState(state);
					}
				});
				// Runs after every refresh, not only the first.
				dialog.dismiss();
			}
		}.execute();
	}

}
