/*
 * Shows the active application's status in a ListView that onCreate creates and fills once through
 * refresh. Each refresh posts the rebuild to the view, so the new adapter is set on the view's
 * thread.
 */
package br.com.dalrovex.mobile.lite.activities.supervision;

import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ListView;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.components.ApplicationStatusListAdapter;
import br.com.dalrovex.mobile.lite.components.RealtimeScreen;

/**
 * Activity responsável por exibir os status da aplicação.
 */
public class ApplicationStatus extends RealtimeScreen {
	
	private static final int REFRESH_INTERVAL = 5;
	// Lista que será preenchida com os status.
	private static ListView view;
	
	/**
	 * Construtor padrão.
	 */
	public ApplicationStatus() {
		super(REFRESH_INTERVAL);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView((view = new ListView(this)));
		setTitle(getString(R.string.application_status_title));
		this.refresh();
	}

	@Override
	protected void refresh() {
		final ApplicationStatus context = this;
		view.post(new Runnable() {
			@Override
			public void run() {
				// Saving the list state before swapping the adapter and restoring it afterwards
				// keeps the user's scroll position across refreshes.
				Parcelable state = view.onSaveInstanceState();
				view.setAdapter(ApplicationStatusListAdapter.getAdapter(context));
				view.onRestoreInstanceState(state);				
			}
		});
	}
}
