/*
 * Fills a caller-supplied LinearLayout with one row of the supervision panel, and the position
 * given at construction picks which two action buttons are added. Each builder inflates a shared
 * button layout and gives its image a panel-specific id, icon and label. Taps on both the image
 * and the label go to the matching static SupervisionPanel handler. Each button is then wrapped in
 * a centred, half-weight LinearLayout so the pair shares the row evenly. No state changes after
 * construction.
 */
package br.com.dalrovex.mobile.lite.components;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.activities.supervision.SupervisionPanel;

public class SupervisionPanelLayoutAdapter {

	/**
	 * Used to get the layout inflater, to own each new wrapper LinearLayout and, through
	 * getContext, to look up label strings.
	 */
	private Context contexto;
	/**
	 * Chooses which pair of buttons getView adds; fixed after construction.
	 */
	private LayoutPosition position;

	/**
	 * Each value maps to exactly two buttons in getView: TOP to screens and alarm acknowledgement,
	 * MIDDLE to audit trail and status, BOTTOM to information and back.
	 */
	public enum LayoutPosition{
		TOP, MIDDLE, BOTTOM
	}

	public SupervisionPanelLayoutAdapter(Context contexto, LayoutPosition position) {
		this.contexto = contexto;
		this.position = position;
	}

	/**
	 * Appends buttons to the given layout and returns that same layout, not a new view. Calling it
	 * twice on one layout adds the pair twice. If position is null, no branch matches and the
	 * layout comes back unchanged. The first button added comes first along the layout's
	 * orientation.
	 */
	public View getView(LinearLayout layout) {

		if(position == LayoutPosition.TOP){
			layout.addView(buildVisualizeMonitoringScreenButton());
			layout.addView(buildAlarmAcknowledgementButton());
		}
		else if(position == LayoutPosition.MIDDLE){
			layout.addView(buildAuditTrailButton());
			layout.addView(buildApplicationStatusButton());
		}
		else if(position == LayoutPosition.BOTTOM){
			layout.addView(buildApplicationInformationButton());
			layout.addView(buildBackButton());
		}
		return layout;
	}

	/**
	 * Builds the back button. Like every builder here, it inflates its layout with no parent, so
	 * the XML root's layout_ attributes are dropped and addView later gives it the wrapper's
	 * default params.
	 */
	private View buildBackButton() {
		LayoutInflater mInflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View buttonLayout = mInflater.inflate(R.layout.small_panel_button, null);

		ImageButton buttonActionImage = (ImageButton) buttonLayout.findViewById(R.id.buttonAction);
		TextView buttonActionText = (TextView) buttonLayout.findViewById(R.id.labelActionNameBottom);

		// Replacing the generic buttonAction id with a panel-specific one tells this button apart
		// from the others built from the same layout. Afterwards findViewById(R.id.buttonAction)
		// no longer finds it.
		buttonActionImage.setId(R.id.panel_close_application);
		buttonActionImage.setImageResource(R.drawable.interromper);
		buttonActionImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SupervisionPanel.onBackOption();				
			}
		});

		// The label gets the same handler as the image, so a tap on either triggers the option.
		buttonActionText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SupervisionPanel.onBackOption();
			}
		});
		buttonActionText.setText(getContext().getString(R.string.supervision_panel_stop_title));

		LinearLayout linearLayout = new LinearLayout(contexto);
		// Weight 0.5, matched by the sibling wrapper's 0.5, splits the parent's space evenly along
		// its orientation. For a 600px axis, both MATCH_PARENT children ask 600 each, the 600px
		// deficit is shared by weight, and each ends up with 300px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				0.5f);
		linearLayout.setLayoutParams(params);
		// Weight sum 1 and centre gravity apply to the wrapper's own single child, placing the
		// inflated button in the middle of its half.
		linearLayout.setWeightSum(1);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.addView(buttonLayout);

		return linearLayout;
	}

	/**
	 * Returns the constructor's context; used only for the label string lookups.
	 */
	private Context getContext() {
		return contexto;
	}

	/**
	 * Builds the information button with the same steps as buildBackButton, using its own id,
	 * icon, handler and label.
	 */
	private View buildApplicationInformationButton() {
		LayoutInflater mInflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View buttonLayout = mInflater.inflate(R.layout.small_panel_button, null);

		ImageButton buttonActionImage = (ImageButton) buttonLayout.findViewById(R.id.buttonAction);
		TextView buttonActionText = (TextView) buttonLayout.findViewById(R.id.labelActionNameBottom);

		buttonActionImage.setId(R.id.panel_application_information);
		buttonActionImage.setImageResource(R.drawable.informacoes);
		buttonActionImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SupervisionPanel.onApplicationInformationOption();				
			}
		});

		buttonActionText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SupervisionPanel.onApplicationInformationOption();
			}
		});
		buttonActionText.setText(getContext().getString(R.string.supervision_panel_informations_title));

		LinearLayout linearLayout = new LinearLayout(contexto);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				0.5f);
		linearLayout.setLayoutParams(params);
		linearLayout.setWeightSum(1);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.addView(buttonLayout);

		return linearLayout;
	}

	/**
	 * Builds the status button with the same steps as buildBackButton, calling
	 * onApplicationStatusOption on a tap of image or label.
	 */
	private View buildApplicationStatusButton() {
		LayoutInflater mInflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View buttonLayout = mInflater.inflate(R.layout.small_panel_button, null);

		ImageButton buttonActionImage = (ImageButton) buttonLayout.findViewById(R.id.buttonAction);
		TextView buttonActionText = (TextView) buttonLayout.findViewById(R.id.labelActionNameBottom);

		buttonActionImage.setId(R.id.panel_application_status);
		buttonActionImage.setImageResource(R.drawable.status);
		buttonActionImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SupervisionPanel.onApplicationStatusOption();				
			}
		});

		buttonActionText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SupervisionPanel.onApplicationStatusOption();
			}
		});
		buttonActionText.setText(getContext().getString(R.string.supervision_panel_status_title));

		LinearLayout linearLayout = new LinearLayout(contexto);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				0.5f);
		linearLayout.setLayoutParams(params);
		linearLayout.setWeightSum(1);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.addView(buttonLayout);

		return linearLayout;
	}

	/**
	 * Builds the audit trail button with the same steps as buildBackButton, calling
	 * onAuditTrailOption on a tap of image or label.
	 */
	private View buildAuditTrailButton() {
		LayoutInflater mInflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View buttonLayout = mInflater.inflate(R.layout.small_panel_button, null);

		ImageButton buttonActionImage = (ImageButton) buttonLayout.findViewById(R.id.buttonAction);
		TextView buttonActionText = (TextView) buttonLayout.findViewById(R.id.labelActionNameBottom);

		buttonActionImage.setId(R.id.panel_audit_trail);
		buttonActionImage.setImageResource(R.drawable.audit_trail);
		buttonActionImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SupervisionPanel.onAuditTrailOption();				
			}
		});

		buttonActionText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SupervisionPanel.onAuditTrailOption();
			}
		});
		buttonActionText.setText(getContext().getString(R.string.supervision_panel_audit_trail_title));

		LinearLayout linearLayout = new LinearLayout(contexto);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				0.5f);
		linearLayout.setLayoutParams(params);
		linearLayout.setWeightSum(1);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.addView(buttonLayout);

		return linearLayout;
	}

	/**
	 * Builds the alarm acknowledgement button from big_panel_button rather than the small layout,
	 * as both TOP-row buttons do; otherwise the steps match buildBackButton.
	 */
	private View buildAlarmAcknowledgementButton() {

		LayoutInflater mInflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View buttonLayout = mInflater.inflate(R.layout.big_panel_button, null);

		ImageButton buttonActionImage = (ImageButton) buttonLayout.findViewById(R.id.buttonAction);
		TextView buttonActionText = (TextView) buttonLayout.findViewById(R.id.labelActionNameBottom);

		buttonActionImage.setId(R.id.panel_alarms_acknowledgment);
		buttonActionImage.setImageResource(R.drawable.reconhecimento);
		buttonActionImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SupervisionPanel.onAlarmAcknowledgementOption();				
			}
		});

		buttonActionText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SupervisionPanel.onAlarmAcknowledgementOption();
			}
		});
		buttonActionText.setText(getContext().getString(R.string.supervision_panel_alarm_acknowledgement_title));

		LinearLayout linearLayout = new LinearLayout(contexto);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				0.5f);
		linearLayout.setLayoutParams(params);
		linearLayout.setWeightSum(1);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.addView(buttonLayout);

		return linearLayout;
	}

	/**
	 * Builds the screens button for the TOP row, also from big_panel_button; tapping the image or
	 * the label calls onVisualizeMonitoringScreenOption.
	 */
	private View buildVisualizeMonitoringScreenButton() {

		LayoutInflater mInflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View buttonLayout = mInflater.inflate(R.layout.big_panel_button, null);

		ImageButton buttonActionImage = (ImageButton) buttonLayout.findViewById(R.id.buttonAction);
		TextView buttonActionText = (TextView) buttonLayout.findViewById(R.id.labelActionNameBottom);

		buttonActionImage.setId(R.id.panel_screens_list);
		buttonActionImage.setImageResource(R.drawable.telas);
		buttonActionImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SupervisionPanel.onVisualizeMonitoringScreenOption();				
			}
		});

		buttonActionText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SupervisionPanel.onVisualizeMonitoringScreenOption();
			}
		});
		buttonActionText.setText(getContext().getString(R.string.supervision_panel_visualize_screens_title));

		LinearLayout linearLayout = new LinearLayout(contexto);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				0.5f);
		linearLayout.setLayoutParams(params);
		linearLayout.setWeightSum(1);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.addView(buttonLayout);

		return linearLayout;
	}
}
