package br.com.dalrovex.mobile.lite.activities.supervision;

import android.app.Activity;

import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen;

// SHELL: to be written by its issue
public class ListScreenVisualization extends Activity
{
	public static void setMonitoringScreen(MonitoringScreen screen) { }
}
