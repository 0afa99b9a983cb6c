/*
 * Android screen that edits a plain Modbus TCP connection through six text fields. populateFields
 * writes the inherited component's name, description, IP, port, reconnection interval and timeout
 * into the fields. getNewComponent turns the field text back into a new ModbusTCPConnection.
 * getComponentForWizard returns a fixed example, and an item selection puts the library's default
 * Modbus port back into the port field.
 */
package br.com.dalrovex.mobile.lite.activities.properties;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusTCPConnection;

import net.wimpi.modbus.Modbus;

/**
 * An Activity for showing and editing the properties of a ModbusTCPConnection.
 */
public class ModbusTCPConnectionProperties extends ComponentProperties implements AdapterView.OnItemSelectedListener {
	@Override
	protected void populateFields() {
		// Nothing is filled in when there is no component to show.
		ModbusTCPConnection connection = (ModbusTCPConnection) component;
		if (connection == null)
			return;
		
		TextView editName = (TextView) findViewById(R.id.edit_name);
		TextView editDescription = (TextView) findViewById(R.id.edit_description);
		TextView editIP = (TextView) findViewById(R.id.edit_ip);
		TextView editPort = (TextView) findViewById(R.id.edit_port);
		TextView editInterval = (TextView) findViewById(R.id.edit_interval);
		TextView editTimeout = (TextView) findViewById(R.id.edit_timeout);
		
		editName.setText(connection.getName());
		editDescription.setText(connection.getDescription());
		editIP.setText(connection.getIp());
		// Port, interval and timeout become decimal strings, the form that the parsing in
		// getNewComponent expects.
		editPort.setText(Integer.toString(connection.getPort()));
		editInterval.setText(Integer.toString(connection.getReconnectionInterval()));
		editTimeout.setText(Integer.toString(connection.getTimeout()));
	}
	
	@Override
	protected ApplicationComponent getNewComponent() {
		TextView editName = (TextView) findViewById(R.id.edit_name);
		TextView editDescription = (TextView) findViewById(R.id.edit_description);
		TextView editIP = (TextView) findViewById(R.id.edit_ip);
		TextView editPort = (TextView) findViewById(R.id.edit_port);
		TextView editInterval = (TextView) findViewById(R.id.edit_interval);
		TextView editTimeout = (TextView) findViewById(R.id.edit_timeout);
		
		// A field that cannot be read or parsed keeps its starting value. An interval of "sixty"
		// throws NumberFormatException, which is ignored, so interval is -1 in the new connection.
		String name = new String();
		String description = new String();
		String ip = new String();
		int port = -1;
		int interval = -1;
		int timeout = -1;
		
		try { name = editName.getText().toString(); } catch (Exception e) {}
		try { description = editDescription.getText().toString(); } catch (Exception e) {}
		try { ip = editIP.getText().toString(); } catch (Exception e) {}
		try { port = Integer.parseInt(editPort.getText().toString()); } catch (Exception e) {}
		try { interval = Integer.parseInt(editInterval.getText().toString()); } catch (Exception e) {}
		try { timeout = Integer.parseInt(editTimeout.getText().toString()); } catch (Exception e) {}
		
		return new ModbusTCPConnection(name, description, ip, port, interval, timeout);
	}
	
	@Override
	protected ApplicationComponent getComponentForWizard(boolean newComponent) {
		// The new and edited examples share host localhost, port 502, interval 60 and timeout 30
		// and differ only in the name resource.
		if (newComponent)
			return new ModbusTCPConnection(getString(R.string.configuration_wizard_connection_tcp_example_name), getString(R.string.configuration_wizard_connection_tcp_example_description), "localhost", 502, 60, 30);
		else
			return new ModbusTCPConnection(getString(R.string.configuration_wizard_connection_tcp_example_name_edited), getString(R.string.configuration_wizard_connection_tcp_example_description), "localhost", 502, 60, 30);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modbus_tcp_connection_properties);
		setTitle(getString(R.string.connection_tcp_properties_title));
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// The selected position is ignored; the port text is always replaced by
		// Modbus.DEFAULT_PORT.
		TextView editPort = (TextView) findViewById(R.id.edit_port);
		editPort.setText(Integer.toString(Modbus.DEFAULT_PORT));
	}
	
	/**
	 * With nothing selected the port text is not touched.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
