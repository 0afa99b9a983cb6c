/*
 * Activity screen that shows and edits the properties of a Modbus Bluetooth connection.
 * populateFields copies an existing connection's name, description, device MAC, UUID and
 * reconnection interval into five edit fields of the modbus_bluetooth_connection_properties
 * layout. getNewComponent reads those same fields back into a new ModbusBluetoothConnection.
 * getComponentForWizard returns fixed example values and reads no field input. Both field methods
 * find their views by id, so they need the layout set in onCreate.
 */
package br.com.dalrovex.mobile.lite.activities.properties;

import android.os.Bundle;
import android.widget.TextView;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusBluetoothConnection;

/**
 * An Activity for showing and editing the properties of a ModbusBluetoothConnection.
 */
public class ModbusBluetoothConnectionProperties extends ComponentProperties {
	@Override
	protected void populateFields() {
		// The connection comes from the component field of ComponentProperties; when it is null
		// the method returns and the fields keep whatever the layout gives them.
		ModbusBluetoothConnection connection = (ModbusBluetoothConnection) component;
		if (connection == null)
			return;
		
		TextView editName = (TextView) findViewById(R.id.edit_name);
		TextView editDescription = (TextView) findViewById(R.id.edit_description);
		TextView editMAC = (TextView) findViewById(R.id.edit_mac);
		TextView editUUID = (TextView) findViewById(R.id.edit_uuid);
		TextView editInterval = (TextView) findViewById(R.id.edit_interval);
		
		editName.setText(connection.getName());
		editDescription.setText(connection.getDescription());
		editMAC.setText(connection.getDeviceMAC());
		editUUID.setText(connection.getUUID());
		// The interval is an int, so it is turned into text first; for example, 60 shows as "60".
		editInterval.setText(Integer.toString(connection.getReconnectionInterval()));
	}
	
	@Override
	protected ApplicationComponent getNewComponent() {
		TextView editName = (TextView) findViewById(R.id.edit_name);
		TextView editDescription = (TextView) findViewById(R.id.edit_description);
		TextView editMAC = (TextView) findViewById(R.id.edit_mac);
		TextView editUUID = (TextView) findViewById(R.id.edit_uuid);
		TextView editInterval = (TextView) findViewById(R.id.edit_interval);
		
		String name = new String();
		String description = new String();
		// Empty rather than null: getDeviceMAC upper-cases the stored MAC.
		String mac = new String();
		String uuid = new String();
		int interval = -1;
		
		try { name = editName.getText().toString(); } catch (Exception e) {}
		try { description = editDescription.getText().toString(); } catch (Exception e) {}
		try { mac = editMAC.getText().toString(); } catch (Exception e) {}
		try { uuid = editUUID.getText().toString(); } catch (Exception e) {}
		// Text that does not parse, such as an empty field or "abc", leaves the interval at -1,
		// while "30" gives 30. Each read has its own try, so one failure does not discard the
		// other values.
		try { interval = Integer.parseInt(editInterval.getText().toString()); } catch (Exception e) {}
		
		return new ModbusBluetoothConnection(name, description, mac, uuid, interval);
	}
	
	/**
	 * The new and edited wizard components differ only in their name string; both use an all-zero
	 * MAC and a 60 interval.
	 */
	@Override
	protected ApplicationComponent getComponentForWizard(boolean newComponent) {
		// Serial Port Profile UUID, which Modbus Bluetooth devices offer.
		if (newComponent)
			return new ModbusBluetoothConnection(getString(R.string.configuration_wizard_connection_tcp_example_name), getString(R.string.configuration_wizard_connection_tcp_example_description), "00:00:00:00:00:00", "00001101-0000-1000-8000-00805F9B34FB", 60);
		else
			return new ModbusBluetoothConnection(getString(R.string.configuration_wizard_connection_tcp_example_name_edited), getString(R.string.configuration_wizard_connection_tcp_example_description), "00:00:00:00:00:00", "00001101-0000-1000-8000-00805F9B34FB", 60);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any findViewById in this activity, since the edit_* ids belong to this
		// layout.
		setContentView(R.layout.modbus_bluetooth_connection_properties);
		setTitle(getString(R.string.connection_bluetooth_properties_title));
	}
}
