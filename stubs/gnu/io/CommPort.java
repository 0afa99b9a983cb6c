// Stand-in for RXTX's gnu.io.CommPort: reads and writes the device file, with javax.comm's
// receive timeout (-1: none) and threshold (0: none).
package gnu.io;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommPort {

	private final FileInputStream in;
	private final FileOutputStream out;
	private volatile boolean closed;
	private int timeout = -1;
	private int threshold;

	// A read waits for the threshold (at least one byte), the timeout or close: polling keeps it
	// out of a native read that close could not wake
	private final InputStream input = new InputStream() {

		public int read() throws IOException {
			byte[] b = new byte[1];
			return read(b, 0, 1) == 1 ? b[0] & 0xFF : -1;
		}

		public int read(byte[] b, int off, int len) throws IOException {
			long end = System.currentTimeMillis() + timeout;
			int need = Math.min(Math.max(threshold, 1), len);
			while (in.available() < need && !closed && (timeout < 0 || System.currentTimeMillis() < end)) {
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
			}
			int n = closed ? 0 : Math.min(in.available(), len);
			return n > 0 ? in.read(b, off, n) : -1;
		}

		public int available() throws IOException {
			return closed ? 0 : in.available();
		}

		public void close() throws IOException {
			CommPort.this.close();
		}
	};

	CommPort(String path) throws IOException {
		in = new FileInputStream(path);
		out = new FileOutputStream(path);
	}

	public InputStream getInputStream() throws IOException {
		return input;
	}

	public OutputStream getOutputStream() throws IOException {
		return out;
	}

	public void enableReceiveTimeout(int ms) throws UnsupportedCommOperationException {
		timeout = ms;
	}

	public void enableReceiveThreshold(int bytes) throws UnsupportedCommOperationException {
		threshold = bytes;
	}

	public void disableReceiveThreshold() {
		threshold = 0;
	}

	public void close() {
		closed = true;
		try {
			in.close();
			out.close();
		} catch (IOException e) {
		}
	}
}
