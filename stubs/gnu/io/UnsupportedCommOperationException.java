// Stand-in for RXTX's gnu.io.UnsupportedCommOperationException (what jamod's SerialConnection catches).
package gnu.io;

public class UnsupportedCommOperationException extends Exception {

	public UnsupportedCommOperationException(String message) {
		super(message);
	}
}
