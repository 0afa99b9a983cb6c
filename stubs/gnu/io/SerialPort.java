// Stand-in for RXTX's gnu.io.SerialPort: a pty has no line settings, so they are only kept.
package gnu.io;

import java.io.IOException;
import java.util.TooManyListenersException;

public class SerialPort extends CommPort {

	private int baudRate = 9600, dataBits = 8, stopBits = 1, parity, flowControl;

	SerialPort(String path) throws IOException {
		super(path);
	}

	public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationException {
		this.baudRate = baudRate;
		this.dataBits = dataBits;
		this.stopBits = stopBits;
		this.parity = parity;
	}

	public int getBaudRate() {
		return baudRate;
	}

	public int getDataBits() {
		return dataBits;
	}

	public int getStopBits() {
		return stopBits;
	}

	public int getParity() {
		return parity;
	}

	public int getFlowControlMode() {
		return flowControl;
	}

	public void setFlowControlMode(int flowControl) throws UnsupportedCommOperationException {
		this.flowControl = flowControl;
	}

	// The device raises no events: a pty has no line status to report
	public void addEventListener(SerialPortEventListener listener) throws TooManyListenersException {
	}

	/**
	 * Does nothing here; RXTX uses it to switch break-interrupt events.
	 */
	public void notifyOnBreakInterrupt(boolean enable) {
	}
}
