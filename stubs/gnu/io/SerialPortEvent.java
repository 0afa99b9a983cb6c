// Stand-in for RXTX's gnu.io.SerialPortEvent (read by jamod's SerialConnection.serialEvent).
package gnu.io;

import java.util.EventObject;

public class SerialPortEvent extends EventObject {

	private final int eventType;

	public SerialPortEvent(SerialPort source, int eventType) {
		super(source);
		this.eventType = eventType;
	}

	public int getEventType() {
		return eventType;
	}
}
