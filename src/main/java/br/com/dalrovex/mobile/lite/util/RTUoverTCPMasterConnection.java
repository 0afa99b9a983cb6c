package br.com.dalrovex.mobile.lite.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import net.wimpi.modbus.Modbus;

/**
 * A plain TCP connection to a device (or gateway) that takes Modbus RTU frames as they are; the
 * frames go through a ModbusRTUTransport on its streams. The timeout, in milliseconds, bounds both
 * the connection and every read.
 */
public class RTUoverTCPMasterConnection {

	private InetAddress address;
	private int port = Modbus.DEFAULT_PORT;
	private int timeout = Modbus.DEFAULT_TIMEOUT;
	private Socket socket;

	public RTUoverTCPMasterConnection(InetAddress address) {
		this.address = address;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * @param timeout In milliseconds; applies from the next connect.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public synchronized void connect() throws IOException {
		// A second connect keeps the open socket and the timeout it was opened with.
		if (isConnected())
			return;

		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(address, port), timeout);
		socket.setSoTimeout(timeout);
		// Assigned only after connect succeeded, so a failed or timed-out connect leaves
		// isConnected false.
		this.socket = socket;
	}

	public boolean isConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	/**
	 * Only after a successful connect and before close: socket is null otherwise.
	 */
	public InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	public synchronized void close() throws IOException {
		if (socket == null)
			return;

		socket.close();
		// Nulled so a second close does nothing and connect opens a new socket.
		socket = null;
	}
}
