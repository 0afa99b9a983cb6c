/*
 * Lists, for a list screen, the alarms named by its monitoring components, with each alarm's icon,
 * name, active state and acknowledgment message. The constructor filters once. For each component
 * whose class is exactly Alarm, it adds every alarm with the same name, so rows follow component
 * order and an alarm named by two components appears twice. getView asks SupervisionManager for
 * the current status each time a row is built.
 */
package br.com.dalrovex.mobile.lite.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.classes.AlarmStatus;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen;
import br.com.dalrovex.mobile.lite.services.SupervisionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Listbuilder para alarmes na Tela de Lista
 */
public class ListScreenAlarmsListBuilder extends BaseAdapter {

	private Context contexto;
	private List<Alarm> alarms;
	private boolean showValue;

	public ListScreenAlarmsListBuilder(Context ctx, List<Alarm> listAlarms,
			List<MonitoringScreen.MonitoringComponent> components, boolean displayValue) {
		contexto = ctx;
		alarms = listAlarms;
		showValue = displayValue;
		// The filtered rows go into a new list, so the caller's alarm list is never modified.
		alarms = new ArrayList<Alarm>();

		for (MonitoringScreen.MonitoringComponent component : components) {
			// Exact class comparison: a component whose class is a subclass of Alarm is not
			// matched.
			if (component.getComponentClass() == Alarm.class) {
				for (Alarm alarm : listAlarms) {
					if (alarm.getName().equals(component.getComponentName()))
						alarms.add(alarm);
				}
			}

		}
	}

	public int getCount() {
		return alarms.size();
	}

	public Object getItem(int position) {
		return alarms.get(position);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewParent) {
		Alarm alarm = alarms.get(i);

		// The status may be null when none is known; that case is handled below.
		AlarmStatus alarmStatus = SupervisionManager.getAlarmStatus(alarm);

		LayoutInflater li = (LayoutInflater) contexto
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Each call inflates a new row with no parent.
		View layout = li.inflate(R.layout.list_screen_alarm_simple, null);

		ImageView imageView = (ImageView) layout
				.findViewById(R.id.component_icon);
		TextView componentName = (TextView) layout
				.findViewById(R.id.component_name);
		ToggleButton alarmActive = (ToggleButton) layout
				.findViewById(R.id.component_state);
		TextView acknowledgmentMessage = (TextView) layout
				.findViewById(R.id.component_message);

		componentName.setText(alarm.getName());

		// Types other than HIGH and LOW keep the layout's default icon.
		if (alarm.getType() == Alarm.AlarmTypes.HIGH) {
			imageView.setImageResource(R.drawable.alarme_alta);
		} else if (alarm.getType() == Alarm.AlarmTypes.LOW) {
			imageView.setImageResource(R.drawable.alarme_baixa);
		}

		if (alarmStatus != null) {
			// Checked after the type icon, so a pending acknowledgment replaces the high or low
			// icon.
			if (alarmStatus.isNeedAcknowledgment()) {
				imageView.setImageResource(R.drawable.reconhecer);
			}

			alarmActive.setChecked(alarmStatus.isActive());

			// An empty message hides the text view, so rows without a message take no space.
			if (alarmStatus.getAcknowledgmentMessage().length() > 0) {
				acknowledgmentMessage.setVisibility(View.VISIBLE);
				acknowledgmentMessage.setText(alarmStatus
						.getAcknowledgmentMessage());
			} else {
				acknowledgmentMessage.setVisibility(View.GONE);
			}
		} else {
			// With no status, the toggle keeps its layout default and the message stays hidden.
			acknowledgmentMessage.setVisibility(View.GONE);
		}

		return layout;
	}
}
