// Stand-in for RXTX's gnu.io.NoSuchPortException (what jamod's SerialConnection catches).
package gnu.io;

public class NoSuchPortException extends Exception {

	public NoSuchPortException(String message) {
		super(message);
	}
}
