package br.com.dalrovex.mobile.lite.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dalrovex.mobile.lite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter de lista seccionada: cada secção tem um cabeçalho, que não é clicável, seguido dos
 * itens do adapter da secção.
 */
public class SeparatedListAdapter extends BaseAdapter {

	/** Tipo de view dos cabeçalhos; os tipos das secções vêm depois dele. */
	private static final int TYPE_HEADER = 0;

	private Context context;
	private List<String> headers = new ArrayList<String>();
	private List<Adapter> sections = new ArrayList<Adapter>();

	/**
	 * Pode ser criado fora da thread da interface: nenhuma view é tocada aqui nem em addSection.
	 * 
	 * @param context Contexto usado para inflar os cabeçalhos.
	 */
	public SeparatedListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Adiciona uma secção ao fim da lista.
	 * 
	 * @param section Texto do cabeçalho.
	 * @param adapter Adapter dos itens da secção.
	 */
	public void addSection(String section, Adapter adapter) {
		headers.add(section);
		sections.add(adapter);
	}

	public int getCount() {
		int count = 0;
		for (Adapter adapter : sections)
			count += adapter.getCount() + 1;
		return count;
	}

	/**
	 * Retorna o texto do cabeçalho ou o item da secção na posição.
	 */
	public Object getItem(int position) {
		// E.g. sections of 3 and 2 items: 0 is header A, 1 to 3 items of A, 4 header B, 5 and 6
		// items of B; past the end gives null.
		for (int section = 0; section < sections.size(); section++) {
			Adapter adapter = sections.get(section);
			if (position == 0)
				return headers.get(section);
			if (position <= adapter.getCount())
				return adapter.getItem(position - 1);
			position -= adapter.getCount() + 1;
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One type for the headers plus every section's own types.
		int count = 1;
		for (Adapter adapter : sections)
			count += adapter.getViewTypeCount();
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// Os tipos de cada secção são deslocados pelos tipos das secções anteriores
		int type = TYPE_HEADER + 1;
		for (Adapter adapter : sections) {
			if (position == 0)
				return TYPE_HEADER;
			if (position <= adapter.getCount())
				return type + adapter.getItemViewType(position - 1);
			position -= adapter.getCount() + 1;
			type += adapter.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False so that ListView asks isEnabled, which turns the headers off.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_HEADER;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		for (int section = 0; section < sections.size(); section++) {
			Adapter adapter = sections.get(section);
			if (position == 0) {
				// ListView passes back only views of the same type, so a reused view here is a
				// header.
				TextView header = (TextView) (convertView != null ? convertView
						: LayoutInflater.from(context).inflate(R.layout.list_header, parent, false));
				header.setText(headers.get(section));
				return header;
			}
			if (position <= adapter.getCount())
				return adapter.getView(position - 1, convertView, parent);
			position -= adapter.getCount() + 1;
		}
		return null;
	}
}
