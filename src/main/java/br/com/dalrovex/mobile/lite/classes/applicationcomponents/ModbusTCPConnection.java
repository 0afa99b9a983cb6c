/*
 * Modbus TCP connection settings: IP, port, reconnection interval and timeout, set once by the
 * public constructor and read through getters. Equality goes by name within this class only, and
 * copies are rebuilt through the constructor.
 */
package br.com.dalrovex.mobile.lite.classes.applicationcomponents;

public class ModbusTCPConnection extends Connection {

	private static final long serialVersionUID = 1L;

	private String ip;
	private int port;
	private int reconnectionInterval;
	private int timeout;

	/**
	 * Leaves ip null and the numeric settings at zero; being protected, it is reachable from
	 * subclasses and the package.
	 */
	protected ModbusTCPConnection() {

	}

	public ModbusTCPConnection(String name, String description, String ip,
			int port, int reconnectionInterval, int timeout) {
		// Port, reconnection interval and timeout are stored as given, with no range checks.
		super(name, description, true);
		this.ip = ip;
		this.port = port;
		this.reconnectionInterval = reconnectionInterval;
		this.timeout = timeout;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public int getReconnectionInterval() {
		return reconnectionInterval;
	}

	public int getTimeout() {
		return timeout;
	}

	/**
	 * Equal to a Modbus TCP connection with the same name; a connection of another kind may carry
	 * the same name.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ModbusTCPConnection))
			return false;

		return ((ModbusTCPConnection) o).getName().equals(this.getName());
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// The copy gets its values through the constructor; Strings and ints only, so nothing
		// mutable is shared.
		return new ModbusTCPConnection(getName(), getDescription(), getIp(),
				getPort(), getReconnectionInterval(), getTimeout());
	}
}
