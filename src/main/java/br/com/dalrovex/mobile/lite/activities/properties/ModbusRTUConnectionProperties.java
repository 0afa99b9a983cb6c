/*
 * Android screen that shows a Modbus RTU serial connection in form fields and builds a new
 * connection from them. onCreate installs the layout and fills four spinners: serial device paths
 * from SerialPortFinder, plus fixed baud-rate, data-bit and stop-bit lists with preset selections.
 * populateFields copies the inherited component's values into the fields, and getNewComponent
 * reads them back into a fresh ModbusRTUConnection. The spinners must already have their adapters
 * when populateFields runs, because it matches stored values against their items.
 */
package br.com.dalrovex.mobile.lite.activities.properties;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusRTUConnection;
import br.com.dalrovex.mobile.lite.util.SerialPortFinder;

/**
 * An Activity for showing and editing the properties of a ModbusRTUConnection.
 */
public class ModbusRTUConnectionProperties extends ComponentProperties {
	@Override
	protected void populateFields() {
		// component is inherited; when it is null the fields keep the selections set up in
		// onCreate.
		ModbusRTUConnection connection = (ModbusRTUConnection) component;
		if (connection == null)
			return;
		
		TextView editName = (TextView) findViewById(R.id.edit_name);
		TextView editDescription = (TextView) findViewById(R.id.edit_description);
		Spinner comboPort = (Spinner) findViewById(R.id.combo_port);
		Spinner comboBaudrate = (Spinner) findViewById(R.id.combo_baudrate);
		Spinner comboDatabits = (Spinner) findViewById(R.id.combo_databits);
		Spinner comboStopbits = (Spinner) findViewById(R.id.combo_stopbits);
		TextView editTimeout = (TextView) findViewById(R.id.edit_timeout);
		
		editName.setText(connection.getName());
		editDescription.setText(connection.getDescription());
		// Each spinner is set by comparing the stored value's text with each item in turn, and the
		// first match wins. With no match the current selection stays, so a baud rate of 300,
		// which is not in the list, leaves 9600 from onCreate selected.
		for (int i = 0; i < comboPort.getAdapter().getCount(); i++) {
			if (comboPort.getItemAtPosition(i).toString().equals(connection.getPortName())) {
				comboPort.setSelection(i);
				break;
			}
		}
		for (int i = 0; i < comboBaudrate.getAdapter().getCount(); i++) {
			// Numbers are compared as decimal strings, so a stored 19200 becomes "19200" and
			// selects index 4.
			if (comboBaudrate.getItemAtPosition(i).toString().equals(Integer.toString(connection.getBaudRate()))) {
				comboBaudrate.setSelection(i);
				break;
			}
		}
		for (int i = 0; i < comboDatabits.getAdapter().getCount(); i++) {
			if (comboDatabits.getItemAtPosition(i).toString().equals(Integer.toString(connection.getDataBits()))) {
				comboDatabits.setSelection(i);
				break;
			}
		}
		for (int i = 0; i < comboStopbits.getAdapter().getCount(); i++) {
			if (comboStopbits.getItemAtPosition(i).toString().equals(Integer.toString(connection.getStopBits()))) {
				comboStopbits.setSelection(i);
				break;
			}
			
		}
		// The timeout has no list of choices, so it is shown as plain decimal text that
		// getNewComponent parses back.
		editTimeout.setText(Integer.toString(connection.getTimeout()));
	}
	
	@Override
	protected ApplicationComponent getNewComponent() {
		TextView editName = (TextView) findViewById(R.id.edit_name);
		TextView editDescription = (TextView) findViewById(R.id.edit_description);
		Spinner combo_port = (Spinner) findViewById(R.id.combo_port);
		Spinner combo_baudrate = (Spinner) findViewById(R.id.combo_baudrate);
		Spinner combo_databits = (Spinner) findViewById(R.id.combo_databits);
		Spinner combo_stopbits = (Spinner) findViewById(R.id.combo_stopbits);
		TextView editTimeout = (TextView) findViewById(R.id.edit_timeout);
		
		// Each value starts at a fallback, "" or -1, which is kept when its read or parse throws.
		// A timeout field holding "12a" makes parseInt fail, so timeout stays -1. A spinner with
		// no selection returns null, toString throws, and port stays "". The other fields are
		// still read either way.
		String name = new String();
		String description = new String();
		String port = new String();
		int baudrate = -1;
		int databits = -1;
		int stopbits = -1;
		int timeout = -1;
		
		try { name = editName.getText().toString(); } catch (Exception e) {}
		try { description = editDescription.getText().toString(); } catch (Exception e) {}
		try { port = combo_port.getSelectedItem().toString(); } catch (Exception e) {}
		try { baudrate = Integer.parseInt(combo_baudrate.getSelectedItem().toString()); } catch (Exception e) {}
		try { databits = Integer.parseInt(combo_databits.getSelectedItem().toString()); } catch (Exception e) {}
		try { stopbits = Integer.parseInt(combo_stopbits.getSelectedItem().toString()); } catch (Exception e) {}
		try { timeout = Integer.parseInt(editTimeout.getText().toString()); } catch (Exception e) {}
		
		// The connection is built even when some values are fallbacks; nothing here checks them.
		return new ModbusRTUConnection(name, description, port, baudrate, databits, stopbits, timeout);
	}
	
	@Override
	protected ApplicationComponent getComponentForWizard(boolean newComponent) {
		// Only the name string differs between the new and the edited example. Both use port
		// "COM", 1200 baud, 8 data bits, 1 stop bit and timeout 100.
		if (newComponent)
			return new ModbusRTUConnection(getString(R.string.configuration_wizard_connection_rtu_example_name), getString(R.string.configuration_wizard_connection_rtu_example_description), "COM", 1200, 8, 1, 100);
		else
			return new ModbusRTUConnection(getString(R.string.configuration_wizard_connection_rtu_example_name_edited), getString(R.string.configuration_wizard_connection_rtu_example_description), "COM", 1200, 8, 1, 100);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modbus_rtu_connection_properties);
		setTitle(getString(R.string.connection_rtu_properties_title));
		
		Spinner combo_port = (Spinner) findViewById(R.id.combo_port);
		Spinner combo_baudrate = (Spinner) findViewById(R.id.combo_baudrate);
		Spinner combo_databits = (Spinner) findViewById(R.id.combo_databits);
		Spinner combo_stopbits = (Spinner) findViewById(R.id.combo_stopbits);
		
		// If listing serial devices throws, the error goes to SuperViewMobileApp.handleException
		// and the port spinner gets no adapter, but the remaining spinners are still set up.
		try {
			SerialPortFinder finder = new SerialPortFinder();
			ArrayAdapter<String> adapter_port = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, finder.getAllDevicesPath());
			combo_port.setAdapter(adapter_port);
		} catch (Exception e) {
			SuperViewMobileApp.handleException(this, getClass(), e);
		}
		
		ArrayAdapter<String> adapter_baudrate = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[] {"1200", "2400", "4800", "9600", "19200", "38400", "57600", "115200"});
		combo_baudrate.setAdapter(adapter_baudrate);
		// Index 3 in the list above is 9600 baud.
		combo_baudrate.setSelection(3);
		ArrayAdapter<String> adapter_databits = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[] {"5", "6", "7", "8"});
		combo_databits.setAdapter(adapter_databits);
		// Index 3 here is "8" data bits, and index 0 below is 1 stop bit.
		combo_databits.setSelection(3);
		ArrayAdapter<String> adapter_stopbits = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[] {"1", "2"});
		combo_stopbits.setAdapter(adapter_stopbits);
		combo_stopbits.setSelection(0);
	}
}
