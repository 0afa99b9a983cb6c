package br.com.dalrovex.mobile.lite.activities.supervision;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.View;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.classes.AlarmStatus;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.GeolocalizedComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MapScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen.MonitoringComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.services.StatisticsService;
import br.com.dalrovex.mobile.lite.services.StatisticsService.ApplicationStatistics;
import br.com.dalrovex.mobile.lite.services.SupervisionManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Classe responsável por exibir uma tela de mapa ao usuário.
 *
 */
public class MapScreenVisualization extends Activity {

	/**
	 * Menor extensão exibida, em graus, para que um único componente não ocupe o mapa inteiro.
	 */
	private static final double MIN_SPAN = 0.001;
	/**
	 * Static: set in onResume and read in onPause to add the time the screen was visible.
	 */
	private static Date timestampVisualizationInit;
	/**
	 * Deve ser definida através de setMonitoringScreen antes de a activity iniciar.
	 */
	private static MapScreen component;
	private MapView map;
	private WakeLock lock;
	// Componentes geolocalizados da tela (tags físicas e alarmes).
	private List<GeolocalizedComponent> components;
	// Usamos o ScheduledThreadPoolExecutor para executar periodicamente a atualização
	// da tela.
	private ScheduledThreadPoolExecutor thread;

	/**
	 * Método que recebe uma tela de monitoramento para ser exibida
	 * ao usuário.
	 * @param screen Tela de mapa a ser exibida.
	 */
	public static void setMonitoringScreen(MonitoringScreen screen) {
		// Throws ClassCastException if screen is not a MapScreen. Must run before onCreate, which
		// reads component.getName().
		component = (MapScreen) screen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(component.getName());
		// Garante que a tela não entre em suspensão.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SuperView Mobile");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Captura as tags físicas e os alarmes da tela.
		components = new ArrayList<GeolocalizedComponent>();
		// Rebuilt on every onStart. A component is matched by class and name, and every
		// application tag or alarm with that name is added.
		for (MonitoringComponent compo : component.getComponents()) {
			if (compo.getComponentClass().equals(PhysicalTag.class)) {
				for (Tag tag : ApplicationController.getActiveApplication().getTags())
					if (tag instanceof PhysicalTag && tag.getName().equals(compo.getComponentName()))
						components.add((PhysicalTag) tag);
			} else if (compo.getComponentClass().equals(Alarm.class)) {
				for (Alarm alarm : ApplicationController.getActiveApplication().getAlarms())
					if (alarm.getName().equals(compo.getComponentName()))
						components.add(alarm);
			}
		}
		// Set after components is filled, because onDraw reads it.
		setContentView((map = new MapView(this)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		timestampVisualizationInit = Calendar.getInstance().getTime();
		lock.acquire();
		// Redesenha o mapa com os valores atuais a cada intervalo de atualização, em segundos.
		thread = new ScheduledThreadPoolExecutor(1);
		// Period from the screen, in seconds; scheduleAtFixedRate throws IllegalArgumentException
		// for a period of zero or less. postInvalidate may be called off the UI thread.
		thread.scheduleAtFixedRate(new Runnable() {
			public void run() {
				map.postInvalidate();
			}
		}, 0, component.getRefreshInterval(), TimeUnit.SECONDS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Date timestampVisualizationEnd = Calendar.getInstance().getTime();
		// Propaga as estatísticas de visualização de tela.
		try {
			StatisticsService.incrementInformationValue(ApplicationStatistics.SCREEN_VISUALIZATION_TIME_MAP_SCREEN,
				timestampVisualizationEnd.getTime() - timestampVisualizationInit.getTime(), false);
		} catch (Exception e) {
			SuperViewMobileApp.handleException(null, MapScreenVisualization.class, e);
		}
		if (lock.isHeld())
			lock.release();
		thread.shutdownNow();
	}

	/**
	 * Mapa simples: posiciona cada componente pela latitude e longitude, com ícone, nome e
	 * valor, sobre um fundo liso (sem imagens de mapa).
	 */
	public class MapView extends View {

		private Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

		public MapView(Context context) {
			super(context);
			text.setColor(Color.BLACK);
			text.setTextAlign(Paint.Align.CENTER);
			text.setTextSize(14 * getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawColor(0xFFE9E5DC);
			if (components.isEmpty())
				return;
			// -Double.MAX_VALUE, not Double.MIN_VALUE, which is the smallest positive double.
			double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
			for (GeolocalizedComponent compo : components) {
				minLat = Math.min(minLat, compo.getLatitude());
				maxLat = Math.max(maxLat, compo.getLatitude());
				minLng = Math.min(minLng, compo.getLongitude());
				maxLng = Math.max(maxLng, compo.getLongitude());
			}
			// A longitude é encolhida pelo cosseno da latitude para manter as proporções.
			double cos = Math.cos(Math.toRadians((minLat + maxLat) / 2));
			// The bounding box fills 60% of the tighter axis. MIN_SPAN stops a zero span dividing
			// by zero, e.g. one component, or all on one latitude; width 1000 px over 0.01 degrees
			// of longitude at cosine 1 gives 60 000 px per degree.
			double scale = Math.min(getWidth() * 0.6 / Math.max((maxLng - minLng) * cos, MIN_SPAN),
					getHeight() * 0.6 / Math.max(maxLat - minLat, MIN_SPAN));
			float size = text.getTextSize() * 2;
			for (GeolocalizedComponent compo : components) {
				// The box's centre is drawn at the view's centre; y is subtracted because latitude
				// grows upward and screen y grows downward.
				float x = (float) (getWidth() / 2 + (compo.getLongitude() - (minLng + maxLng) / 2) * cos * scale);
				float y = (float) (getHeight() / 2 - (compo.getLatitude() - (minLat + maxLat) / 2) * scale);
				String name, value = "";
				int icon;
				if (compo instanceof PhysicalTag) {
					PhysicalTag tag = (PhysicalTag) compo;
					name = tag.getName();
					icon = R.drawable.fisico;
					Object tagValue = SupervisionManager.getTagValue(tag);
					// Only Double values are shown, scaled by the tag's decimals: 1234 with 2
					// decimals shows "12.34", up to ten fraction digits, no trailing zeros.
					if (tagValue instanceof Double)
						value = new DecimalFormat("0.##########").format((Double) tagValue / Math.pow(10, tag.getDecimals()));
				} else {
					// onStart adds only physical tags and alarms, so anything else here is an
					// Alarm.
					Alarm alarm = (Alarm) compo;
					name = alarm.getName();
					// HIGH alarms use the high icon and every other type the low one; an alarm
					// that needs acknowledgment swaps in the acknowledge icon.
					icon = alarm.getType() == Alarm.AlarmTypes.HIGH ? R.drawable.alarme_alta : R.drawable.alarme_baixa;
					AlarmStatus status = SupervisionManager.getAlarmStatus(alarm);
					// With no status yet, the value line stays empty.
					if (status != null) {
						value = getContext().getString(status.isActive() ? R.string.active : R.string.deactive);
						if (status.isNeedAcknowledgment())
							icon = R.drawable.reconhecer;
					}
				}
				// O ícone fica acima do ponto; nome e valor, abaixo.
				Drawable drawable = getResources().getDrawable(icon);
				// Square icon twice the text size wide, its bottom edge on the component's point.
				drawable.setBounds((int) (x - size / 2), (int) (y - size), (int) (x + size / 2), (int) y);
				drawable.draw(canvas);
				canvas.drawText(name, x, y + text.getTextSize(), text);
				canvas.drawText(value, x, y + text.getTextSize() * 2, text);
			}
		}
	}
}
