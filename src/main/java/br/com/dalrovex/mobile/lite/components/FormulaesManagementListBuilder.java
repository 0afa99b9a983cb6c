/*
 * Feeds a list view with one row per Formulae in the list given at construction. Each row shows
 * the formula icon, name, description and enabled flag. getCount, getItem and getView all read
 * that same list object, and each row view is built from scratch on every request.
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
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Formulae;

import java.util.List;

public class FormulaesManagementListBuilder extends BaseAdapter {

	private List<Formulae> components = null;
	private Context contexto = null;

	public FormulaesManagementListBuilder(Context contexto, List<Formulae> components) {
		this.contexto = contexto;
		this.components = components;
	}

	/**
	 * Pega o tamanho da lista de fórmulas
	 */
	@Override
	public int getCount() {
		return components.size();
	}

	/**
	 * Pega uma fórmula baseado em uma posição
	 */
	@Override
	public Object getItem(int position) {
		return components.get(position);
	}

	/**
	 * Pega o id de uma posição
	 */
	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids move when earlier entries are added or removed.
		return position;
	}

	/**
	 * Pega a visão de um item
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position must be within 0 to getCount() minus 1, since it indexes the list directly.
		ApplicationComponent component = components.get(position);
		LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is not read; a new components_list_item is inflated with a null root on each
		// call.
		View item = inflater.inflate(R.layout.components_list_item, null);

		ImageView icone = (ImageView) item.findViewById(R.id.component_icon);
		TextView nome = (TextView) item.findViewById(R.id.component_name);
		TextView descricao = (TextView) item.findViewById(R.id.component_description);
		ToggleButton habilitado = (ToggleButton) item.findViewById(R.id.component_enabled);

		icone.setImageResource(R.drawable.formula);
		nome.setText((component.getName()));
		descricao.setText(component.getDescription());
		// The toggle mirrors isEnabled only; no listener is set here, so changing it leaves the
		// Formulae as it was.
		habilitado.setChecked(component.isEnabled());

		return item;
	}
}
