/*
 * Lists, for a list screen, the formulas named by its monitoring components, each with an icon,
 * name, current value and expression. The constructor keeps, in component order, every formula
 * whose name matches a component whose class is exactly Formulae; duplicates follow duplicate
 * components. getView asks SupervisionManager for the value each time a row is built.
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
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Formulae;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen;
import br.com.dalrovex.mobile.lite.services.SupervisionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Listbuilder para Fórmulas
 */
public class ListScreenFormulaesListBuilder extends BaseAdapter {

	private Context contexto;
	private List<Formulae> formulaes;
	private boolean showValue;

	public ListScreenFormulaesListBuilder(Context ctx,
			List<Formulae> listFormulaes, List<MonitoringScreen.MonitoringComponent> components,
			boolean displayValue) {
		contexto = ctx;
		formulaes = listFormulaes;
		showValue = displayValue;
		// The filtered rows go into a new list, leaving the caller's list unchanged.
		formulaes = new ArrayList<Formulae>();

		for (MonitoringScreen.MonitoringComponent component : components) {
			// Exact class comparison, so a subclass of Formulae does not match.
			if (component.getComponentClass() == Formulae.class) {
				for (Formulae formulae : listFormulaes) {
					if (formulae.getName().equals(component.getComponentName()))
						formulaes.add(formulae);
				}
			}

		}
	}

	public int getCount() {
		return formulaes.size();
	}

	public Object getItem(int position) {
		return formulaes.get(position);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewParent) {
		Formulae formulae = formulaes.get(i);

		// May be null when no value is available; the check below leaves the field blank then.
		Double value = SupervisionManager.getFormulaeValue(formulae);

		LayoutInflater li = (LayoutInflater) contexto
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = li.inflate(R.layout.list_screen_formulae_simple, null);

		ImageView imageView = (ImageView) layout
				.findViewById(R.id.component_icon);
		TextView componentName = (TextView) layout
				.findViewById(R.id.component_name);
		TextView componentValue = (TextView) layout
				.findViewById(R.id.component_value);
		TextView componentFormulae = (TextView) layout
				.findViewById(R.id.component_formulae);

		imageView.setImageResource(R.drawable.formula);

		componentName.setText(formulaes.get(i).getName());

		// The value text is blank when values are hidden or no value is known. Double.toString
		// prints 2.5 as "2.5" but 12000000.0 as "1.2E7".
		if (showValue && value != null) {
			componentValue.setText(Double.toString(value));
		} else
			componentValue.setText(new String());

		componentFormulae.setText(formulaes.get(i).getFormulae());

		return layout;
	}
}
