// Stand-in for RXTX's gnu.io.PortInUseException (what jamod's SerialConnection catches).
package gnu.io;

public class PortInUseException extends Exception {

	public PortInUseException(String message) {
		super(message);
	}
}
