/*
 * Adapts a list of tags to list rows. Each row is a freshly inflated card showing a type icon, the
 * tag's name and description, and a toggle checked from its enabled flag. The adapter keeps the
 * caller's list by reference, so count and items follow that list.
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
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ConstantTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.TimestampTag;

import java.util.List;

public class TagsManagementListBuilder extends BaseAdapter{

	private Context contexto;
	/**
	 * Must be non-null, since getCount and getItem index it directly; an out-of-range position
	 * throws from List.get.
	 */
	private List<Tag> components;

	public TagsManagementListBuilder(Context contexto, List<Tag> components) {
		this.contexto = contexto;
		this.components = components;
	}

	@Override
	public int getCount() {
		return components.size();
	}

	@Override
	public Object getItem(int position) {
		return components.get(position);
	}

	/**
	 * The id is just the position, so a given tag's id changes if the list is reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ApplicationComponent component = components.get(position);
		LayoutInflater mInflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View card = mInflater.inflate(R.layout.components_list_item, null);

		ImageView componentIcon = (ImageView) card.findViewById(R.id.component_icon);
		TextView componentName = (TextView) card.findViewById(R.id.component_name);
		TextView componentDescription = (TextView) card.findViewById(R.id.component_description);
		ToggleButton componentEnabled = (ToggleButton) card.findViewById(R.id.component_enabled);

		// The icon is chosen by concrete subclass; a tag of any other type keeps whatever icon the
		// layout itself sets.
		if(component instanceof PhysicalTag)
			componentIcon.setImageResource(R.drawable.fisico);
		else if(component instanceof ConstantTag)
			componentIcon.setImageResource(R.drawable.constante);
		else if(component instanceof TimestampTag)
			componentIcon.setImageResource(R.drawable.timestamp);

		componentName.setText(component.getName());
		componentDescription.setText(component.getDescription());
		componentEnabled.setChecked(component.isEnabled());

		return card;
	}
}
