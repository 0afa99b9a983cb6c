/*
 * Turns a list of Alarm objects into rows for an Android list view showing a type icon, name,
 * description and an enabled toggle. Each getView call inflates a new row from the layout and
 * fills it from the alarm at that position; the position doubles as the item id.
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
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;

import java.util.List;

public class AlarmsManagementListBuilder extends BaseAdapter{

	private Context contexto;
	private List<Alarm> components;
	
	public AlarmsManagementListBuilder(Context contexto, List<Alarm> components){
		this.contexto = contexto;
		this.components = components;
	}

	@Override public int getCount() { return this.components.size();}
	@Override public Object getItem(int position) { return this.components.get(position);}
	@Override public long getItemId(int position) { return position;}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The element is read through its ApplicationComponent base for name, description and
		// enabled state, and cast back to Alarm only to pick the icon.
		ApplicationComponent component = components.get(position);
		
		LayoutInflater layoutInflater = (LayoutInflater)contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is never reused, so every call builds a fresh row.
		View rowView = layoutInflater.inflate(R.layout.components_list_item, null);
		ImageView icon = (ImageView) rowView.findViewById(R.id.component_icon);
		TextView name = (TextView) rowView.findViewById(R.id.component_name);
		TextView description = (TextView) rowView.findViewById(R.id.component_description);
		ToggleButton enabled = (ToggleButton) rowView.findViewById(R.id.component_enabled);

		Alarm alarm = (Alarm)component;
		if (alarm.getType() == Alarm.AlarmTypes.HIGH){
			icon.setImageResource(R.drawable.alarme_alta);
		} else if (alarm.getType() == Alarm.AlarmTypes.LOW){
			icon.setImageResource(R.drawable.alarme_baixa);
		}
		
		name.setText(component.getName());
		description.setText(component.getDescription());
		// The toggle only displays the state; no listener is attached here, so tapping it does not
		// change the alarm in this code.
		enabled.setChecked(component.isEnabled());

		return rowView;
	}
}
