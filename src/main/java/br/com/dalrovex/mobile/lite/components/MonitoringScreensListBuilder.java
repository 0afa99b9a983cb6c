/*
 * Lists every monitoring screen it is given, in order, for the initial screen. Each row shows an
 * icon chosen by screen type (list, chart or map), the name and the description. The enable toggle
 * is hidden, and the screen object is stored as the row's tag so code holding the row view can get
 * its screen back.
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
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ChartScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ListScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MapScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen;

import java.util.List;

/**
 * Classe responsável pela listagem de telas de monitoramento na Tela Inicial
 * (lista).
 */
public class MonitoringScreensListBuilder extends BaseAdapter {

	private Context contexto;
	private List<MonitoringScreen> components;

	public MonitoringScreensListBuilder(Context ctx,
			List<MonitoringScreen> listComponents) {
		contexto = ctx;
		// Holds the caller's list, not a copy; the rows reflect its contents whenever they are
		// built.
		components = listComponents;
	}

	@Override
	public int getCount() {
		return components.size();
	}

	@Override
	public Object getItem(int position) {
		return components.get(position);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids are not stable if the list order changes.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewParent) {
		ApplicationComponent component = components.get(i);

		LayoutInflater li = (LayoutInflater) contexto
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on each call, with no parent.
		View layout = li.inflate(R.layout.components_list_item, null);

		// Pegando os componentes visuais do layout
		ImageView imageView = (ImageView) layout
				.findViewById(R.id.component_icon);
		TextView componentName = (TextView) layout
				.findViewById(R.id.component_name);
		TextView componentDescription = (TextView) layout
				.findViewById(R.id.component_description);
		// Found only so it can be hidden; this screen does not offer enabling.
		ToggleButton componentEnabled = (ToggleButton) layout
				.findViewById(R.id.component_enabled);

		// Preenchendo o item da lista
		// Primeiro o icone
		if (component instanceof ListScreen)
			imageView.setImageResource(R.drawable.lista);
		else if (component instanceof ChartScreen)
			imageView.setImageResource(R.drawable.grafico);
		else if (component instanceof MapScreen)
			imageView.setImageResource(R.drawable.mapa);

		// Agora o nome
		componentName.setText(component.getName());

		// Agora a descricao
		componentDescription.setText(component.getDescription());

		// Botão de habilita/desabilita fica invisivel nesta tela
		componentEnabled.setVisibility(View.GONE);

		// Adiciona o componente ao item da lista
		layout.setTag(component);

		// The row carries its screen as its tag; screens that are not a list, chart or map keep
		// the layout's default icon.
		return layout;
	}
}
