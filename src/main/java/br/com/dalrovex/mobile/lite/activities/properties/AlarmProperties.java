/*
 * Edits an alarm on an Android form: populateFields copies an existing alarm into the widgets,
 * getNewComponent parses the widgets back into a new Alarm, and getComponentForWizard supplies
 * fixed sample alarms. The components field is filled through a multi-choice dialog that opens
 * when the field gains focus. The selectedComponents array holds one check flag per tag followed
 * by one per formula, and the dialog's OK button turns those flags into the alarm's component list
 * and the field's text. Latitude and longitude come either from a one-off device location request
 * or from the map screen, whose result onActivityResult stores in fields and onResume writes into
 * the form.
 */
package br.com.dalrovex.mobile.lite.activities.properties;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.activities.MapVisualization;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ConstantTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Formulae;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.util.MyLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlarmProperties extends ComponentProperties implements DialogInterface.OnMultiChoiceClickListener, View.OnFocusChangeListener, View.OnClickListener{
	/**
	 * Coordinates returned by the map screen, held until onResume can write them into the form.
	 */
	private Double global_lat = 0.0, global_lng = 0.0;
	/**
	 * Marks a pending map result, so onResume writes the coordinates once and later resumes keep
	 * whatever the user typed.
	 */
	private boolean new_latlng = false;
	/**
	 * Check flags shared by populateFields, the dialog listener and the dialog's OK button, with
	 * tags first and formulas after; e.g. 3 tags and 2 formulas give 5 flags, and index 3 is the
	 * first formula.
	 */
	private boolean[] selectedComponents;
	/**
	 * Components chosen for the alarm, taken from the edited alarm or set by the dialog's OK
	 * button.
	 */
	private List<MonitoringScreen.MonitoringComponent> alarmComponents;
	
	@Override
	protected void populateFields() {
        List<Tag> monitoringTags = ApplicationController.getActiveApplication().getTags();
        List<Formulae> monitoringFormulaes = ApplicationController.getActiveApplication().getFormulaes();
        // Sized before the null check so the picker can still index it when a new alarm is being
        // created; every entry starts unchecked, and an edited alarm's own components are checked
        // below.
        selectedComponents = new boolean[monitoringTags.size() +monitoringFormulaes.size()];

    	TextView edit_lat = (TextView)findViewById(R.id.edit_latitude);
        TextView edit_lng = (TextView)findViewById(R.id.edit_longitude);
        
        Alarm alarm = (Alarm)component;
        // A null component leaves every widget as the layout defines it; only the flag array above
        // is prepared.
        if(alarm == null)
        	return;
        
        TextView name = (TextView) findViewById(R.id.edit_name);
        TextView description = (TextView) findViewById(R.id.edit_description);
		Spinner type = (Spinner) findViewById(R.id.combo_type);
		TextView components = (TextView) findViewById(R.id.edit_components);
		TextView verificationInterval = (TextView) findViewById(R.id.edit_verification_interval);
		TextView activationValue = (TextView) findViewById(R.id.edit_activation_value);
		TextView activationDebounce = (TextView) findViewById(R.id.edit_activation_debounce);
		TextView deactivationValue = (TextView) findViewById(R.id.edit_deactivation_value);
		TextView deactivationDebounce = (TextView) findViewById(R.id.edit_deactivation_debounce);

		name.setText(alarm.getName());
		description.setText(alarm.getDescription());
		// Spinner positions equal AlarmTypes ordinals because onCreate builds the options array
		// indexed by ordinal.
		type.setSelection(alarm.getType().ordinal());
		// The list's toString text is what getNewComponent later strips of its brackets and splits
		// back into components.
		components.setText(alarm.getComponents().toString());
		verificationInterval.setText(Integer.toString(alarm.getVerificationInterval()));
		activationValue.setText(Double.toString(alarm.getActivationValue()));
		activationDebounce.setText(Double.toString(alarm.getActivationDebounce()));
		deactivationValue.setText(Double.toString(alarm.getDeactivationValue()));
		deactivationDebounce.setText(Double.toString(alarm.getDeactivationDebounce()));
		edit_lat.setText(Double.toString(alarm.getLatitude()));
		edit_lng.setText(Double.toString(alarm.getLongitude()));
		alarmComponents = alarm.getComponents();
		// A tag's flag is true when the alarm's list holds an equal MonitoringComponent built from
		// the tag's name and runtime class, as judged by MonitoringComponent's equals.
		for (int i = 0; i < monitoringTags.size(); i++)
			selectedComponents[i] = alarmComponents.contains(new MonitoringScreen.MonitoringComponent(monitoringTags.get(i).getName(), monitoringTags.get(i).getClass()));
		// Formula flags are offset by the tag count to match the dialog's item order.
		for (int i = 0; i < monitoringFormulaes.size(); i++)
			selectedComponents[monitoringTags.size() + i] = alarmComponents.contains(new MonitoringScreen.MonitoringComponent(monitoringFormulaes.get(i).getName(), monitoringFormulaes.get(i).getClass()));
	}
	
	/**
	 * Each field is read in its own try, so an unreadable or unparsable field keeps the default
	 * set below (empty text, HIGH, no components, interval -1, zeros) instead of failing the whole
	 * alarm.
	 */
	@Override
	protected ApplicationComponent getNewComponent() {
		TextView name = (TextView) findViewById(R.id.edit_name);
		TextView description = (TextView) findViewById(R.id.edit_description);
		Spinner type = (Spinner) findViewById(R.id.combo_type);
		TextView components = (TextView) findViewById(R.id.edit_components);
		TextView verificationInterval = (TextView) findViewById(R.id.edit_verification_interval);
		TextView activationValue = (TextView) findViewById(R.id.edit_activation_value);
		TextView activationDebounce = (TextView) findViewById(R.id.edit_activation_debounce);
		TextView deactivationValue = (TextView) findViewById(R.id.edit_deactivation_value);
		TextView deactivationDebounce = (TextView) findViewById(R.id.edit_deactivation_debounce);
		TextView latitude = (TextView) findViewById(R.id.edit_latitude);
		TextView longitude = (TextView) findViewById(R.id.edit_longitude);
		
		String name_ = new String();
		String description_ = new String();
		Alarm.AlarmTypes type_ = Alarm.AlarmTypes.HIGH;
		List <MonitoringScreen.MonitoringComponent> components_ = new ArrayList<MonitoringScreen.MonitoringComponent>();
		int verificationInterval_ = -1;
		double activationValue_ = 0.0, activationDebounce_ = 0.0, deactivationValue_ = 0.0, deactivationDebounce_ = 0.0;
		double latitude_ = 0.0, longitude_ = 0.0;
		
	    try{
	    	name_ =  name.getText().toString();
	    }catch (Exception e){	}
	    
    	try{
	    	description_ =  description.getText().toString();
	    }catch (Exception e){	}
	    
	    try{
	    	type_ =  Alarm.AlarmTypes.values()[type.getSelectedItemPosition()];
	    }catch (Exception e){	}
	    
    	try{
    		// The field holds a list text like "[Type - name, Type - name]"
    		String components_str = components.getText().toString();
    		// Dropping the first and last characters removes the brackets. "[]" becomes "", whose
    		// single empty entry has no " - ", so the index below throws, the catch ends the loop,
    		// and the list stays empty. Empty text makes substring throw, with the same result.
    		components_str = components_str.substring(1, components_str.length() - 1);
    		for (String c : components_str.split(", ")){
        		// An entry without " - " throws here, and the outer catch keeps only the
        		// components added before it.
        		String c_name = c.split(" - ")[1];
        		String c_type = c.split(" - ")[0];
        		Class<? extends ApplicationComponent> c_class = null;
        		// Types are matched by simple class name; an entry of any other type is skipped
        		// and the rest are still read.
        		if(c_type.equals(PhysicalTag.class.getSimpleName())){
        			c_class = PhysicalTag.class;
        		}else if(c_type.equals(ConstantTag.class.getSimpleName())){
        			c_class = ConstantTag.class;
        		}else if(c_type.equals(Formulae.class.getSimpleName())){
        			c_class = Formulae.class;
        		}else{
        			continue;
        		}
        		
        		
        		components_.add(new MonitoringScreen.MonitoringComponent(c_name, c_class));
    		}
	    }catch (Exception e){	}
    	
    	try{
	    	// A blank or non-integer interval leaves -1.
	    	verificationInterval_ =  Integer.parseInt(verificationInterval.getText().toString());
	    }catch (Exception e){	}
    	
    	try{
	    	activationValue_ =  Double.parseDouble(activationValue.getText().toString());
	    }catch (Exception e){	}
    	
    	try{
	    	activationDebounce_ =  Double.parseDouble(activationDebounce.getText().toString());
	    }catch (Exception e){	}
    	
    	try{
	    	deactivationValue_ =  Double.parseDouble(deactivationValue.getText().toString());
	    }catch (Exception e){	}
    	
    	try{
	    	deactivationDebounce_ =  Double.parseDouble(deactivationDebounce.getText().toString());
	    }catch (Exception e){	}
	    
	    try{
	    	latitude_ =  Double.parseDouble(latitude.getText().toString());
	    }catch (Exception e){	}
	    
	    try{
	    	longitude_ =  Double.parseDouble(longitude.getText().toString());
	    }catch (Exception e){	}
    	
    	// The argument order must match Alarm's constructor: the interval, then activation and
    	// deactivation value/debounce pairs, then latitude and longitude.
    	return new Alarm(	name_, description_, type_, components_, 
    						verificationInterval_, activationValue_, activationDebounce_, 
    						deactivationValue_, deactivationDebounce_, latitude_, longitude_);
    }
	
	
	/**
	 * The two samples differ only in their name string. Each uses HIGH, a 1000 interval,
	 * activation 1.0 and deactivation -1.0, with zero debounces and zero coordinates.
	 */
	@Override
	protected ApplicationComponent getComponentForWizard(boolean creationMode) {
		ApplicationComponent component;
		// Both samples monitor the application's first tag, or the wizard's tag sample when it has none.
		List<Tag> tags = ApplicationController.getActiveApplication().getTags();
		List<MonitoringScreen.MonitoringComponent> components = new ArrayList<MonitoringScreen.MonitoringComponent>();
		if (tags.isEmpty())
			components.add(new MonitoringScreen.MonitoringComponent(getString(R.string.configuration_wizard_tag_physical_example_name), PhysicalTag.class));
		else
			components.add(new MonitoringScreen.MonitoringComponent(tags.get(0).getName(), tags.get(0).getClass()));
		
		if( creationMode ){
			component = new Alarm (	getString(R.string.configuration_wizard_alarm_example_name), 
										getString(R.string.configuration_wizard_alarm_example_description),
										Alarm.AlarmTypes.HIGH,
										components,
										1000,
										1.0, 0.0,
										-1.0, 0.0,
										0.0, 0.0
								);
		}else{
			component = new Alarm (	getString(R.string.configuration_wizard_alarm_example_name_edited), 
										getString(R.string.configuration_wizard_alarm_example_description),
										Alarm.AlarmTypes.HIGH,
										components,
										1000,
										1.0, 0.0,
										-1.0, 0.0,
										0.0, 0.0
								);
		}
		
		return component;
	}
	
	
	@Override
	@SuppressWarnings("rawtypes")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before any findViewById here or in populateFields.
		setContentView(R.layout.alarm_properties);
		this.setTitle( getString(R.string.alarm_properties_title) );
		
		Spinner type = (Spinner) findViewById(R.id.combo_type);
		TextView components = (TextView) findViewById(R.id.edit_components);
		Button btnActualLocation = (Button)findViewById(R.id.button_location_actual);
		Button btnMapLocation = (Button)findViewById(R.id.button_location_map);
		
		// Each label is placed at its type's ordinal, so a spinner position maps straight back to
		// AlarmTypes.values().
		String[] options = new String[Alarm.AlarmTypes.values().length]; 
		options[Alarm.AlarmTypes.HIGH.ordinal()] = getString(R.string.component_alarm_high);
		options[Alarm.AlarmTypes.LOW.ordinal()] = getString(R.string.component_alarm_low);
		type.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, options));
        
        // A focus listener rather than a click listener opens the picker, so the field cannot be
        // typed into without the dialog appearing.
        components.setOnFocusChangeListener(this);
        
        btnActualLocation.setOnClickListener(this);
        btnMapLocation.setOnClickListener(this);

	}
	
	/**
	 * Asks once for the device location without blocking; when the network provider is off, it
	 * only shows the settings prompt and returns.
	 */
	private void setLocationFromPosition() {
		if(!checkLocalizationAcessibilty())
			return;
		
		try {
			// The dialog is cancelable, and is dismissed once the location (or none) arrives.
			ProgressDialog dialog = ProgressDialog.show(this, "", 
					getString(R.string.loading_localization), true);

	        dialog.setCancelable(true);
	        
			MyLocation myLocation = new MyLocation();
			// A null location writes 0.0 into both fields.
			myLocation.getLocation(this, new MyLocation.LocationResult() {
				
				@Override
				public void gotLocation(Location location) {
					dialog.dismiss();
					if(location == null) 
						setLocation(0., 0.);
					else
						setLocation(location.getLatitude(), location.getLongitude());
				}
			  });
		}
		catch (Exception e) {
			// A failure starting the request goes to the app's handler; the progress dialog is not
			// dismissed here.
			SuperViewMobileApp.handleException(this, getClass(), e);
		}
	}
	
	/**
	 * Request code 0 is not checked in onActivityResult, so any non-cancelled result is read as
	 * coordinates.
	 */
	private void setLocationFromMap() {
		Intent mapVisualization = new Intent(this, MapVisualization.class);
		this.startActivityForResult(mapVisualization, 0);
	}
	
	/**
	 * Only the network provider is tested. When it is off, this returns false at once without
	 * waiting for the user's choice, so after enabling location the user must press the button
	 * again.
	 */
	private boolean checkLocalizationAcessibilty(){
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		if(!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle(getString(R.string.localization));
			alertDialog.setMessage(getString(R.string.request_enable_localization));
			alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(myIntent);
                }
            });
			alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
			alertDialog.show();
			return false;
		}
		return true;
	}
	
	/**
	 * runOnUiThread lets the location callback call this from any thread; on the UI thread the
	 * Runnable runs immediately.
	 */
	private void setLocation(double latitude, double longitude){
		final double newLatitude = latitude;
		final double newLongitude = longitude;
		
		TextView edit_lat = (TextView)findViewById(R.id.edit_latitude);
		TextView edit_lng = (TextView)findViewById(R.id.edit_longitude);
		
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				edit_lat.setText(Double.toString(newLatitude));
				edit_lng.setText(Double.toString(newLongitude));
			}
		});
		
	}
	
	@Override
	public void onClick(DialogInterface di, int item, boolean isChecked) {
		// item indexes the dialog list, which is ordered like the flag array, so toggles land on
		// the matching tag or formula.
		selectedComponents[item] = isChecked;
	}

	@Override
	public void onFocusChange(View components, boolean hasFocus) {
		// Losing focus does nothing; only gaining it opens the picker.
		if(!hasFocus)
			return;
		
    	final List<Tag> tags;
    	try{
    		tags = ApplicationController.getActiveApplication().getTags();
    	}catch(Exception e){
    		// If the application's lists cannot be read, the message is shown as a toast and no
    		// dialog opens.
    		Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	final List<Formulae> formulaes;
    	try{
    		formulaes = ApplicationController.getActiveApplication().getFormulaes();
    	}catch(Exception e){
    		Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    		return;
    	}
		
		String[] tagsArray = new String[tags.size()];
		for(int i = 0; i < tags.size(); i++){
			tagsArray[i] = tags.get(i).getName();
		}
		
		String[] formulaesArray = new String[formulaes.size()];
		for(int i = 0; i < formulaes.size(); i++){
			formulaesArray[i] = formulaes.get(i).getName();
		}
		
		// Tag names then formula names, in the same order as the flags.
		List <String> monitoringComponents = new ArrayList<String>();
		monitoringComponents.addAll(Arrays.asList(tagsArray));
		monitoringComponents.addAll(Arrays.asList(formulaesArray));
		
		final EditText fieldComponents = (EditText)findViewById(R.id.edit_components);
		final EditText fieldInterval = (EditText) findViewById(R.id.edit_verification_interval);
       
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle( getString(R.string.components_management_select_components) );
	    String[] dialogItems = monitoringComponents.toArray(new String[0]);
	    // The current flags decide which items start checked, and this activity's onClick records
	    // each toggle.
	    builder.setMultiChoiceItems(dialogItems, selectedComponents, this);
	    
	    builder.setPositiveButton( getString(R.string.ok), new DialogInterface.OnClickListener() {
        	@Override
        	public void onClick(DialogInterface dialog, int id) {
        		List<MonitoringScreen.MonitoringComponent> selectedComponents = new ArrayList<MonitoringScreen.MonitoringComponent>();
    			int i;
    			// After this loop i equals the tag count, which the formula loop uses as its
    			// offset.
    			for(i=0; i<tags.size(); i++){
    				if(AlarmProperties.this.selectedComponents[i])
    					selectedComponents.add(new MonitoringScreen.MonitoringComponent(tags.get(i).getName(), tags.get(i).getClass()));
    			}
    			
    			// Formulae selections follow the tags in the checked-items array
    			for(int j=0; j<formulaes.size(); j++){
    				if(AlarmProperties.this.selectedComponents[j + i])
    					selectedComponents.add(new MonitoringScreen.MonitoringComponent(formulaes.get(j).getName(), formulaes.get(j).getClass()));
    			}
    			
    			// Only OK replaces the chosen components and the field text.
    			AlarmProperties.this.alarmComponents = selectedComponents;
    			fieldComponents.setText(selectedComponents.toString());
    			// Moving focus off the components field lets it gain focus again later, which is
    			// what reopens the picker.
    			fieldInterval.requestFocus();
        	}
        });
	   
	    builder.show();
		
	}

	@Override
	public void onClick(View button) {
		if (button.getId() == R.id.button_location_actual)
			setLocationFromPosition();
		else if (button.getId() == R.id.button_location_map)
			setLocationFromMap();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled map screen leaves the stored coordinates and the pending flag untouched.
		if (resultCode == RESULT_CANCELED)
			return;
		
		// Missing extras fall back to 0.0.
		global_lat = data.getDoubleExtra("LATITUDE", 0.0);
		global_lng = data.getDoubleExtra("LONGITUDE", 0.0);
		new_latlng = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Writes a pending map result, then clears the flag so later resumes do not overwrite the
		// user's edits.
		if (new_latlng) {
			setLocation(global_lat, global_lng);
			new_latlng = false;
		}
	}
}
