/*
 * Builds the button rows of a configuration screen: getView fills a caller-supplied LinearLayout
 * with two buttons chosen by the LayoutPosition fixed at construction. TOP gets connections and
 * tags, MIDDLE gets alarms and monitoring screens, and BOTTOM gets formulas and application
 * settings. Each private builder inflates the shared default_panel_button layout and gives its
 * image button a distinct id and icon. Taps on both the image and the label go to the same static
 * ConfigurationPanel handler, and the cell is wrapped in a centered LinearLayout of weight 0.5.
 * The stored Context drives inflation, string lookup and wrapper creation, so it must be non-null
 * before getView runs.
 */
package br.com.dalrovex.mobile.lite.components;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.activities.management.ConfigurationPanel;

public class ConfigurationPanelLayoutAdapter {

	/**
	 * Source of the inflater service, the title strings and the wrapper layouts; if it is null,
	 * the first getSystemService call in any builder throws.
	 */
	private Context contexto = null;
	/**
	 * Read on every getView call; a null value matches none of the branches, so the layout comes
	 * back with nothing added.
	 */
	private LayoutPosition position = null;
	
	
	public ConfigurationPanelLayoutAdapter(Context contexto, LayoutPosition position) {
		this.contexto = contexto;
		this.position = position;
	}
	
	/**
	 * Appends two wrapped buttons to the given layout and returns that same instance rather than a
	 * new view. The first addView places its button before the second. Nothing clears existing
	 * children, so calling this twice on one layout adds a second pair.
	 */
	public View getView(LinearLayout layout) {
		if(position == LayoutPosition.TOP) {
			layout.addView(buildManageConnectionsButton());
			layout.addView(buildManageTagsButton());
		} else if(position == LayoutPosition.MIDDLE) {
			layout.addView(buildManageAlarmsButton());
			layout.addView(buildManageMonitoringScreensButton());
		} else if(position == LayoutPosition.BOTTOM) {
			layout.addView(buildManageFormulaesButton());
			layout.addView(buildManageApplicationButton());
		}
		
		return layout;
	}

	private View buildManageConnectionsButton() {
		// A fresh inflater is fetched from the context on every build, so the builders share no
		// state besides the two fields.
		LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, the layout_* attributes on the inflated layout's root are dropped, so
		// placement comes from the wrapper built below.
		View gerenciarConexoes = inflater.inflate(R.layout.default_panel_button, null);
		
		// Both lookups must come before setId, because after the id swap the button no longer
		// answers to R.id.buttonAction.
		ImageButton botaoGerenciarConexoes = (ImageButton) gerenciarConexoes.findViewById(R.id.buttonAction);
		TextView labelGerenciarConexoes = (TextView) gerenciarConexoes.findViewById(R.id.labelActionNameBottom);
		
		// Every cell inflates the same layout, so without this swap all buttons would carry
		// buttonAction. The distinct id lets this one be found as panel_manage_connections.
		botaoGerenciarConexoes.setId(R.id.panel_manage_connections);
		botaoGerenciarConexoes.setImageResource(R.drawable.gerenciar_conexoes);
		botaoGerenciarConexoes.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfigurationPanel.onManageConnections();
			}
		});
		// The label gets the same handler as the image, so a tap on the caption acts exactly like
		// a tap on the icon.
		labelGerenciarConexoes.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfigurationPanel.onManageConnections();
			}
			
		
		});
		labelGerenciarConexoes.setText(getContext().getString(R.string.configuration_panel_manage_connections_title));

		// The wrapper uses FILL_PARENT in both directions and weight 0.5. With two such siblings
		// in the parent LinearLayout, the space splits evenly; a 400-pixel row, for example, gives
		// each cell 200 pixels. Gravity.CENTER keeps the inflated button in the middle of its
		// half.
		LinearLayout layout = new LinearLayout(contexto);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f));
		layout.setWeightSum(1f);
		layout.setGravity(Gravity.CENTER);
		layout.addView(gerenciarConexoes);
		return layout;
	}
	
	private Context getContext() {
		return contexto;
	}

	/**
	 * Same steps as buildManageConnectionsButton; only the id panel_manage_tags, the icon, the
	 * onManageTags handler and the title string differ.
	 */
	private View buildManageTagsButton() {
		LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gerenciarTags = inflater.inflate(R.layout.default_panel_button, null);
		
		ImageButton botaoGerenciarTags = (ImageButton) gerenciarTags.findViewById(R.id.buttonAction);
		TextView labelGerenciarTags = (TextView) gerenciarTags.findViewById(R.id.labelActionNameBottom);
		
		//Configurando os botões
		botaoGerenciarTags.setId(R.id.panel_manage_tags);
		botaoGerenciarTags.setImageResource(R.drawable.gerenciar_tags);
		botaoGerenciarTags.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfigurationPanel.onManageTags();
			}
		});
		
		labelGerenciarTags.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfigurationPanel.onManageTags();
			}
			
		
		});
		labelGerenciarTags.setText(getContext().getString(R.string.configuration_panel_manage_tags_title));
		

		LinearLayout layout = new LinearLayout(contexto);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f));
		layout.setWeightSum(1f);
		layout.setGravity(Gravity.CENTER);
		layout.addView(gerenciarTags);
		
		return layout;
	}
	
	/**
	 * Same steps as the connections builder, with the id panel_manage_alarms, the alarm icon, the
	 * onManageAlarms handler and the alarms title. This method is the first cell of the MIDDLE
	 * row.
	 */
	private View buildManageAlarmsButton() {
		LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gerenciarAlarmes = inflater.inflate(R.layout.default_panel_button, null);
		
		ImageButton botaoGerenciarAlarmes = (ImageButton) gerenciarAlarmes.findViewById(R.id.buttonAction);
		TextView labelGerenciarAlarmes = (TextView) gerenciarAlarmes.findViewById(R.id.labelActionNameBottom);
		
		//Configurando os botões
		botaoGerenciarAlarmes.setId(R.id.panel_manage_alarms);
		botaoGerenciarAlarmes.setImageResource(R.drawable.gerenciar_alarmes);
		botaoGerenciarAlarmes.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfigurationPanel.onManageAlarms();
			}
		});
		
		labelGerenciarAlarmes.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfigurationPanel.onManageAlarms();
			}
			
		
		});
		labelGerenciarAlarmes.setText(getContext().getString(R.string.configuration_panel_manage_alarms_title));
		

		LinearLayout layout = new LinearLayout(contexto);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f));
		layout.setWeightSum(1f);
		layout.setGravity(Gravity.CENTER);
		layout.addView(gerenciarAlarmes);
		
		return layout;
	}
	
	/**
	 * Same steps as the connections builder, with the id panel_manage_formulas and handler
	 * onManageFormulaes; it fills the first cell of the BOTTOM row.
	 */
	private View buildManageFormulaesButton() {
		LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gerenciarFormulas = inflater.inflate(R.layout.default_panel_button, null);
		
		ImageButton botaoGerenciarFormulas = (ImageButton) gerenciarFormulas.findViewById(R.id.buttonAction);
		TextView labelGerenciarFormulas = (TextView) gerenciarFormulas.findViewById(R.id.labelActionNameBottom);
		
		//Configurando os botões
		botaoGerenciarFormulas.setId(R.id.panel_manage_formulas);
		botaoGerenciarFormulas.setImageResource(R.drawable.gerenciar_formulas);
		botaoGerenciarFormulas.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfigurationPanel.onManageFormulaes();
			}
		});
		
		labelGerenciarFormulas.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfigurationPanel.onManageFormulaes();
			}
			
		
		});
		labelGerenciarFormulas.setText(getContext().getString(R.string.configuration_panel_manage_formulaes_title));
		

		LinearLayout layout = new LinearLayout(contexto);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f));
		layout.setWeightSum(1f);
		layout.setGravity(Gravity.CENTER);
		layout.addView(gerenciarFormulas);
		
		return layout;
	}
	
	/**
	 * Same steps as the connections builder, with the id panel_manage_screens and handler
	 * onManageMonitoringScreens; it fills the second cell of the MIDDLE row.
	 */
	private View buildManageMonitoringScreensButton() {
		LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gerenciarTelas = inflater.inflate(R.layout.default_panel_button, null);
		
		ImageButton botaoGerenciarTelas = (ImageButton) gerenciarTelas.findViewById(R.id.buttonAction);
		TextView labelGerenciarTelas = (TextView) gerenciarTelas.findViewById(R.id.labelActionNameBottom);
		
		//Configurando os botões
		botaoGerenciarTelas.setId(R.id.panel_manage_screens);
		botaoGerenciarTelas.setImageResource(R.drawable.gerenciar_telas);
		botaoGerenciarTelas.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfigurationPanel.onManageMonitoringScreens();
			}
		});
		
		labelGerenciarTelas.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfigurationPanel.onManageMonitoringScreens();
			}
			
		
		});
		labelGerenciarTelas.setText(getContext().getString(R.string.configuration_panel_manage_screens_title));
		

		LinearLayout layout = new LinearLayout(contexto);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f));
		layout.setWeightSum(1f);
		layout.setGravity(Gravity.CENTER);
		layout.addView(gerenciarTelas);
		
		return layout;
	}
	
	/**
	 * Same steps as the connections builder, but it uses the opcoes icon, the id
	 * panel_manage_application and the onManageApplication handler; it fills the second cell of
	 * the BOTTOM row.
	 */
	private View buildManageApplicationButton() {
		LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View opcoes = inflater.inflate(R.layout.default_panel_button, null);
		
		ImageButton botaoOpcoes = (ImageButton) opcoes.findViewById(R.id.buttonAction);
		TextView labelOpcoes = (TextView) opcoes.findViewById(R.id.labelActionNameBottom);
		
		botaoOpcoes.setId(R.id.panel_manage_application);
		botaoOpcoes.setImageResource(R.drawable.opcoes);
		botaoOpcoes.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfigurationPanel.onManageApplication();
			}
		});
		
		labelOpcoes.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfigurationPanel.onManageApplication();
			}
			
		
		});
		labelOpcoes.setText(getContext().getString(R.string.configuration_panel_manage_application_title));
		

		LinearLayout layout = new LinearLayout(contexto);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f));
		layout.setWeightSum(1f);
		layout.setGravity(Gravity.CENTER);
		layout.addView(opcoes);
		
		return layout;
	}

	/**
	 * Chooses which pair getView adds. It is nested here, so it is a separate type from
	 * ControlPanelLayoutAdapter.LayoutPosition even though the constant names match.
	 */
	public enum LayoutPosition {
		TOP, MIDDLE, BOTTOM
	}
}
