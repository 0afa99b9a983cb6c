/*
 * Bluetooth Modbus connection settings: device address, UUID string and reconnection interval, all
 * fixed at construction.
 */
package br.com.dalrovex.mobile.lite.classes.applicationcomponents;

public class ModbusBluetoothConnection extends Connection {

	private static final long serialVersionUID = 1L;

	private String deviceMAC;
	private String uuid;
	private int reconnectionInterval;

	public ModbusBluetoothConnection(String name, String description,
			String deviceMAC, String uuid, int reconnectionInterval) {
		super(name, description, true);
		this.deviceMAC = deviceMAC;
		this.uuid = uuid;
		this.reconnectionInterval = reconnectionInterval;
	}

	public String getDeviceMAC() {
		// Returns the address upper-cased while the stored string keeps the case it was given; a
		// null address raises NullPointerException here.
		return deviceMAC.toUpperCase();
	}

	public String getUUID() {
		return uuid;
	}

	public int getReconnectionInterval() {
		return reconnectionInterval;
	}
}
