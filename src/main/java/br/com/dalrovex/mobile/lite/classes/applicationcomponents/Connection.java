/*
 * Abstract base for the Modbus connection types, declaring the protocol enum and Modbus
 * function-code constants; it adds no fields to ApplicationComponent.
 */
package br.com.dalrovex.mobile.lite.classes.applicationcomponents;

public abstract class Connection extends ApplicationComponent {

	private static final long serialVersionUID = 1L;
	/**
	 * Values 1 to 6 match the standard Modbus function codes for the named read and write
	 * operations.
	 */
	public static final int MODBUS_READ_COILS = 1;
	public static final int MODBUS_READ_DISCRET_INPUTS = 2;
	public static final int MODBUS_READ_HOLDING_REGISTERS = 3;
	public static final int MODBUS_READ_INPUT_REGISTERS = 4;
	public static final int MODBUS_WRITE_SINGLE_COIL = 5;
	public static final int MODBUS_WRITE_SINGLE_REGISTER = 6;

	public enum ConnectionProtocols {
		MODBUS_TCP, MODBUS_RTU, MODBUS_RTUoverTCP, MODBUS_BLUETOOTH
	}

	protected Connection() {
	}

	public Connection(String name, String description, boolean status) {
		super(name, description, status);
	}
}
