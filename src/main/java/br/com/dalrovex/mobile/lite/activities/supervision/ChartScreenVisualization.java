package br.com.dalrovex.mobile.lite.activities.supervision;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.format.Time;

import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ChartScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ConstantTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Formulae;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ListScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen.MonitoringComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag.VisualizationFormats;
import br.com.dalrovex.mobile.lite.components.LineChart;
import br.com.dalrovex.mobile.lite.components.LineChart.ChartEntry;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.services.StatisticsService;
import br.com.dalrovex.mobile.lite.services.StatisticsService.ApplicationStatistics;
import br.com.dalrovex.mobile.lite.services.SupervisionManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Classe responsável por exibir uma tela de gráfico ao usuário.
 *
 */
public class ChartScreenVisualization extends Activity {
	
	/**
	 * Static: set on every onResume and read in onPause to measure viewing time.
	 */
	private static Date timestampVisualizationInit;
	/**
	 * Must be set through setMonitoringScreen before the activity starts; onCreate reads it
	 * immediately.
	 */
	private static ChartScreen component;
	private LineChart chart;
	private WakeLock lock;
	private boolean visible;
	private Map<String, VisualizationFormats> tagFormats;
	private Map<String, Integer> tagDecimals;
	// Usamos o ScheduledThreadPoolExecutor para executar periodicamente a atualização
	// da tela.
	private ScheduledThreadPoolExecutor thread;

	/**
	 * Método que recebe uma tela de monitoramento para ser exibida
	 * ao usuário.
	 * @param screen Tela de gráfico a ser exibida.
	 */
	public static void setMonitoringScreen(MonitoringScreen screen) {
		// Any MonitoringScreen that is not a ChartScreen throws ClassCastException here.
		component = (ChartScreen) screen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(component.getName());
		// Garante que a tela não entre em suspensão.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Created once; it is acquired on each resume and released on pause.
		lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SuperView Mobile");
	}

	@Override
	protected void onStart() {
		super.onStart();
		chart = new LineChart(this, component);
		tagFormats = new HashMap<String, Tag.VisualizationFormats>();
		tagDecimals = new HashMap<String, Integer>();
		// Captura os formatos e a quantidade de casas decimais para cada tag.
		for (Tag tag : ApplicationController.getActiveApplication().getTags()) {
			// Only tags that the chart shows get entries; a tag matched by no component has none.
			for (MonitoringComponent compo : component.getComponents()) {
				if (compo.getComponentClass().equals(PhysicalTag.class)
					|| compo.getComponentClass().equals(ConstantTag.class)) {
					if (compo.getComponentName().equals(tag.getName())) {
						VisualizationFormats format = null;
						// Constant tags keep 0 decimals, which skips the division in formatValue.
						int decimals = 0;
						if (tag instanceof PhysicalTag) {
							PhysicalTag physicalTag = (PhysicalTag) tag;
							format = physicalTag.getFormat();
							decimals = physicalTag.getDecimals();
						} else if (tag instanceof ConstantTag) {
							format = ((ConstantTag) tag).getFormat();
						}
						tagFormats.put(compo.getComponentName(), format);
						tagDecimals.put(compo.getComponentName(), decimals);
					}
				}
			}
		}
		setContentView(chart);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		timestampVisualizationInit = Calendar.getInstance().getTime(); 
		visible = true;
		// Garante que a tela não entre em suspensão.
		lock.acquire();
		// onPause shuts the executor down, so returning from a pause builds a new one.
		if (thread == null
				|| thread.isShutdown()
				|| thread.isTerminated()
				|| thread.getActiveCount() == 0) {
			// Usamos o ScheduledThreadPoolExecutor para executar periodicamente a atualização
			// da tela.
			thread = new ScheduledThreadPoolExecutor(1);
			// A zero initial delay draws right away, then repeats every refresh interval in
			// seconds.
			thread.scheduleAtFixedRate(
					new RefresherThread(component, chart, tagFormats, tagDecimals),
					0,
					component.getRefreshInterval(),
					TimeUnit.SECONDS);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		visible = false;
		Date timestampVisualizationEnd = Calendar.getInstance().getTime();
		// Propaga as estatísticas de visualização de tela.
		try {
			// Adds the milliseconds since the last resume; resuming at 10 000 and pausing at 25
			// 000 adds 15 000.
			StatisticsService.incrementInformationValue(ApplicationStatistics.SCREEN_VISUALIZATION_TIME_CHART_SCREEN, 
				timestampVisualizationEnd.getTime() - timestampVisualizationInit.getTime(), false);
		} catch (Exception e) {
			SuperViewMobileApp.handleException(null, ListScreen.class, e);
		}
		if (lock.isHeld())
			lock.release();
		// Interrupts a refresh in progress and cancels all later runs.
		thread.shutdownNow();
	}	
	
	/**
	 * Classe responsável por atualizar os valores as tag's recebidas
	 * e enviar os valores para serem exibidos na tela.
	 *
	 */
	public class RefresherThread extends Thread {

		private ChartScreen screen;
		private LineChart chart;
		private Map<String, VisualizationFormats> tagFormats;
		private Map<String, Integer> tagDecimals;
		
		/**
		 * Construtor padrão.
		 * @param screen Tela de gráfico exibida.
		 * @param chart Gráfico a ser atualizado.
		 * @param tagFormats Formatos de visualização de cada tag.
		 * @param tagDecimals Casas decimais de cada tag.
		 */
		public RefresherThread(ChartScreen screen, 
				LineChart chart, 
				Map<String, VisualizationFormats> tagFormats, 
				Map<String, Integer> tagDecimals) {
			// Writes the outer static component, not the screen field; run reads that static.
			ChartScreenVisualization.component = screen;
			this.chart = chart;
			this.tagFormats = tagFormats;
			this.tagDecimals = tagDecimals;
		}

		@Override
		public void run() {
			Time now = new Time();
			now.setToNow();
			@SuppressWarnings("unchecked")
			ArrayList<ChartEntry> newValues = new ArrayList<ChartEntry>(chart.getValues());
			// Percorre os valores existentes na chart para remover os valores que
			// estão fora do intervalo.
			for (int i = 0; i < newValues.size(); i++) {
				// In value mode the interval is a maximum entry count; with 50 allowed and 53
				// present, the three entries at the front are removed.
				if (component.isValueValue()) {
					while (newValues.size() > component.getVisualizationInterval())
						newValues.remove(i);
				} else {
					// In time mode Y holds a Time; with a 60 s interval, entries older than 60 000
					// ms are dropped, and i-- rechecks the index that the removal shifted into.
					if (now.toMillis(true) - ((Time) newValues.get(i).getY()).toMillis(true)
						> (component.getVisualizationInterval() * 1000L))
						newValues.remove(i--);
				}
			}			
			// Percorre a lista de componentes de monitoramento para incluir
			// os novos valores lidos.
			for (MonitoringComponent compo : component.getComponents()) {
				// Components that are neither direct Tag subclasses nor Formulae are plotted as 0.
				Double result = new Double(0);
				// getSuperclass matches only classes that extend Tag directly.
				if (compo.getComponentClass().getSuperclass().equals(Tag.class)) {
					// Lê o valor da tag através do SupervisionManager.
					Double realValue = (Double) SupervisionManager.getComponentValue(compo);
					String tagName = compo.getComponentName();
					VisualizationFormats format = tagFormats.get(tagName);
					// Unboxing throws NullPointerException for a tag name that has no entry in the
					// map.
					int decimals = tagDecimals.get(tagName);
					// Efetua a conversão do valor conforme a configuração de formatos
					// da tag.
					result = formatValue(realValue, format, decimals);
				}
				// Recupera um valor através do SupervisionManager.
				else if (compo.getComponentClass().equals(Formulae.class)) {
					// Formula values are plotted without any format conversion.
					result = (Double) SupervisionManager.getComponentValue(compo);
				}
				try {
					// In value mode the value itself takes the place of the timestamp.
					if (component.isValueValue())
						newValues.add(chart.new ChartEntry(compo.getComponentName(), result, result.doubleValue()));
					else
						newValues.add(chart.new ChartEntry(compo.getComponentName(), now, result.doubleValue()));
				} catch (Exception e) {
					SuperViewMobileApp.handleException(null, getClass(), e);
				}
			}
			chart.setValues(newValues);
			chart.repaint();
		}
		
		/**
		 * Método que formata o valor lido conforme o formato esperado para o componente.
		 * @param value - Valor lido.
		 * @param format - Formato esperado.
		 * @param decimals - Casas decimais, se existirem.
		 * @return Valor encontrado.
		 */
		private Double formatValue(Double value, VisualizationFormats format, int decimals) {
			// A missing reading becomes NaN; for BOOLEAN and BIT, NaN is not equal to 0, so it
			// plots as 1.
			if (value == null)
				value = Double.NaN;
			Double result = value;
			// A null format throws NullPointerException in the switch; formats with no case keep
			// the value unchanged.
			switch (format) {
			case BOOLEAN:
			case BIT:
				if (value.doubleValue() == 0d)
					result = new Double(0);
				else
					result = new Double(1);
				break;
			case INT_32_SIGNED:
				// Truncates toward zero, so 3.7 becomes 3.
				result = Double.parseDouble(Integer.toString(value.intValue()));
				break;
			case INT_32_UNSIGNED:
				result = Double.parseDouble(Long.toString(value.intValue() & 0xFFFFFFFFL));
				break;
			case INT_16_SIGNED:
				// Narrows through int to short, so 40000 becomes -25536.
				result = Double.parseDouble(Short.toString(value.shortValue()));
				break;
			case INT_16_UNSIGNED:
				result = Double.parseDouble(Integer.toString(value.shortValue() & 0xFFFF));
				break;
			case INT_8_SIGNED:
				// Narrows to a byte, so 200 becomes -56.
				result = Double.parseDouble(Byte.toString(value.byteValue()));
				break;
			case INT_8_UNSIGNED:
				result = Double.parseDouble(Integer.toString(value.byteValue() & 255));
				break;
			}
			DecimalFormat df = null;
			// With nonzero decimals, the result is recomputed from the raw value; 1234 with 2
			// decimals gives 12.34.
			if (decimals != 0) {
				if (value == 0d)
					df = new DecimalFormat("#.0");
				else {
					String pattern = "#.";
					for (int i = 0; i < decimals; i++)
						pattern += "#";
					df = new DecimalFormat(pattern);
				}
			}
			if (df != null)
				result = new Double(value / Math.pow(10, decimals));
			return result;
		}
		
	}

}
