/*
 * Edits the active application's description, user and password, and can show the first step of a
 * configuration wizard. onStart wires the OK and Cancel buttons, and on the screen's first start
 * it fills the fields and runs the current wizard step. ok validates in order (user not empty, old
 * password when shown, new password equal to its confirmation, new password at least 6 characters)
 * before passing the values to ApplicationController.editApplication and closing. The wizard is a
 * static step holder with UNDEFINED and INTRODUCE_WIZARD, and its dialog appears after a
 * one-second background wait during which touches are dropped.
 */
package br.com.dalrovex.mobile.lite.activities.properties;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.classes.Application;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.util.PopupMessage;

public class ApplicationProperties extends Activity {
	/**
	 * These are static so the wizard's static steps can reach the last created activity and its
	 * cancel button, and the step survives the activity being recreated. interactionBlocked is
	 * volatile: the wait's background thread sets it and the UI thread reads it.
	 */
	private static volatile boolean interactionBlocked = false;
	private static ConfigurationWizardSteps wizardStep = ConfigurationWizardSteps.UNDEFINED;
	private static Context context;
	private static Button cancel;
	/** Whether this screen's fields are filled (and its wizard step run) already */
	private boolean populated = false;
	
	protected void populateFields(){
		Application app = ApplicationController.getActiveApplication();
        
        if(app == null)
        	return;
        
	    TextView name = (TextView)findViewById(R.id.edit_name);
	    TextView description = (TextView)findViewById(R.id.edit_description);
	    TextView user = (TextView)findViewById(R.id.edit_user);
	    TextView password_old_lbl = (TextView)findViewById(R.id.label_pass_old);
	    TextView password_old = (TextView)findViewById(R.id.edit_pass_old);
	        
	    // The name cannot be edited here, though ok still passes its text on.
	    name.setEnabled(false);
	    
	    // An application whose password length is below 1 hides the old-password row, and ok
	    // checks the old password only while that row is visible.
	    if(app.getPassLen() < 1){
	    	password_old_lbl.setVisibility(View.GONE);
	    	password_old.setVisibility(View.GONE);
	    }
	        
	    name.setText(app.getName());
	    description.setText(app.getDescription());
	    user.setText(app.getUser());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Reassigned on every creation, so the static wizard code always builds dialogs on the
		// newest screen.
		context = this;
		
		setContentView(R.layout.application_properties);
		this.setTitle( getString(R.string.application_properties_title) );
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		Button ok = (Button)findViewById(R.id.button_ok);
        // Kept in a static field so the wizard's OK button can press it.
        cancel = (Button)findViewById(R.id.button_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ok();
			}
		});
        cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
        
        // Populating and running the wizard step happen once for this screen: when it returns to
        // the foreground its fields keep what the user typed, and no second wizard dialog is queued.
        if(populated)
        	return;
        populated = true;
        populateFields();
        
        
        
        if(SuperViewMobileApp.isConfigurationWizardEnabled()){
			// Only an UNDEFINED step advances to the introduction; any other stored step runs as
			// it is.
			if(wizardStep == ConfigurationWizardSteps.UNDEFINED)
				wizardStep = ConfigurationWizardSteps.INTRODUCE_WIZARD;
			
			performConfigurationWizardStep();
		}
    }
    
    protected void ok(){
    	Application application = ApplicationController.getActiveApplication();
    	
        TextView name = (TextView)findViewById(R.id.edit_name);
        TextView description = (TextView)findViewById(R.id.edit_description);
        TextView user = (TextView)findViewById(R.id.edit_user);
        TextView old_password = (TextView)findViewById(R.id.edit_pass_old);
        TextView password = (TextView)findViewById(R.id.edit_pass);
        TextView password_confirm = (TextView)findViewById(R.id.edit_pass_confirm);
        
        String n = name.getText().toString();
        String d = description.getText().toString();
        String u = user.getText().toString();
        String oldpwd = old_password.getText().toString();
        String pwd = password.getText().toString();
        String pwc = password_confirm.getText().toString();
        
        if (u.length() < 1) {
        	PopupMessage.show(ApplicationProperties.this, getString(R.string.user_empty) );
        	return;
        }
        
        // This check applies only when the application already has a password.
        if(old_password.getVisibility() == View.VISIBLE && !application.checkPass(oldpwd)){
        	PopupMessage.show(ApplicationProperties.this, getString(R.string.password_wrong) );
        	return;
        }
        
        if(!pwd.equals(pwc)){
        	PopupMessage.show(ApplicationProperties.this, getString(R.string.password_not_equal) );
        	return;
        }
        
        if(pwd.length() > 0){
            // A new password of 1 to 5 characters is refused; an empty one skips to the branch
            // below.
            if(pwd.length() < 6) {
            	PopupMessage.show(this, getString(R.string.error_invalid_pass_length));
            	return;
            }
	        try{
	        	ApplicationController.editApplication(n, d, u, pwd);
	        	// The screen closes only when editApplication returns normally; on an exception it
	        	// stays open with the input kept.
	        	finish();
	    	}catch(Exception e){
	    		SuperViewMobileApp.handleException(this, ApplicationProperties.class, e);
	    	}
        }else{
        	try{
        		// With no new password, the old-password field's text is passed on, and while that
        		// row is visible it was already checked above.
        		ApplicationController.editApplication(n, d, u, oldpwd);
        		finish();
        	}catch(Exception e){
        		SuperViewMobileApp.handleException(this, ApplicationProperties.class, e);
        	}
        }
    }
    
    protected void cancel(){
        this.finish();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// Returning false drops every touch while the wizard's wait runs.
    	if(interactionBlocked)
    		return false;
    	else
    		return super.dispatchTouchEvent(ev) ;
    }
    
    
    /**
     * Turns the wizard off globally and resets the step; running the UNDEFINED step afterwards
     * shows nothing.
     */
    private static void deactiveConfigurationWizard(){
		SuperViewMobileApp.setConfigurationWizardEnabled(false);
		setStepConfigurationWizard(ConfigurationWizardSteps.UNDEFINED.ordinal());
		performConfigurationWizardStep();
	}
    
    private static void setStepConfigurationWizard(int newStepConfigurationWizard) {
		// Takes an ordinal; a value outside the enum's range throws.
		wizardStep = ConfigurationWizardSteps.values()[newStepConfigurationWizard];
	}
    
    private static void performConfigurationWizardStep(){
			
		// INTRODUCE_WIZARD is the only step with a dialog.
		switch(wizardStep){
			case INTRODUCE_WIZARD: stepCWIntroduceWizard(); break;
			
			case UNDEFINED:
			default:
				break;
		}
			
	}
	
	
    
	// ************************************************************************************************************** //
	// 										CONFIGURATION WIZARD STEPS
	// ************************************************************************************************************** //
	
	
	public static enum ConfigurationWizardSteps{
		UNDEFINED, INTRODUCE_WIZARD;
	}
	
	
	// --------------------------------------------------------------------------------------------------------------- //
	// 												STEP CW_INTRODUCE_WIZARD
	// --------------------------------------------------------------------------------------------------------------- //
	
	private static void stepCWIntroduceWizard(){
		// OK resets the step and presses Cancel, closing the last started screen, while Interrupt
		// turns the wizard off. Dismissing the dialog with back changes nothing, so the step stays
		// INTRODUCE_WIZARD.
		String WIZARD_INTRODUCE_WIZARD_MSG = context.getString(R.string.configuration_wizard_application_properties_introduce);
		
		AlertDialog.Builder builder_dialog = new AlertDialog.Builder(context);
		builder_dialog.setTitle(getContext().getString(R.string.control_panel_configuration_wizard_title));
		builder_dialog.setMessage(WIZARD_INTRODUCE_WIZARD_MSG);
		builder_dialog.setCancelable(true);
		
		builder_dialog.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setStepConfigurationWizard(ConfigurationWizardSteps.UNDEFINED.ordinal());
				// performClick runs cancel() on the screen whose onStart stored this button.
				cancel.performClick();
			}
		});
		
		builder_dialog.setNegativeButton(getContext().getString(R.string.interrupt), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	deactiveConfigurationWizard();
	        }
	    });
		
		waitThenShows(1000, ApplicationProperties.class, builder_dialog);
	}
	
	
	private static Context getContext(){
		return context;
	}
	
	
	/**
	 * AsyncTask runs doInBackground on a worker thread and onPostExecute on the UI thread;
	 * source_class is used only to report a failed sleep.
	 */
	private static void waitThenShows(final int time, final Class<?> source_class, final AlertDialog.Builder builder_dialog){
		// The screen that built the dialog; it may be left or recreated during the wait
		final Activity screen = (Activity) context;
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				// Touches are blocked from when the worker starts until the wait ends.
				interactionBlocked = true;
				try{
					Thread.sleep(time);
				}catch(Exception e){
					// An interrupted sleep is reported, and the dialog is still shown afterwards.
					SuperViewMobileApp.handleException(null, source_class, e);
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// Only a screen still open has a window for the dialog.
				if(!screen.isFinishing() && !screen.isDestroyed())
					builder_dialog.show();
				// Touches are unblocked whether or not the dialog was shown.
				interactionBlocked = false;
			}
			
		}.execute();
		
	}
	
}
