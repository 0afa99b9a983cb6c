package br.com.dalrovex.mobile.lite.classes.communication;

import static br.com.dalrovex.mobile.lite.SupervisionHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

import br.com.dalrovex.mobile.lite.SupervisionHost;
import br.com.dalrovex.mobile.lite.activities.supervision.SupervisionRun;
import br.com.dalrovex.mobile.lite.classes.LogEntry;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Connection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusBluetoothConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusRTUConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusRTUoverTCPConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusTCPConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag.VisualizationFormats;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.controllers.ApplicationDataControlller;
import br.com.dalrovex.mobile.lite.services.StatisticsService.ApplicationStatistics;
import br.com.dalrovex.mobile.lite.services.SupervisionManager;
import net.wimpi.modbus.ModbusCoupler;
import net.wimpi.modbus.io.BytesInputStream;
import net.wimpi.modbus.io.BytesOutputStream;
import net.wimpi.modbus.io.ModbusASCIITransport;
import net.wimpi.modbus.msg.ModbusRequest;
import net.wimpi.modbus.msg.ModbusResponse;
import net.wimpi.modbus.procimg.SimpleDigitalIn;
import net.wimpi.modbus.procimg.SimpleDigitalOut;
import net.wimpi.modbus.procimg.SimpleInputRegister;
import net.wimpi.modbus.procimg.SimpleProcessImage;
import net.wimpi.modbus.procimg.SimpleRegister;
import net.wimpi.modbus.util.ModbusUtil;

/**
 * Each driver reads and writes a stand-in for its device in the app's own supervision, started
 * from ControlPanel. The stand-ins answer from jamod's slave process image.
 */
@RunWith(RobolectricTestRunner.class)
public class ModbusDriversTest {

	private SimpleProcessImage image;

	/** Unit 1: coils and discrete inputs 0 on and 1 off, holding registers 0 = 1234 and 3 = 3000, input registers 1-2 = -3.14 as a float */
	@Before
	public void device() {
		image = new SimpleProcessImage();
		image.addDigitalOut(new SimpleDigitalOut(true));
		image.addDigitalOut(new SimpleDigitalOut(false));
		image.addDigitalIn(new SimpleDigitalIn(true));
		image.addDigitalIn(new SimpleDigitalIn(false));
		// The zeros at 1 and 2 keep 3000 at holding register address 3, where the out-of-limits
		// tag reads.
		for (int value : new int[] { 1234, 0, 0, 3000 }) {
			image.addRegister(new SimpleRegister(value));
		}
		// Input register 0 is padding, so the float pair starts at address 1.
		for (int value : new int[] { 0, 0xC048, 0xF5C3 }) {
			image.addInputRegister(new SimpleInputRegister(value));
		}
		ModbusCoupler.getReference().setProcessImage(image);
		ModbusCoupler.getReference().setUnitID(1);
		ModbusCoupler.getReference().setMaster(false);
	}

	@Test
	public void modbusTcp() throws Exception {
		// The slave listens on a free loopback port and hands it to the connection; the finally
		// block closes it whether or not supervise passes.
		SupervisionRun slave = new SupervisionRun(image);
		try {
			supervise(new ModbusTCPConnection("CLP", "", "127.0.0.1", slave.port, 0, 1));
		} finally {
			slave.close();
		}
	}

	@Test
	public void modbusRtuOverTcp() throws Exception {
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		daemon(() -> {
			while (true) {
				// Each accepted socket gets its own serving thread, so a driver that reconnects is
				// still answered; closing the server makes accept throw, and daemon ends this loop
				// quietly.
				Socket socket = server.accept();
				daemon(() -> serveRtu(socket.getInputStream(), socket.getOutputStream(), () -> {}));
			}
		});
		try {
			ModbusRTUoverTCPConnection gateway = new ModbusRTUoverTCPConnection("Gateway", "", "127.0.0.1", server.getLocalPort(), 0, 1);
			// Closing before any connection, as the supervision's stop does for a gateway never reached
			new ModbusRTUoverTCPDriver(gateway).disconnect();
			supervise(gateway);
		} finally {
			server.close();
		}
	}

	@Test
	public void modbusRtuOnASerialPort() throws Exception {
		File dir = Files.createTempDirectory("pty").toFile();
		File port = new File(dir, "ttyA"), device = new File(dir, "ttyB");
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + device).start();
		try {
			// socat makes its links only after start returns, so both are awaited before either
			// end is opened.
			await(() -> port.exists() && device.exists());
			// The device speaks what the connection's fixed encoding sends: Modbus ASCII
			daemon(() -> {
				ModbusASCIITransport transport = new ModbusASCIITransport();
				// Both streams use the same pseudo-terminal end: requests are read from it and
				// answers are written back to it.
				transport.prepareStreams(new FileInputStream(device), new FileOutputStream(device));
				while (true) {
					// readRequest blocks until a whole ASCII frame arrives, and createResponse
					// fills the answer from the coupler's image.
					transport.writeMessage(transport.readRequest().createResponse());
				}
			});
			supervise(new ModbusRTUConnection("Serial", "", port.getPath(), 9600, 8, 1, 1000));
		} finally {
			socat.destroy();
		}
	}

	@Test
	public void modbusBluetooth() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		String mac = "00:11:22:33:44:55";
		UUID spp = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		// The driver takes a new socket for every exchange: the next one is made once a request is in
		Thread responder = daemon(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				// The shadow exposes the driver's socket from the other side: its output sink
				// holds the driver's request and its input feeder carries the answer back. This is
				// why serveRtu gets them as in and out.
				ShadowBluetoothSocket socket = shadowOf(device.createRfcommSocketToServiceRecord(spp));
				serveRtu(socket.getOutputStreamSink(), socket.getInputStreamFeeder(), ShadowBluetoothDevice::reset);
			}
		});
		try {
			supervise(new ModbusBluetoothConnection("Sensor", "", mac, spp.toString(), 0));
		} finally {
			// The interrupt is checked only between sockets, so a responder still inside serveRtu
			// keeps running; as a daemon thread it does not hold the JVM.
			responder.interrupt();
		}
	}

	/**
	 * Supervises the integer, float, bit, two-bit and out-of-limits values of the device through
	 * the connection, then writes a value with the tag's decimal.
	 */
	private void supervise(Connection connection) throws Exception {
		ApplicationController.newApplication("Planta", "", "", "", true);
		ApplicationController.addComponent(connection);
		String name = connection.getName();
		PhysicalTag integer = new PhysicalTag("Temperatura", "", 100, name, "CLP", 1, 3, 6, 0, 0, 0, -1, 0, 2000, 1, VisualizationFormats.INT_16_UNSIGNED);
		// The reading is a 32-bit float widened to double, so the await compares with -3.14f
		// widened, not with the double literal -3.14, whose low bits differ.
		PhysicalTag real = new PhysicalTag("Vazao", "", 100, name, "CLP", 1, 4, 6, 1, 0, 0, -1, -10, 10, 2, VisualizationFormats.FLOAT_32);
		PhysicalTag bit = new PhysicalTag("Bomba", "", 100, name, "CLP", 1, 1, 5, 0, 0, 0, -1, 0, 1, 0, VisualizationFormats.BIT);
		PhysicalTag outside = new PhysicalTag("Nivel", "", 100, name, "CLP", 1, 3, 6, 3, 0, 0, -1, 0, 2000, 2, VisualizationFormats.INT_16_UNSIGNED);
		// Two bits as 32 bits, the first the upper half: coils through two drivers, discrete inputs through the others
		int bits = connection instanceof ModbusTCPConnection || connection instanceof ModbusBluetoothConnection ? 1 : 2;
		// With bits 1 the pair reads coils, with 2 discrete inputs; both have 0 on and 1 off, so
		// the upper half is 1 and the lower half 0: 1 << 16 = 0x10000 = 65536.
		PhysicalTag pair = new PhysicalTag("Chaves", "", 100, name, "CLP", 1, bits, 5, 0, 0, 0, -1, 0, 100000, 0, VisualizationFormats.INT_32_UNSIGNED);
		for (PhysicalTag tag : Arrays.asList(integer, real, bit, outside, pair)) {
			ApplicationController.addComponent(tag);
		}
		// The returned panel is kept to stop the supervision at the end.
		Activity panel = SupervisionHost.execute();

		// 3000 is above the upper limit: the error value, -1, scaled by the 2 decimals
		await(() -> Double.valueOf(1234).equals(SupervisionManager.getTagValue(integer))
				&& Double.valueOf(-3.14f).equals(SupervisionManager.getTagValue(real))
				&& Double.valueOf(1).equals(SupervisionManager.getTagValue(bit))
				&& Double.valueOf(-100).equals(SupervisionManager.getTagValue(outside))
				&& Double.valueOf(0x10000).equals(SupervisionManager.getTagValue(pair)));

		// The log is read straight after with no await, so the write's entry must already be the
		// newest one.
		SupervisionManager.writeTag(integer, 55.5);
		int size = ApplicationDataControlller.getLogSize("Planta");
		// The range size - 1 to size picks only the newest entry of the "Planta" log.
		LogEntry entry = ApplicationDataControlller.getLogEntries(size - 1, size).get(0);
		assertEquals(LogEntry.LogEntryCategories.TAG_WRITTING, entry.getCategory());
		assertTrue(entry.getMessage(), entry.getMessage().contains("55.5") && entry.getMessage().contains("Temperatura"));
		// The register changes first; the next periodic read then brings 555 back into the tag.
		await(() -> image.getRegister(0).getValue() == 555);
		await(() -> Double.valueOf(555).equals(SupervisionManager.getTagValue(integer)));

		// A TCP socket stays open: one connection attempt. The serial port and the Bluetooth socket
		// close after each reading and each command: one attempt for each, but for an operation
		// that follows a failed one, which left them open.
		if (connection instanceof ModbusTCPConnection || connection instanceof ModbusRTUoverTCPConnection) {
			assertEquals(1L, count(ApplicationStatistics.CONNECTION_NUMBER_OF_ATTEMPTS));
		} else {
			long operations = count(ApplicationStatistics.CONNECTION_NUMBER_OF_RECEIVED_COMMANDS) + count(ApplicationStatistics.CONNECTION_NUMBER_OF_SENT_COMMANDS);
			// For example, with 10 received and 1 sent command, attempts plus reading and writing
			// errors must reach at least 11.
			assertTrue(count(ApplicationStatistics.CONNECTION_NUMBER_OF_ATTEMPTS) + count(ApplicationStatistics.CONNECTION_NUMBER_OF_READING_ERRORS)
					+ count(ApplicationStatistics.CONNECTION_NUMBER_OF_WRITING_ERRORS) >= operations);
		}
		// Every operation of the run must have succeeded; the rate is compared as formatted text.
		assertEquals("100.0%", SupervisionManager.getStatusInformationValue(ApplicationStatistics.CONNECTION_SUCESS_RATE));
		SupervisionHost.stop(panel);
	}

	private static long count(ApplicationStatistics counter) {
		// A value whose text is not a long throws NumberFormatException and fails the test.
		return Long.parseLong(SupervisionManager.getStatusInformationValue(counter).toString());
	}

	/** Answers RTU frames (every request of functions 1 to 6 has 8 bytes) until the stream ends */
	private static void serveRtu(InputStream in, OutputStream out, Runnable onRequest) throws IOException {
		// readFully either fills all 8 bytes or throws, so a partial frame at the end of the
		// stream stops the serving and gets no answer.
		DataInputStream input = new DataInputStream(in);
		byte[] frame = new byte[8];
		while (true) {
			try {
				input.readFully(frame);
			} catch (IOException end) {
				return;
			}
			// The CRC covers the first 6 bytes. A mismatch throws AssertionError, which daemon
			// does not catch, so this serving thread dies and the driver gets no answer.
			int[] crc = ModbusUtil.calculateCRC(frame, 0, 6);
			assertTrue(crc[0] == (frame[6] & 0xFF) && crc[1] == (frame[7] & 0xFF));
			onRequest.run();
			// frame[1] is the function code. Reading headless takes the unit id, the function code
			// and the 4 data bytes, with no TCP header.
			ModbusRequest request = ModbusRequest.createModbusRequest(frame[1]);
			request.setHeadless();
			request.readFrom(new BytesInputStream(Arrays.copyOf(frame, 6)));
			ModbusResponse response = request.createResponse();
			BytesOutputStream answer = new BytesOutputStream(256);
			response.writeTo(answer);
			// The CRC over the headless response is appended, which makes it an RTU frame.
			crc = ModbusUtil.calculateCRC(answer.getBuffer(), 0, answer.size());
			answer.writeByte(crc[0]);
			answer.writeByte(crc[1]);
			out.write(answer.getBuffer(), 0, answer.size());
			out.flush();
		}
	}

	/**
	 * Like Runnable, but it may throw checked exceptions, so the lambdas can call accept, read and
	 * write directly.
	 */
	interface Work {
		void run() throws Exception;
	}

	/**
	 * Runs the work on a started daemon thread and returns that thread so a test can interrupt it.
	 * Any Exception ends it quietly, while an Error such as a failed assertion still escapes.
	 */
	private static Thread daemon(Work work) {
		Thread thread = new Thread(() -> {
			try {
				work.run();
			} catch (Exception e) {
				// the device's end closed
			}
		});
		thread.setDaemon(true);
		thread.start();
		return thread;
	}
}
