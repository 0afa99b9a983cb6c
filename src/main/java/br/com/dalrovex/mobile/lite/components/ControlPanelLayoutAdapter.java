/*
 * Builds the button rows of the control panel screen: getView fills the given LinearLayout
 * according to the LayoutPosition fixed at construction. TOP gets the execute and configure
 * buttons from big_panel_button, MIDDLE gets the configuration wizard and close buttons from
 * small_panel_button, and the BOTTOM row is hidden. Each builder inflates its layout and swaps the
 * image button's id and icon. Taps on the image and the label go to one static ControlPanel
 * handler, and each cell is wrapped in a centered LinearLayout of weight 0.5.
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
import br.com.dalrovex.mobile.lite.activities.controlpanel.ControlPanel;

public class ControlPanelLayoutAdapter {

	/**
	 * Used for the inflater service, the title strings and the wrapper layouts; a null value makes
	 * every builder throw at getSystemService.
	 */
	private Context contexto = null;
	/**
	 * Set once in the constructor; a null value matches no branch, so getView then returns the
	 * layout untouched and still visible.
	 */
	private LayoutPosition position = null;
	
	public ControlPanelLayoutAdapter(Context contexto, LayoutPosition position) {
		this.contexto = contexto;
		this.position = position;
	}
	
	/**
	 * Returns the same layout it was given. Repeated calls on one layout append another pair,
	 * because existing children are never removed.
	 */
	public View getView(LinearLayout layout) {
		if(position == LayoutPosition.TOP) {
			layout.addView(buildExecuteApplicationButton());
			layout.addView(buildConfigureApplicationButton());
		} else if(position == LayoutPosition.MIDDLE) {
			layout.addView(buildConfigurationWizardButton());
			layout.addView(buildCloseButton());
		} else if(position == LayoutPosition.BOTTOM) {
			// BOTTOM receives no buttons. GONE removes the row from layout passes so it takes no
			// space, whereas INVISIBLE would leave an empty gap.
			layout.setVisibility(View.GONE);
		}
		
		return layout;
	}
	
	/**
	 * Builds a small cell for the options action, with the id panel_application_options and a tap
	 * on either the image or the label calling ControlPanel.onOptions.
	 */
	private View buildOptionsButton() {
		LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A null root discards the layout_* attributes on the inflated layout's root, leaving
		// placement to the wrapper below.
		View botaoOpcoes = inflater.inflate(R.layout.small_panel_button, null);
		
		ImageButton imageViewOpcoes = (ImageButton) botaoOpcoes.findViewById(R.id.buttonAction);
		TextView labelOpcoes = (TextView) botaoOpcoes.findViewById(R.id.labelActionNameBottom);
		
		// This setId runs after both findViewById lookups; once it runs, the button is no longer
		// found as R.id.buttonAction.
		imageViewOpcoes.setId(R.id.panel_application_options);
		imageViewOpcoes.setImageResource(R.drawable.opcoes);
		imageViewOpcoes.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ControlPanel.onOptions();
			}
		});
		
		labelOpcoes.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ControlPanel.onOptions();
			}
			
		
		});
		labelOpcoes.setText(getContext().getString(R.string.control_panel_options_title));
		
		// With FILL_PARENT, weight 0.5 and a sibling of equal weight, each wrapper gets half the
		// parent; a 600-pixel row, for example, gives 300 each. Gravity.CENTER centers the button
		// inside that half.
		LinearLayout layout = new LinearLayout(contexto);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f));
		layout.setWeightSum(1f);
		layout.setGravity(Gravity.CENTER);
		layout.addView(botaoOpcoes);
		return layout;
		
	}

	private Context getContext() {
		return contexto;
	}

	/**
	 * Uses the larger big_panel_button layout, unlike the MIDDLE-row builders, so the TOP row
	 * shows bigger cells.
	 */
	private View buildExecuteApplicationButton() {
		LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View botaoExecutarAplicativo = inflater.inflate(R.layout.big_panel_button, null);
		
		ImageButton imageViewExecutar = (ImageButton) botaoExecutarAplicativo.findViewById(R.id.buttonAction);
		TextView labelExecutar = (TextView) botaoExecutarAplicativo.findViewById(R.id.labelActionNameBottom);
		
		// The distinct id separates this button from the others inflated from the same layout,
		// which would all otherwise share buttonAction.
		imageViewExecutar.setId(R.id.panel_execute_application);
		imageViewExecutar.setImageResource(R.drawable.executar);
		imageViewExecutar.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ControlPanel.onExecuteApplication();
			}
		});
		
		// The label repeats the image's handler, so a tap anywhere on the cell starts
		// onExecuteApplication.
		labelExecutar.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ControlPanel.onExecuteApplication();
			}
			
		
		});
		labelExecutar.setText(getContext().getString(R.string.control_panel_execute_application_title));
		
		LinearLayout layout = new LinearLayout(contexto);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f));
		layout.setWeightSum(1f);
		layout.setGravity(Gravity.CENTER);
		layout.addView(botaoExecutarAplicativo);
		return layout;
		
	}
	
	/**
	 * Same steps as the execute builder, with the id panel_configure_application, the configurar
	 * icon and the onConfigureApplication handler; it fills the second TOP cell.
	 */
	private View buildConfigureApplicationButton() {
		LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View botaoConfigurarAplicativo = inflater.inflate(R.layout.big_panel_button, null);
		
		ImageButton imageViewConfigurar = (ImageButton) botaoConfigurarAplicativo.findViewById(R.id.buttonAction);
		TextView labelConfigurar = (TextView) botaoConfigurarAplicativo.findViewById(R.id.labelActionNameBottom);
		
		imageViewConfigurar.setId(R.id.panel_configure_application);
		imageViewConfigurar.setImageResource(R.drawable.configurar);
		imageViewConfigurar.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ControlPanel.onConfigureApplication();
			}
		});
		
		labelConfigurar.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ControlPanel.onConfigureApplication();
			}
			
		
		});
		labelConfigurar.setText(getContext().getString(R.string.control_panel_configure_application_title));
		
		LinearLayout layout = new LinearLayout(contexto);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f));
		layout.setWeightSum(1f);
		layout.setGravity(Gravity.CENTER);
		layout.addView(botaoConfigurarAplicativo);
		return layout;
		
	}

	/**
	 * Same small-cell pattern as the options builder, with the id panel_introduction_wizard and
	 * the onIntroductionWizard handler.
	 */
	private View buildIntroductionWizardButton() {
		LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View botaoWizardApresentacao = inflater.inflate(R.layout.small_panel_button, null);
		
		ImageButton imageViewWizardApresentacao = (ImageButton) botaoWizardApresentacao.findViewById(R.id.buttonAction);
		TextView labelWizardApresentacao = (TextView) botaoWizardApresentacao.findViewById(R.id.labelActionNameBottom);
		
		imageViewWizardApresentacao.setId(R.id.panel_introduction_wizard);
		imageViewWizardApresentacao.setImageResource(R.drawable.wizard_apresentacao);
		imageViewWizardApresentacao.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ControlPanel.onIntroductionWizard();
			}
		});
		
		labelWizardApresentacao.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ControlPanel.onIntroductionWizard();
			}
			
		
		});
		labelWizardApresentacao.setText(getContext().getString(R.string.control_panel_introduction_wizard_title));
		
		LinearLayout layout = new LinearLayout(contexto);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f));
		layout.setWeightSum(1f);
		layout.setGravity(Gravity.CENTER);
		layout.addView(botaoWizardApresentacao);
		return layout;
	}
	
	/**
	 * Same small-cell pattern, with the id panel_configuration_wizard and the
	 * onConfigurationWizard handler; it fills the first MIDDLE cell.
	 */
	private View buildConfigurationWizardButton() {
		LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View botaoWizardConfiguracao = inflater.inflate(R.layout.small_panel_button, null);
		
		ImageButton imageViewWizardConfiguracao = (ImageButton) botaoWizardConfiguracao.findViewById(R.id.buttonAction);
		TextView labelWizardConfiguracao = (TextView) botaoWizardConfiguracao.findViewById(R.id.labelActionNameBottom);
		
		imageViewWizardConfiguracao.setId(R.id.panel_configuration_wizard);
		imageViewWizardConfiguracao.setImageResource(R.drawable.wizard_configuracao);
		imageViewWizardConfiguracao.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ControlPanel.onConfigurationWizard();
			}
		});
		
		labelWizardConfiguracao.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ControlPanel.onConfigurationWizard();
			}
			
		
		});
		labelWizardConfiguracao.setText(getContext().getString(R.string.control_panel_configuration_wizard_title));
		
		LinearLayout layout = new LinearLayout(contexto);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f));
		layout.setWeightSum(1f);
		layout.setGravity(Gravity.CENTER);
		layout.addView(botaoWizardConfiguracao);
		return layout;
		
	}
	
	/**
	 * Same small-cell pattern, with the id panel_close_application, the sair icon and the onClose
	 * handler; it fills the second MIDDLE cell.
	 */
	private View buildCloseButton() {
		LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View botaoFechar = inflater.inflate(R.layout.small_panel_button, null);
		
		ImageButton imageViewSair = (ImageButton) botaoFechar.findViewById(R.id.buttonAction);
		TextView labelFechar = (TextView) botaoFechar.findViewById(R.id.labelActionNameBottom);
		
		imageViewSair.setId(R.id.panel_close_application);
		imageViewSair.setImageResource(R.drawable.sair);
		imageViewSair.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ControlPanel.onClose();
			}
		});
		
		labelFechar.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				ControlPanel.onClose();
			}
		});
		labelFechar.setText(getContext().getString(R.string.control_panel_close_title));
		
		LinearLayout layout = new LinearLayout(contexto);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f));
		layout.setWeightSum(1f);
		layout.setGravity(Gravity.CENTER);
		layout.addView(botaoFechar);
		return layout;
	}	
	
	/**
	 * Chooses what getView does with the row. It is nested here, so it is distinct from
	 * ConfigurationPanelLayoutAdapter.LayoutPosition despite the matching constant names.
	 */
	public enum LayoutPosition {
		TOP, MIDDLE, BOTTOM
	}
}
