package br.com.dalrovex.mobile.lite.classes.applicationcomponents;

/**
 * Plain Modbus TCP connection to ip:port.
 */
public class ModbusTCPConnection extends Connection {

	private static final long serialVersionUID = 1L;

	private String ip;
	private int port;
	private int reconnectionInterval;
	private int timeout;

	protected ModbusTCPConnection() {

	}

	public ModbusTCPConnection(String name, String description, String ip,
			int port, int reconnectionInterval, int timeout) {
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
	 * Accepts any Connection subtype, so equality here is by name across all connection types.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Connection))
			return false;

		return ((Connection) o).getName().equals(this.getName());
	}

	/**
	 * The copy is field for field, with no shared mutable state.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return new ModbusTCPConnection(getName(), getDescription(), getIp(),
				getPort(), getReconnectionInterval(), getTimeout());
	}
}
