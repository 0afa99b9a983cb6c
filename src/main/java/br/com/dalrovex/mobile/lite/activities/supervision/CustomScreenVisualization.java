package br.com.dalrovex.mobile.lite.activities.supervision;

import android.app.Activity;

import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;

/**
 * Classe responsável por exibir uma tela personalizada ao usuário.
 *
 */
public class CustomScreenVisualization extends Activity {
	
	private void acknowledgeAlarm(final Alarm alarme) {
	}

}
