/*
 * This is the edit screen for a formula component. populateFields copies the stored Formulae into
 * four text fields, and getNewComponent reads them back into a new Formulae, falling back to
 * defaults when reading or parsing fails. getComponentForWizard returns fixed examples.
 */
package br.com.dalrovex.mobile.lite.activities.properties;

import android.os.Bundle;
import android.widget.TextView;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Formulae;

/**
 * An Activity for showing and editing the properties of a Formulae: a formula over tag names and
 * its refresh interval in milliseconds.
 */
public class FormulaeProperties extends ComponentProperties {
	@Override
	protected void populateFields() {
		Formulae formulae = (Formulae) component;
		// With no component, the fields keep whatever the layout gives them.
		if (formulae == null)
			return;
		
		TextView editName = (TextView) findViewById(R.id.edit_name);
		TextView editDescription = (TextView) findViewById(R.id.edit_description);
		TextView editFormulae = (TextView) findViewById(R.id.edit_formulae);
		TextView editRefreshInterval = (TextView) findViewById(R.id.edit_refresh_interval);
		
		editName.setText(formulae.getName());
		editDescription.setText(formulae.getDescription());
		editFormulae.setText(formulae.getFormulae());
		// The interval is written as a plain decimal integer, the form that getNewComponent parses
		// back.
		editRefreshInterval.setText(Integer.toString(formulae.getRefreshInterval()));
	}
	
	@Override
	protected ApplicationComponent getNewComponent() {
		TextView editName = (TextView) findViewById(R.id.edit_name);
		TextView editDescription = (TextView) findViewById(R.id.edit_description);
		TextView editFormulae = (TextView) findViewById(R.id.edit_formulae);
		TextView editRefreshInterval = (TextView) findViewById(R.id.edit_refresh_interval);
		
		String name = new String();
		String description = new String();
		String formulae = new String();
		// This stays -1 when the field is empty or not an int. For example, "500" gives 500, while
		// "1.5" or "" throws and leaves -1.
		int refreshInterval = -1;
		
		try { name = editName.getText().toString(); } catch (Exception e) {}
		try { description = editDescription.getText().toString(); } catch (Exception e) {}
		// The controller refuses a formula that does not parse.
		try { formulae = editFormulae.getText().toString(); } catch (Exception e) {}
		try { refreshInterval = Integer.parseInt(editRefreshInterval.getText().toString()); } catch (Exception e) {}
		
		// The formula text and interval are passed unchecked.
		return new Formulae(name, description, formulae, refreshInterval);
	}
	
	@Override
	protected ApplicationComponent getComponentForWizard(boolean newComponent) {
		// Both examples use the formula "2 * 3" with a 1000 ms interval and differ only in the
		// name.
		if (newComponent)
			return new Formulae(getString(R.string.configuration_wizard_formulae_example_name), getString(R.string.configuration_wizard_formulae_example_description), "2 * 3", 1000);
		else
			return new Formulae(getString(R.string.configuration_wizard_formulae_example_name_edited), getString(R.string.configuration_wizard_formulae_example_description), "2 * 3", 1000);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This sets the layout that supplies the edit_* ids the other methods look up.
		setContentView(R.layout.formulae_properties);
		setTitle(getString(R.string.formulae_properties_title));
	}
}
