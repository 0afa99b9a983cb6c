/*
 * Modbus RTU-over-TCP connection settings: IP, port, reconnection interval and timeout, set once
 * by the public constructor and read through getters. Equality goes by name within this class
 * only, and copies are rebuilt through the constructor.
 */
package br.com.dalrovex.mobile.lite.classes.applicationcomponents;

public class ModbusRTUoverTCPConnection extends Connection {

	private static final long serialVersionUID = 1L;
	private String ip;
	private int port;
	private int reconnectionInterval;
	private int timeout;

	/**
	 * Leaves ip null and the numeric settings at zero; being protected, it is reachable from
	 * subclasses and the package.
	 */
	protected ModbusRTUoverTCPConnection() {

	}

	public ModbusRTUoverTCPConnection(String name, String description,
			String ip, int port, int reconnectionInterval, int timeout) {
		// Port, reconnection interval and timeout are stored without range checks.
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
	 * Equal to an RTU-over-TCP connection with the same name; a connection of another kind may
	 * carry the same name.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ModbusRTUoverTCPConnection))
			return false;

		return ((ModbusRTUoverTCPConnection) o).getName().equals(this.getName());
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Rebuilds the copy through the public constructor; every field is a String or an int, so
		// the copy shares no mutable state with the original.
		return new ModbusRTUoverTCPConnection(getName(), getDescription(),
				getIp(), getPort(), getReconnectionInterval(), getTimeout());
	}
}
