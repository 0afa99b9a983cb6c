// Stand-in for RXTX's gnu.io.CommPortIdentifier: the port name is the path of the device (e.g. a pty).
package gnu.io;

import java.io.File;
import java.io.IOException;

public class CommPortIdentifier {

	private final String name;

	private CommPortIdentifier(String name) {
		this.name = name;
	}

	public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException {
		if (!new File(name).exists()) {
			throw new NoSuchPortException("No such port: " + name);
		}
		return new CommPortIdentifier(name);
	}

	/**
	 * Owner and timeout ignored; RXTX waits for port ownership.
	 */
	public CommPort open(String owner, int timeout) throws PortInUseException {
		try {
			return new SerialPort(name);
		} catch (IOException e) {
			throw new PortInUseException(name + ": " + e.getMessage());
		}
	}
}
