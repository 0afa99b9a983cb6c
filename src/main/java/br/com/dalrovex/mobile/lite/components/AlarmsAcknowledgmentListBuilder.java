/*
 * Turns a list of AlarmStatus entries into rows for an Android list view showing a pending alarm's
 * icon, name, activation limit, alarmed value and event time. Each getView call inflates a new row
 * and fills it from the entry at that position, and the position doubles as the item id.
 */
package br.com.dalrovex.mobile.lite.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.classes.AlarmStatus;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;

import java.text.SimpleDateFormat;
import java.util.List;

public class AlarmsAcknowledgmentListBuilder extends BaseAdapter {

	private Context contexto;
	private List<AlarmStatus> alarms;
	private Context getContext(){ return this.contexto; }
	
	
	/**
	 * The list is kept as passed in, not copied, so getCount and getView always read its current
	 * contents.
	 */
	public AlarmsAcknowledgmentListBuilder(Context contexto, List<AlarmStatus> alarms){
		this.contexto = contexto;
		this.alarms = alarms;
	}
	
	@Override public int getCount() { return this.alarms.size();}
	@Override public Object getItem(int position) { return this.alarms.get(position);}
	@Override public long getItemId(int position) { return position;}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlarmStatus alarm = alarms.get(position);
		
		LayoutInflater layoutInflater = (LayoutInflater)contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is never reused, so every call builds a fresh row from the layout.
		View rowView = layoutInflater.inflate(R.layout.alarms_acknowledgment_item, null);
		ImageView icon = (ImageView) rowView.findViewById(R.id.alarm_icon);
		TextView alarmName = (TextView) rowView.findViewById(R.id.alarm_name);
		TextView activationValue = (TextView) rowView.findViewById(R.id.activation_value);
		TextView alarmedValue = (TextView) rowView.findViewById(R.id.alarmed_value);
		TextView alarmedTimestamp = (TextView) rowView.findViewById(R.id.alarmed_timestamp);

		// The limit shown adds the debounce to the activation value, so a value of 80 with a
		// debounce of 2 displays 82.0.
		double activationlimit = alarm.getAlarm().getActivationValue() + alarm.getAlarm().getActivationDebounce();
		
		if (alarm.getAlarm().getType() == Alarm.AlarmTypes.HIGH){
			icon.setImageResource(R.drawable.alarme_alta);
		} else if (alarm.getAlarm().getType() == Alarm.AlarmTypes.LOW){
			icon.setImageResource(R.drawable.alarme_baixa);
		}
		alarmName.setText(alarm.getAlarm().getName());
		activationValue.setText(getContext().getString(R.string.alarm_acknowledgment_activation_value) + Double.toString(activationlimit));
		alarmedValue.setText(getContext().getString(R.string.alarm_acknowledgment_alarmed_value) + Double.toString(alarm.getAlarmedValue()));
		// The date pattern comes from a string resource, and a new formatter is built for each
		// row.
		alarmedTimestamp.setText(getContext().getString(R.string.alarm_acknowledgment_event_timestamp) +
				new SimpleDateFormat(getContext().getString(R.string.date_format_alarm_acknowledgment_screen)).format(alarm.getTimestamp()));
		
		return rowView;
	}

}
