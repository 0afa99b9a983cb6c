/*
 * Abstract base for monitoring-screen property screens that lets the user pick which tags, alarms
 * and formulae of the active application a screen shows. populateComponents builds the offered
 * list and a parallel checked-state array. Focusing the components field opens a multi-choice
 * dialog, and OK writes the checked items into that field as list text, which getComponentsField
 * parses back into MonitoringComponent objects. Subclasses pass the allowed kinds, the field to
 * focus next and the layout to the constructor, and must set screenComponents. populateComponents
 * must run before the dialog opens, because the dialog reads both lists it builds.
 */
package br.com.dalrovex.mobile.lite.activities.properties;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ConstantTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Formulae;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.TimestampTag;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base Activity for showing and editing the properties of a monitoring screen.
 */
public abstract class MonitoringScreenProperties extends ComponentProperties implements View.OnFocusChangeListener, DialogInterface.OnMultiChoiceClickListener {
	/**
	 * Offered components in a fixed order: all tags, then alarms, then formulae.
	 * selectedComponents uses the same indexes.
	 */
	protected List<MonitoringScreen.MonitoringComponent> possibleComponents;
	/** To be set by subclasses. */
	protected List<MonitoringScreen.MonitoringComponent> screenComponents;
	/**
	 * Checked state for each offered component. The dialog writes to it through onClick, and
	 * setComponentsField reads it.
	 */
	private boolean[] selectedComponents;
	private boolean allowTags;
	private boolean allowAlarms;
	private boolean allowFormulae;
	/**
	 * Id of the view that receives focus after the dialog's OK; it is looked up each time the
	 * dialog opens.
	 */
	private int nextFieldId;
	private int layoutId;
	
	public MonitoringScreenProperties(boolean allowTags, boolean allowAlarms, boolean allowFormulae, int nextFieldId, int layoutId) {
		this.allowTags = allowTags;
		this.allowAlarms = allowAlarms;
		this.allowFormulae = allowFormulae;
		this.nextFieldId = nextFieldId;
		this.layoutId = layoutId;
	}
	
	protected void populateComponents() {
		List<MonitoringScreen.MonitoringComponent> tags = new ArrayList<MonitoringScreen.MonitoringComponent>();
		List<MonitoringScreen.MonitoringComponent> alarms = new ArrayList<MonitoringScreen.MonitoringComponent>();
		List<MonitoringScreen.MonitoringComponent> formulaes = new ArrayList<MonitoringScreen.MonitoringComponent>();
		// Populate tags, alarms and formulaes.
		if (allowTags) {
			// Each kind is collected only when its flag allows it, taken from
			// ApplicationController's active application.
			for (Tag tag : ApplicationController.getActiveApplication().getTags())
				tags.add(new MonitoringScreen.MonitoringComponent(tag.getName(), tag.getClass()));
		}
		if (allowAlarms) {
			for (Alarm alarm : ApplicationController.getActiveApplication().getAlarms())
				alarms.add(new MonitoringScreen.MonitoringComponent(alarm.getName(), alarm.getClass()));
		}
		if (allowFormulae) {
			for (Formulae formulae : ApplicationController.getActiveApplication().getFormulaes())
				formulaes.add(new MonitoringScreen.MonitoringComponent(formulae.getName(), formulae.getClass()));
		}
		// A new array is all false, so the following setComponentsField writes "[]" into the
		// field. With 2 tags, 1 alarm and 3 formulae the length is 6, the alarm sits at index 2
		// and the formulae at 3 to 5.
		selectedComponents = new boolean[tags.size() + alarms.size() + formulaes.size()];
		possibleComponents = new ArrayList<MonitoringScreen.MonitoringComponent>();
		possibleComponents.addAll(tags);
		possibleComponents.addAll(alarms);
		possibleComponents.addAll(formulaes);
		setComponentsField(tags, alarms, formulaes);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		
		// Bind listeners.
		TextView editComponents = (TextView) findViewById(R.id.edit_components);
		// The dialog opens on focus rather than on click; see onFocusChange.
		editComponents.setOnFocusChangeListener(this);
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// which is the row in the dialog. It equals the index in selectedComponents because the
		// choices are listed in the same order: tags, then alarms, then formulae.
		selectedComponents[which] = isChecked;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus)
			return;
		// Losing focus does nothing; only gaining focus opens the dialog.
		showComponentsDialog();
	}
	
	protected void showComponentsDialog() {
		final List<MonitoringScreen.MonitoringComponent> tags = new ArrayList<MonitoringScreen.MonitoringComponent>();
		final List<MonitoringScreen.MonitoringComponent> alarms = new ArrayList<MonitoringScreen.MonitoringComponent>();
		final List<MonitoringScreen.MonitoringComponent> formulaes = new ArrayList<MonitoringScreen.MonitoringComponent>();
		for (MonitoringScreen.MonitoringComponent component : possibleComponents) {
			// Tags are recognised by a direct superclass of Tag, alarms and formulae by exact
			// class. possibleComponents is already grouped by kind, so this regrouping keeps
			// indexes aligned with selectedComponents.
			if (component.getComponentClass().getSuperclass().equals(Tag.class))
				tags.add(component);
			if (component.getComponentClass().equals(Alarm.class))
				alarms.add(component);
			if (component.getComponentClass().equals(Formulae.class))
				formulaes.add(component);
		}
		String[] tagNames = new String[tags.size()];
		for (int i = 0; i < tags.size(); i++)
			tagNames[i] = tags.get(i).getComponentName();
		String[] alarmNames = new String[alarms.size()];
		for (int i = 0; i < alarms.size(); i++)
			alarmNames[i] = alarms.get(i).getComponentName();
		String[] formulaeNames = new String[formulaes.size()];
		for (int i = 0; i < formulaes.size(); i++)
			formulaeNames[i] = formulaes.get(i).getComponentName();
		final List<String> choices = new ArrayList<String>();
		choices.addAll(Arrays.asList(tagNames));
		choices.addAll(Arrays.asList(alarmNames));
		choices.addAll(Arrays.asList(formulaeNames));
		
		// Set boolean array according to what is already on the screen.
		for (int i = 0; i < tags.size(); i++)
			selectedComponents[i] = screenComponents.contains(tags.get(i));
		// Pre-checks are rebuilt from screenComponents on every opening through List.contains,
		// which compares with MonitoringComponent's equals. They are not taken from the field
		// text, so a choice confirmed earlier but absent from screenComponents shows unchecked
		// again.
		for (int i = 0; i < alarms.size(); i++)
			selectedComponents[tags.size() + i] = screenComponents.contains(alarms.get(i));
		for (int i = 0; i < formulaes.size(); i++)
			selectedComponents[tags.size() + i + alarms.size()] = screenComponents.contains(formulaes.get(i));
		
		// Get the next field to focus after the dialog closes.
		final View nextView = findViewById(nextFieldId);
		
		// Show components select dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.components_management_select_components));
		// The same selectedComponents array is the dialog's initial state and is updated by
		// onClick, so OK sees the user's latest checks.
		builder.setMultiChoiceItems(choices.toArray(new String[0]), selectedComponents, this);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only OK rewrites the field; closing the dialog any other way leaves the text
				// unchanged.
				setComponentsField(tags, alarms, formulaes);
				dialog.dismiss();
				// Moving focus away lets the components field fire onFocusChange again the next
				// time it is focused; without this, focus would stay on the field and the dialog
				// could not reopen.
				nextView.requestFocus();
			}
		});
		builder.show();
	}
	
	private void setComponentsField(List<MonitoringScreen.MonitoringComponent> tags, List<MonitoringScreen.MonitoringComponent> alarms, List<MonitoringScreen.MonitoringComponent> formulaes) {
		List<MonitoringScreen.MonitoringComponent> components = new ArrayList<MonitoringScreen.MonitoringComponent>();
		// Add selected tags to the components list.
		for (int i = 0; i < tags.size(); i++) {
			if (selectedComponents[i])
				components.add(tags.get(i));
		}
		// Add selected alarms to the components list.
		for (int i = 0; i < alarms.size(); i++) {
			if (selectedComponents[tags.size() + i])
				components.add(alarms.get(i));
		}
		// Add selected formulaes to the components list.
		for (int i = 0; i < formulaes.size(); i++) {
			if (selectedComponents[tags.size() + i + alarms.size()])
				components.add(formulaes.get(i));
		}
		
		// Show components.
		TextView editComponents = (EditText) findViewById(R.id.edit_components);
		// List.toString joins each component's text as "[a, b]", and getComponentsField relies on
		// this shape.
		editComponents.setText(components.toString());
	}

	/**
	 * Reads back the components field's "[Classe - nome, ...]" text (as ChartScreenProperties does)
	 * for the list and map screens; an empty or malformed text gives the items read so far.
	 */
	protected List<MonitoringScreen.MonitoringComponent> getComponentsField() {
		List<MonitoringScreen.MonitoringComponent> result = new ArrayList<MonitoringScreen.MonitoringComponent>();
		try {
			String components = ((TextView) findViewById(R.id.edit_components)).getText().toString();
			// Strips the brackets. "[Alarm - High, PhysicalTag - Level]" gives the items "Alarm -
			// High" and "PhysicalTag - Level", each read as type then name. Names must not contain
			// ", " or " - " to come back whole. "[]" leaves "", which has no " - ", so index 1
			// throws and the result stays empty.
			components = components.substring(1, components.length()-1);
			for (String componentItem : components.split(", ")) {
				String componentName = componentItem.split(" - ")[1];
				String componentType = componentItem.split(" - ")[0];
				Class<? extends ApplicationComponent> monitoredComponentClass = null;
				// A type text matching none of these simple names leaves the class null, and the
				// item is still added.
				for (Class<? extends ApplicationComponent> type : Arrays.asList(PhysicalTag.class, ConstantTag.class, TimestampTag.class, Alarm.class, Formulae.class)) {
					if (componentType.equals(type.getSimpleName()))
						monitoredComponentClass = type;
				}
				result.add(new MonitoringScreen.MonitoringComponent(componentName, monitoredComponentClass));
			}
		} catch (Exception e) {}
		return result;
	}
}
