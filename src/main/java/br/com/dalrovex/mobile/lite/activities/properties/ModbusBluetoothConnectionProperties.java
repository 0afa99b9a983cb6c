package br.com.dalrovex.mobile.lite.activities.properties;

import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;

// SHELL: to be written by its issue
public class ModbusBluetoothConnectionProperties extends ComponentProperties
{
	protected void populateFields() { }
	protected ApplicationComponent getNewComponent() { return null; }
	protected ApplicationComponent getComponentForWizard(boolean example) { return null; }
}
