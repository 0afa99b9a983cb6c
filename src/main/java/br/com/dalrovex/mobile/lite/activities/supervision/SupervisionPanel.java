/*
 * Main supervision screen: it fills three button rows, starts supervision in onStart, and blocks
 * the user with a progress dialog until SupervisionManager reports it is running. Static fields
 * hold the most recently created activity as context, the current progress dialog and the
 * supervision start time. This lets the static option handlers open other activities and dialogs
 * without an instance. The back key asks for confirmation; confirming stops supervision, waits for
 * the stop, opens ControlPanel and adds the elapsed time to the statistics.
 */
package br.com.dalrovex.mobile.lite.activities.supervision;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.activities.controlpanel.ControlPanel;
import br.com.dalrovex.mobile.lite.components.SupervisionPanelLayoutAdapter;
import br.com.dalrovex.mobile.lite.services.StatisticsService;
import br.com.dalrovex.mobile.lite.services.SupervisionManager;

import java.util.Calendar;
import java.util.Date;

public class SupervisionPanel extends Activity {

	/**
	 * Set on every onCreate; every static helper builds its intents and dialogs from it, so they
	 * need an onCreate to have run first.
	 */
	private static Context context;
	/**
	 * The last dialog shown by showProgress; the background waiter and onPause both dismiss
	 * whatever it holds at that moment.
	 */
	private static ProgressDialog progress;
	/**
	 * Set only when null, so a recreated activity keeps the original start; back() clears it so
	 * the next session starts a fresh clock.
	 */
	private static Date supervisionStartTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.supervision_panel);
		
		this.setTitle(this.getString(R.string.supervision_panel_title));
		
		SupervisionPanel.context = this;
		
		if(SupervisionPanel.supervisionStartTime == null)
			SupervisionPanel.supervisionStartTime = Calendar.getInstance().getTime();
		
		//getting layouts themselves
		LinearLayout topLayout = (LinearLayout) this.findViewById(R.id.layout_top);
		LinearLayout middleLayout = (LinearLayout) this.findViewById(R.id.layout_middle);
		LinearLayout bottomLayout = (LinearLayout) this.findViewById(R.id.layout_bottom);
		
		//instantiating layouts with its views
		LinearLayout topLayoutWithButtons = (LinearLayout) new SupervisionPanelLayoutAdapter(this, SupervisionPanelLayoutAdapter.LayoutPosition.TOP).getView(topLayout);
		LinearLayout middleLayoutWithButtons = (LinearLayout) new SupervisionPanelLayoutAdapter(this, SupervisionPanelLayoutAdapter.LayoutPosition.MIDDLE).getView(middleLayout);
		LinearLayout bottomLayoutWithButtons = (LinearLayout) new SupervisionPanelLayoutAdapter(this, SupervisionPanelLayoutAdapter.LayoutPosition.BOTTOM).getView(bottomLayout);
	
	}

	@Override
	protected void onStart() {
		// onStart runs before onResume, so supervision has already been requested by the time
		// onResume checks isRunning.
		super.onStart();
		
		//starting supervision
		SupervisionManager.startSupervision();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//while supervision manager is not running it means that the application
		//did not finish the load yet and therefore we must present an alert to
		//inform the user and freeze the screen
		if(!SupervisionManager.isRunning())
			showProgress(true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// progress is only assigned by showProgress: with the supervision already running at the
		// first resume no dialog was shown.
		if (SupervisionPanel.progress != null)
			SupervisionPanel.progress.dismiss();
	}
	
	/**
	 * Shows an indeterminate dialog with an empty title, then polls SupervisionManager off the UI
	 * thread until isRunning equals the target state. The target is true when starting and false
	 * when stopping. Example: called with false after stopSupervision, the loop exits on the first
	 * check that finds isRunning false, and onPostExecute dismisses the dialog.
	 */
	private static void showProgress(final boolean starting) {
		if(starting)
			SupervisionPanel.progress = ProgressDialog.show(SupervisionPanel.getContext(),"",SupervisionPanel.getContext().getString(R.string.starting_supervision),true);
		else
			SupervisionPanel.progress = ProgressDialog.show(SupervisionPanel.getContext(),"",SupervisionPanel.getContext().getString(R.string.stopping_supervision),true);
		
		AsyncTask<Void,Void,Void> waitForState = new AsyncTask<Void,Void,Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				try {
					if(starting) {
						// Checking once a second means the dialog can stay up for up to about a
						// second after the state actually changes.
						while(!SupervisionManager.isRunning()) {
							Thread.sleep(1000);
						}
					} else {
						while(SupervisionManager.isRunning()) {
							Thread.sleep(1000);
						}
					}
				} catch (InterruptedException e) {
					// An interruption only ends the wait early; onPostExecute still runs and
					// dismisses the dialog.
					SuperViewMobileApp.handleException(null, this.getClass(), e);
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// onPostExecute runs on the UI thread, where dismissing a dialog is allowed. It
				// reads the static field at this point, so a dialog shown by a later showProgress
				// call would be the one dismissed.
				super.onPostExecute(result);
				
				//dismissing alert
				SupervisionPanel.progress.dismiss();
			}			
		};
		
		waitForState.execute();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
    	// Consuming the back key stops the default finish; the activity stays open until the user
    	// confirms in the dialog.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		onBackOption();
	    	return true;
    	}
	    return super.onKeyDown(keyCode, e);
	}
	
	/**
	 * The public static option handlers can be called without a SupervisionPanel reference; each
	 * one delegates to a private starter that uses the stored context.
	 */
	public static void onVisualizeMonitoringScreenOption() {
		SupervisionPanel.showScreensList();
	}
	
	public static void onAlarmAcknowledgementOption() {
		SupervisionPanel.showAlarmAcknowledgementScreen();
	}
	
	public static void onAuditTrailOption() {
		SupervisionPanel.showAuditTrail();
	}
	
	public static void onApplicationStatusOption() {
		SupervisionPanel.showApplicationStatus();
	}
	
	public static void onApplicationInformationOption() {
		SupervisionPanel.showApplicationInformation();
	}
	
	/**
	 * The dialog is built on the stored context; the negative button has an empty listener, so
	 * Cancel only closes the dialog and supervision continues.
	 */
	public static void onBackOption() {
		//showing an alert to interrupt supervision process
		AlertDialog.Builder builder = new AlertDialog.Builder(SupervisionPanel.getContext());
        builder.setTitle(SupervisionPanel.getContext().getString(R.string.supervision_panel_interrupt_supervision_title));
        builder.setMessage(SupervisionPanel.getContext().getString(R.string.supervision_panel_interrupt_supervision_message));
        
        //setting action or not
        builder.setPositiveButton(SupervisionPanel.getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	SupervisionPanel.back();
            }
        });
        builder.setNegativeButton(SupervisionPanel.getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        
        //presenting alert
        builder.show();		
	}
	
	/**
	 * Each starter launches its activity on top of this panel, so supervision stays running while
	 * the user is in that screen.
	 */
	private static void showScreensList() {
		Intent monitoringScreenListIntent = new Intent(SupervisionPanel.getContext(),MonitoringScreenList.class);
		
		SupervisionPanel.getContext().startActivity(monitoringScreenListIntent);
	}
	
	private static void showAlarmAcknowledgementScreen() {
		Intent alarmAcknowledgmentIntent = new Intent(SupervisionPanel.getContext(),AlarmAcknowledgment.class);
		
		SupervisionPanel.getContext().startActivity(alarmAcknowledgmentIntent);
	}
	
	private static void showAuditTrail() {
		Intent auditTrailIntent = new Intent(SupervisionPanel.getContext(),AuditTrail.class);
		
		SupervisionPanel.getContext().startActivity(auditTrailIntent);
	}
	
	private static void showApplicationStatus() {
		Intent appStatusIntent = new Intent(SupervisionPanel.getContext(),ApplicationStatus.class);
		
		SupervisionPanel.getContext().startActivity(appStatusIntent);
	}
	
	private static void showApplicationInformation() {
		Intent appInformationIntent = new Intent(SupervisionPanel.getContext(),ApplicationInformationsStatistics.class);
		
		SupervisionPanel.getContext().startActivity(appInformationIntent);
	}
	
	/**
	 * Order matters here: stopSupervision comes first, so the stopping dialog waits for isRunning
	 * to turn false, and ControlPanel starts while that wait goes on.
	 */
	private static void back() {
		//stopping supervision
		SupervisionManager.stopSupervision();
		
		//showing progress an starting another procedure to handle stopping feedback
		showProgress(false);
		
		//starting control panel
		Intent backIntent = new Intent(SupervisionPanel.getContext(),ControlPanel.class);				
		SupervisionPanel.getContext().startActivity(backIntent);
		
		//incrementing supervision time
		try {
			// Elapsed milliseconds are the current time minus the stored start. Example: a start
			// at 10:00:00 and a confirm at 10:05:30 add 330000.
			StatisticsService.incrementInformationValue(StatisticsService.ApplicationStatistics.SUPERVISION_TIME,Calendar.getInstance().getTime().getTime()-SupervisionPanel.supervisionStartTime.getTime(),true);
		} catch (Exception e) {
			// A failure to record the statistic is handled here, so the start time below is still
			// cleared.
			SuperViewMobileApp.handleException(null, SupervisionPanel.class, e);
		}
		// Clearing the start time lets the next onCreate record a new start instead of continuing
		// the old one.
		SupervisionPanel.supervisionStartTime = null;
	}
	
	/**
	 * Returns the activity stored by the last onCreate; it is null if no SupervisionPanel has been
	 * created yet in this process.
	 */
	private static Context getContext() {
		return SupervisionPanel.context;
	}
}
