package br.com.dalrovex.mobile.lite.components;

import android.app.Activity;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Classe que encapsula o comportamento básico de uma Activity de tempo real.
 */
public abstract class RealtimeScreen extends Activity {

	private int refreshInterval;
	private ScheduledThreadPoolExecutor thread;
	private boolean visible;

	/**
	 * refreshInterval is in seconds and must be positive, or scheduleAtFixedRate throws.
	 */
	public RealtimeScreen(int refreshInterval) {

		// Guarda o intervalo de atualizacao da tela
		this.refreshInterval = refreshInterval;
		visible = false;
		thread = null;
	}

	/**
	 * The scheduler is rebuilt only when none is running, so resuming again does not stack a
	 * second refresh loop.
	 */
	protected void onResume() {
		super.onResume();

		// Informa que a tela está visivel
		visible = true;

		// Reinicia o scheduler aqui...
		if ((thread == null) || (thread.isShutdown())
				|| (thread.isTerminated())
				|| (thread.getActiveCount() == 0)) {
			// Instancia o scheduler com uma unica thread
			thread = new ScheduledThreadPoolExecutor(1);

			// Encapsula a atualizacao da tela em uma classe Runnable
			Runnable refresh = new Runnable() {
				public void run() {
					refresh();
				}
			};

			// Atualiza a tela a cada X segundos
			thread.scheduleAtFixedRate(refresh, 0, refreshInterval,
					TimeUnit.SECONDS);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Informa que a tela não está mais visivel
		visible = false;

		// Para tudo imediatamente
		thread.shutdownNow();
	}

	protected abstract void refresh();
}
