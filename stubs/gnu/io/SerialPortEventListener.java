// Stand-in for RXTX's gnu.io.SerialPortEventListener (implemented by jamod's SerialConnection).
package gnu.io;

import java.util.EventListener;

public interface SerialPortEventListener extends EventListener {

	void serialEvent(SerialPortEvent event);
}
