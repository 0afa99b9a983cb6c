package br.com.dalrovex.mobile.lite.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import net.wimpi.modbus.Modbus;
import net.wimpi.modbus.ModbusIOException;
import net.wimpi.modbus.ModbusSlaveException;
import net.wimpi.modbus.io.BytesInputStream;
import net.wimpi.modbus.io.BytesOutputStream;
import net.wimpi.modbus.msg.ModbusMessage;
import net.wimpi.modbus.msg.ModbusResponse;
import net.wimpi.modbus.util.ModbusUtil;

/**
 * Modbus RTU framing (unit id, function code, data, CRC16) on any pair of streams, such as a TCP
 * socket's or a Bluetooth socket's; jamod's own RTU transport needs a serial port. Reads block
 * until the whole frame is in, however it is split, or until the stream's own timeout ends them.
 * The transport counts the answers owed to the messages it wrote, so that the answers to writes
 * are dropped whole, by clearInput or before the answer readResponse returns.
 */
public class ModbusRTUTransport {

	private DataInputStream input;
	private OutputStream output;
	/**
	 * Reused for every write, so writeMessage resets it first.
	 */
	private final BytesOutputStream message = new BytesOutputStream(Modbus.MAX_MESSAGE_LENGTH);
	/** Answers owed to the messages written and not read yet */
	private int pendingAnswers;

	public void prepareStreams(InputStream in, OutputStream out) {
		input = new DataInputStream(in);
		output = out;
		// New streams start with no answers owed.
		pendingAnswers = 0;
	}

	/**
	 * Sends a headless message followed by its CRC. Unit id 0 is a broadcast, which no device
	 * answers.
	 */
	public void writeMessage(ModbusMessage msg) throws ModbusIOException {
		try {
			// Bytes left over from an earlier exchange (an answer that came too late)
			if (pendingAnswers == 0)
				skipAvailable();

			message.reset();
			msg.writeTo(message);
			// The CRC covers unit id to data. Its bytes go out in the order calculateCRC returns
			// them, and readResponse checks them in the same order.
			int[] crc = ModbusUtil.calculateCRC(message.getBuffer(), 0, message.size());
			message.writeByte(crc[0]);
			message.writeByte(crc[1]);
			output.write(message.getBuffer(), 0, message.size());
			output.flush();

			// Broadcasts are not counted, since no answer comes.
			if (msg.getUnitID() != 0)
				pendingAnswers++;
		} catch (IOException e) {
			throw failure("Writing the message failed", e);
		}
	}

	/**
	 * Reads the answer to the last message written, built by its function code.
	 * 
	 * @throws ModbusSlaveException when the device answers with an exception code.
	 * @throws ModbusIOException when the stream fails or times out, the frame is not understood
	 *             or its CRC is wrong.
	 */
	public ModbusResponse readResponse() throws ModbusIOException, ModbusSlaveException {
		byte[] frame;
		try {
			// E.g. two writes, then a read: 3 owed, the first two frames are dropped and the third
			// returned.
			while (pendingAnswers > 1) {
				readFrame();
				pendingAnswers--;
			}
			frame = readFrame();
		} catch (IOException e) {
			throw failure("Reading the response failed", e);
		} finally {
			// Zeroed even on failure: after a timeout, nothing is counted as owed, and the next
			// write skips the leftover bytes.
			pendingAnswers = 0;
		}

		// Length without the 2 CRC bytes, e.g. a 9-byte answer with 2 registers is checked over
		// its first 7.
		int length = frame.length - 2;
		int[] crc = ModbusUtil.calculateCRC(frame, 0, length);
		if (crc[0] != (frame[length] & 0xFF) || crc[1] != (frame[length + 1] & 0xFF))
			throw new ModbusIOException("CRC error in response " + ModbusUtil.toHex(frame));

		// A function code with the exception bit set carries the exception code in byte 2.
		int functionCode = frame[1] & 0xFF;
		if ((functionCode & Modbus.EXCEPTION_OFFSET) != 0)
			throw new ModbusSlaveException(frame[2] & 0xFF);

		ModbusResponse response = ModbusResponse.createModbusResponse(functionCode);
		// No MBAP header: the copy without the CRC starts at the unit id.
		response.setHeadless();
		try {
			response.readFrom(new BytesInputStream(Arrays.copyOf(frame, length)));
		} catch (IOException e) {
			throw failure("Malformed response " + ModbusUtil.toHex(frame), e);
		}
		return response;
	}

	/**
	 * Drops the answers owed to the messages written (the writes' echoes) and whatever else is
	 * waiting in the input.
	 */
	public void clearInput() throws IOException {
		try {
			while (pendingAnswers > 0) {
				readFrame();
				pendingAnswers--;
			}
		} finally {
			pendingAnswers = 0;
		}
		skipAvailable();
	}

	public void close() throws IOException {
		input.close();
		output.close();
	}

	/**
	 * One whole frame, CRC included; its length follows from the function code.
	 */
	private byte[] readFrame() throws IOException {
		// Three bytes, room for the byte count that read answers carry.
		byte[] head = new byte[3];
		input.readFully(head, 0, 2);
		int functionCode = head[1] & 0xFF;
		int read = 2;
		int length;
		if ((functionCode & Modbus.EXCEPTION_OFFSET) != 0) {
			// Unit id, function code, exception code
			length = 3;
		} else if (functionCode >= Modbus.READ_COILS && functionCode <= Modbus.READ_INPUT_REGISTERS) {
			// Unit id, function code, byte count, the bytes
			input.readFully(head, 2, 1);
			read = 3;
			// E.g. a byte count of 4 gives length 7 and a 9-byte frame with the CRC.
			length = 3 + (head[2] & 0xFF);
		} else if (functionCode == Modbus.WRITE_COIL || functionCode == Modbus.WRITE_SINGLE_REGISTER) {
			// Unit id, function code, address, value
			length = 6;
		} else {
			// Any other code ends the read with the rest of the frame still in the stream.
			throw new IOException("Unsupported function code " + functionCode);
		}
		byte[] frame = new byte[length + 2];
		System.arraycopy(head, 0, frame, 0, read);
		// readFully blocks until the frame is complete and throws EOFException if the stream ends
		// first.
		input.readFully(frame, read, length + 2 - read);
		return frame;
	}

	private void skipAvailable() throws IOException {
		int available;
		// Loops because skipBytes may skip fewer bytes; bytes that arrive later are not counted by
		// available.
		while ((available = input.available()) > 0)
			input.skipBytes(available);
	}

	private static ModbusIOException failure(String message, IOException cause) {
		ModbusIOException exception = new ModbusIOException(message + ": " + cause);
		// The cause stays attached to the exception as well as in its text.
		exception.initCause(cause);
		return exception;
	}
}
