package br.com.dalrovex.mobile.lite.classes.communication;

import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Connection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusTCPConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import net.wimpi.modbus.ModbusException;
import net.wimpi.modbus.ModbusIOException;
import net.wimpi.modbus.ModbusSlaveException;
import net.wimpi.modbus.io.ModbusTCPTransaction;
import net.wimpi.modbus.msg.ReadCoilsRequest;
import net.wimpi.modbus.msg.ReadCoilsResponse;
import net.wimpi.modbus.msg.ReadInputDiscretesRequest;
import net.wimpi.modbus.msg.ReadInputDiscretesResponse;
import net.wimpi.modbus.msg.ReadInputRegistersRequest;
import net.wimpi.modbus.msg.ReadInputRegistersResponse;
import net.wimpi.modbus.msg.ReadMultipleRegistersRequest;
import net.wimpi.modbus.msg.ReadMultipleRegistersResponse;
import net.wimpi.modbus.msg.WriteCoilRequest;
import net.wimpi.modbus.msg.WriteSingleRegisterRequest;
import net.wimpi.modbus.net.TCPMasterConnection;
import net.wimpi.modbus.procimg.SimpleRegister;

/**
 * Class that represents a Communication Driver with ModbusTCP Protocol
 * @see CommunicationConnection
 * @see ModbusTCPConnection
 * 
 */
public class ModbusTCPDriver extends CommunicationConnection {

	private TCPMasterConnection connection = null;

	/**
	 * Constructor. Creates a new ModbusTCPDriver instance
	 */
	public ModbusTCPDriver(Connection params) {
		super(params);
	}

	/**
	 * Creates a connection with a Modbus Slave
	 */
	public void connect() throws Exception {

		if (connection == null || !connection.isConnected()) {

			ModbusTCPConnection params = (ModbusTCPConnection) getConnectionParams();

			// The socket probe checks that the slave is reachable within the timeout, given in
			// seconds. It is closed before the Modbus connection opens its own socket.
			InetSocketAddress isa = new InetSocketAddress(
					InetAddress.getByName(params.getIp()), params.getPort());
			Socket socket = new Socket();
			// A failed or timed-out connect throws here. Nothing below runs in that case, and the
			// existing connection is left untouched.
			socket.connect(isa, params.getTimeout() * 1000);
			if (!socket.isConnected()) {
				return;
			}
			socket.close();
			if (connection == null) {
				connection = new TCPMasterConnection(InetAddress.getByName(params.getIp()));
				connection.setPort(params.getPort());
				connection.setTimeout(params.getTimeout() * 1000);
			} else {
				// disconnect() closes the stale connection and sets the field to null, so the
				// connection.connect() call right after this depends on it still being non-null.
				disconnect();
			}
			connection.connect();
		} // Connection Established
	}

	/**
	 * Read a register at the Modbus Slave
	 * 
	 * @param tag
	 *            Tag to read
	 * @return the value read, or the tag's error value for an unknown read command
	 */
	public synchronized double read(PhysicalTag tag)
			throws ModbusIOException, ModbusSlaveException, ModbusException {

		// 32-bit formats span two consecutive registers or bits starting at tag.getRegister().
		// Every other format reads a single one.
		int totalRegister = 1;

		if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32
				|| tag.getFormat() == Tag.VisualizationFormats.INT_32_SIGNED
				|| tag.getFormat() == Tag.VisualizationFormats.INT_32_UNSIGNED
				) {
			totalRegister = 2;
		} 

		// This value is returned only when the read command is not 1 to 4. Protocol failures are
		// thrown instead.
		double valorErro = tag.getErrorValue();

		// The transaction uses whatever connection exists now, and it is null until connect()
		// succeeds. read() and write() are synchronized, so their exchanges on the connection
		// do not mix.
		ModbusTCPTransaction transacao = new ModbusTCPTransaction(connection);

		switch (tag.getReadCommand()) {
		case Connection.MODBUS_READ_COILS:
			ReadCoilsRequest requestc = new ReadCoilsRequest(
					tag.getRegister(), totalRegister);
			requestc.setUnitID(tag.getDeviceAddress());
			transacao.setRequest(requestc);
			transacao.execute();
			ReadCoilsResponse responsec = (ReadCoilsResponse) transacao
					.getResponse();

			if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32 ||
					tag.getFormat() == Tag.VisualizationFormats.INT_32_SIGNED ||				
					tag.getFormat() == Tag.VisualizationFormats.INT_32_UNSIGNED
			) {
				// Each of the two coils is one 16-bit half, 0 or 1, as write() sets them from the
				// halves. OR-ing with 0x10000 forces a 17-digit binary string so that leading zeros
				// are kept, and substring(1) drops that marker bit.
				String high = Integer.toBinaryString(
						(responsec.getCoilStatus(0) ? 1 : 0) | 0x10000).substring(1); // Resultado em 17 bits, remover o MSB
				String low = Integer.toBinaryString(
						(responsec.getCoilStatus(1) ? 1 : 0) | 0x10000).substring(1); // Resultado em 17 bits, remover o MSB
				// The two 16-bit halves are joined high word first: the coil at the tag's register
				// gives the upper 16 bits and the next one the lower, so on and off give 0x00010000.
				int bits = (int) Long.parseLong(high + low, 2);
				if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32) {
					return Float.intBitsToFloat(bits);
				} else {
					return bits;
				}
			} else {
				// Only the first packed byte of the bit vector is returned, so with one bit
				// requested the result holds that bit.
				return responsec.getCoils().getBytes()[0];
			}
		case Connection.MODBUS_READ_DISCRET_INPUTS:

			ReadInputDiscretesRequest requestd = new ReadInputDiscretesRequest(
					tag.getRegister(), totalRegister);
			requestd.setUnitID(tag.getDeviceAddress());
			transacao.setRequest(requestd);
			transacao.execute();
			ReadInputDiscretesResponse responsed = (ReadInputDiscretesResponse) transacao
					.getResponse();
			if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32 ||
					tag.getFormat() == Tag.VisualizationFormats.INT_32_SIGNED ||				
					tag.getFormat() == Tag.VisualizationFormats.INT_32_UNSIGNED
			) {
				String high = Integer.toBinaryString(
						(responsed.getDiscreteStatus(0) ? 1 : 0) | 0x10000)
						.substring(1); // Resultado em 17 bits, remover o MSB
				String low = Integer.toBinaryString(
						(responsed.getDiscreteStatus(1) ? 1 : 0) | 0x10000)
						.substring(1); // Resultado em 17 bits, remover o MSB
				int bits = (int) Long.parseLong(high + low, 2);
				if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32) {
					return Float.intBitsToFloat(bits);
				} else {
					return bits;
				}
			} else {
				return responsed.getDiscretes().getBytes()[0];
			}

		case Connection.MODBUS_READ_HOLDING_REGISTERS:
			ReadMultipleRegistersRequest requestm = new ReadMultipleRegistersRequest(
					tag.getRegister(), totalRegister);
			requestm.setUnitID(tag.getDeviceAddress());
			transacao.setRequest(requestm);
			transacao.execute();
			ReadMultipleRegistersResponse responsem = (ReadMultipleRegistersResponse) transacao
					.getResponse();
			if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32 ||
					tag.getFormat() == Tag.VisualizationFormats.INT_32_SIGNED ||				
					tag.getFormat() == Tag.VisualizationFormats.INT_32_UNSIGNED
			) {
				// getRegisterValue returns 0..65535, so the 0x10000 marker always yields exactly
				// 16 digits after substring(1).
				String high = Integer.toBinaryString(
						responsem.getRegisterValue(0) | 0x10000).substring(1); // Resultado em 17 bits, remover o MSB
				String low = Integer.toBinaryString(
						responsem.getRegisterValue(1) | 0x10000).substring(1); // Resultado em 17 bits, remover o MSB
				int bits = (int) Long.parseLong(high + low, 2);
				if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32) {
					return Float.intBitsToFloat(bits);
				} else {
					return bits;
				}
			} else {
				return responsem.getRegisterValue(0);
			}

		case Connection.MODBUS_READ_INPUT_REGISTERS:
			ReadInputRegistersRequest request = new ReadInputRegistersRequest(
					tag.getRegister(), totalRegister);
			request.setUnitID(tag.getDeviceAddress());
			transacao.setRequest(request);
			transacao.execute();
			ReadInputRegistersResponse response = (ReadInputRegistersResponse) transacao
					.getResponse();
			if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32 ||
					tag.getFormat() == Tag.VisualizationFormats.INT_32_SIGNED ||				
					tag.getFormat() == Tag.VisualizationFormats.INT_32_UNSIGNED
			) {
				String high = Integer.toBinaryString(
						response.getRegisterValue(0) | 0x10000).substring(1); // Resultado em 17 bits, remover o MSB
				String low = Integer.toBinaryString(
						response.getRegisterValue(1) | 0x10000).substring(1); // Resultado em 17 bits, remover o MSB
				int bits = (int) Long.parseLong(high + low, 2);
				if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32) {
					return Float.intBitsToFloat(bits);
				} else {
					return bits;
				}
			} else {
				return response.getRegisterValue(0);
			}

		default:
			return valorErro;
		}
	}

	/**
	 * Write a register at the Modbus Slave
	 */
	public synchronized void write(PhysicalTag tag, double value) throws ModbusIOException,
			ModbusSlaveException, ModbusException {
		ModbusTCPTransaction transacao = new ModbusTCPTransaction(connection);
		switch (tag.getWriteCommand()) {
		case Connection.MODBUS_WRITE_SINGLE_COIL:
			if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32 ||
					tag.getFormat() == Tag.VisualizationFormats.INT_32_SIGNED ||				
					tag.getFormat() == Tag.VisualizationFormats.INT_32_UNSIGNED
			) {
				Integer registrador1;
				Integer registrador2;
				WriteCoilRequest request1;
				WriteCoilRequest request2;
				Integer valorInteiro = null;
				if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32) {
					valorInteiro = Float.floatToIntBits((float) value);
				} else {
					valorInteiro = (int) value;
				}
				// The high half is the upper 16 bits shifted down. Because >> is arithmetic, a
				// negative value also keeps its sign bits, so -1 gives -1 here and not 0xFFFF.
				registrador1 = (valorInteiro & 0xFFFF0000) >> 16;
				// The mask 0x000FFFF keeps the low 16 bits, giving 0..65535.
				registrador2 = (valorInteiro & 0x000FFFF) >> 0;
				
				// A coil holds only one bit, so each 16-bit half collapses to true when it is
				// non-zero. The 32-bit value cannot be read back from these two coils.
				request1 = new WriteCoilRequest(tag.getRegister(), registrador1 == 0 ? false : true);
				request1.setUnitID(tag.getDeviceAddress());

				request2 = new WriteCoilRequest(tag.getRegister() + 1, registrador2 == 0 ? false : true);
				request2.setUnitID(tag.getDeviceAddress());

				// The high half is written to the tag register and the low half to register + 1.
				// This matches the word order that read() expects. The two writes are separate
				// transactions, so a failure on the second one leaves only the first half written.
				transacao.setRequest(request1);
				transacao.execute();
				transacao.setRequest(request2);
				transacao.execute();
				return;
			} else {
				WriteCoilRequest request; 
				request = new WriteCoilRequest(tag.getRegister(), value == 0 ? false : true);
				request.setUnitID(tag.getDeviceAddress());
				transacao.setRequest(request);
				transacao.execute();
				return;
			}
		case Connection.MODBUS_WRITE_SINGLE_REGISTER:
			if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32 ||
					tag.getFormat() == Tag.VisualizationFormats.INT_32_SIGNED ||				
					tag.getFormat() == Tag.VisualizationFormats.INT_32_UNSIGNED
			) {
				Integer registrador1;
				Integer registrador2;
				WriteSingleRegisterRequest request1;
				WriteSingleRegisterRequest request2;
				Integer valorInteiro = null;
				if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32) {
					valorInteiro = Float.floatToIntBits((float) value);
				} else {
					valorInteiro = (int) value;
				}
				registrador1 = (valorInteiro & 0xFFFF0000) >> 16;
				registrador2 = (valorInteiro & 0x000FFFF) >> 0;
				
				request1 = new WriteSingleRegisterRequest(tag.getRegister(), new SimpleRegister(registrador1));
				request1.setUnitID(tag.getDeviceAddress());

				request2 = new WriteSingleRegisterRequest(tag.getRegister() + 1, new SimpleRegister(registrador2));
				request2.setUnitID(tag.getDeviceAddress());

				transacao.setRequest(request1);
				transacao.execute();
				transacao.setRequest(request2);
				transacao.execute();
				return;
			} else {
				WriteSingleRegisterRequest request = new WriteSingleRegisterRequest(
						tag.getRegister(),
						new SimpleRegister((int) value));
				request.setUnitID(tag.getDeviceAddress());
				transacao.setRequest(request);
				transacao.execute();
			}
			return;
		default:
			return;
		}
	}

	/**
	 * Destroys the connection with the Modbus Slave
	 */
	public void disconnect() throws Exception {
		// The field is cleared only when the connection is open. A non-null but closed connection
		// is kept for reuse by connect().
		if (connection != null && connection.isConnected()) {
			connection.close();
			connection = null;
		}
	}

	/**
	 * Verifies if there is connection with the Modbus Slave
	 */
	public boolean isConnected() {
		if (connection != null ) {
			return connection.isConnected();
		} else {
			return false;
		}
	}
}
