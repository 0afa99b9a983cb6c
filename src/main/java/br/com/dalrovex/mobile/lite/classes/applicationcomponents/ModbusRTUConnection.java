/*
 * Serial Modbus RTU connection settings. Port name, baud rate, data bits, stop bits and timeout
 * come from the constructor, while parity and encoding always get fixed values.
 */
package br.com.dalrovex.mobile.lite.classes.applicationcomponents;

public class ModbusRTUConnection extends Connection {

	private static final long serialVersionUID = 1L;

	private String portName;
	private int baudRate;
	private int dataBits;
	private String parity;
	private int stopBits;
	private String encoding;
	private int timeout;

	public ModbusRTUConnection(String name, String description,
			String portName, int baudRate, int dataBits, int stopBits,
			int timeout) {
		super(name, description, true);
		this.portName = portName;
		this.baudRate = baudRate;
		this.dataBits = dataBits;
		// Parity and encoding are not constructor arguments, so every instance gets "None" and
		// "ascii". Making either one configurable needs a new constructor parameter and a matching
		// change in clone.
		this.parity = "None";
		this.stopBits = stopBits;
		this.encoding = "ascii";
		this.timeout = timeout;
	}

	@SuppressWarnings("unused")
	private ModbusRTUConnection() {

	}

	public String getPortName() {
		return portName;
	}

	public int getBaudRate() {
		return baudRate;
	}

	public int getDataBits() {
		return dataBits;
	}

	public String getParity() {
		return parity;
	}

	public int getStopBits() {
		return stopBits;
	}

	public String getEncoding() {
		return encoding;
	}

	public int getTimeout() {
		return timeout;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ModbusRTUConnection))
			return false;

		return ((ModbusRTUConnection) o).getName().equals(this.getName());
	}

	@Override
	public String toString() {
		// Converts to its name alone, leaving out port and serial settings.
		return this.getName();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Parity and encoding are not passed, but the constructor sets them to the same fixed
		// values, so the copy still matches the original.
		return new ModbusRTUConnection(getName(), getDescription(),
				getPortName(), getBaudRate(), getDataBits(), getStopBits(),
				getTimeout());
	}
}
