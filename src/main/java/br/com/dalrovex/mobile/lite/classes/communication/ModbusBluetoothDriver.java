/*
 * Talks Modbus RTU to a device over a Bluetooth RFCOMM socket whose MAC and UUID come from a
 * ModbusBluetoothConnection. connect opens the socket, the one piece of state the other methods
 * share. read and write take its streams, wrap them in a new ModbusRTUTransport, send requests for
 * the tag's unit ID and register, and close the streams at the end. read and write use the socket
 * without a null check, so connect has to run first. Tags in a 32-bit format span two consecutive
 * registers or coils, with the high half at the tag's own address.
 */
package br.com.dalrovex.mobile.lite.classes.communication;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Connection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusBluetoothConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.util.ModbusRTUTransport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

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
import net.wimpi.modbus.procimg.SimpleRegister;

public class ModbusBluetoothDriver extends CommunicationConnection {

	/**
	 * Null until connect succeeds, and null again after disconnect or a failed connect;
	 * isConnected reads it.
	 */
	private BluetoothSocket connection;
	
	public ModbusBluetoothDriver(Connection connParams) {
		super(connParams);
		this.connection = null;
	}

	@Override
	public void connect() throws Exception {
		// A connected socket is kept, so a second call does nothing; one closed with its streams
		// after an operation is replaced.
		if (connection != null && connection.isConnected())
			return;

		// The cast assumes the constructor was given a ModbusBluetoothConnection; any other
		// Connection type throws ClassCastException here.
		ModbusBluetoothConnection con = (ModbusBluetoothConnection)super.getConnectionParams();
		
		// Looper.prepare throws when the thread already has a Looper, so the empty catch lets
		// connect run on any thread, including one that has called it before.
		try { Looper.prepare(); } catch (Exception e) {}
		
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With no Bluetooth adapter, connect returns without throwing and isConnected stays false.
		if (adapter == null)
			return;

		// The adapter is switched on and any running discovery is stopped before the connect
		// attempt, since discovery slows RFCOMM connections.
		adapter.enable();
		adapter.cancelDiscovery();

		// getRemoteDevice throws IllegalArgumentException if the configured MAC string is not a
		// valid address.
		BluetoothDevice device = adapter.getRemoteDevice(con.getDeviceMAC());

		try {
			// A malformed UUID string makes UUID.fromString throw IllegalArgumentException, which
			// the IOException catch below does not handle.
			connection = device
					.createRfcommSocketToServiceRecord(UUID.fromString(con
							.getUUID()));
		} catch (IOException e) {
			// The failure is reported through the app's handler and then rethrown; connection
			// keeps whatever value it had before.
			SuperViewMobileApp.handleException(null, ModbusBluetoothDriver.class, e);
			throw e;
		}

		try {
			connection.connect();
		} catch (Exception e) {
			// A failure closes the socket and leaves connection null so a later connect() will try
			// again; the caller learns of it.
			connection.close();
			connection = null;
			throw e;
		}
		
		return;
	}

	/**
	 * Sends one request chosen by the tag's read command and converts the reply to a double in the
	 * tag's format. Being synchronized, reads on the same driver take turns on the socket.
	 */
	@Override
	public synchronized double read(PhysicalTag tag) throws Exception {
		// One register or bit by default; the 32-bit formats read two consecutive addresses.
		int length = 1;
		double ret;
		
		if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32
		 || tag.getFormat() == Tag.VisualizationFormats.INT_32_UNSIGNED
		 || tag.getFormat() == Tag.VisualizationFormats.INT_32_SIGNED)
		 	length = 2;
			
		// Returned unchanged when the read command matches none of the four cases; the streams are
		// still closed.
		ret = tag.getErrorValue();
		
		OutputStream bt_out = this.connection.getOutputStream();
		InputStream bt_in = this.connection.getInputStream();
		
		switch (tag.getReadCommand()) {
			case Connection.MODBUS_READ_INPUT_REGISTERS: {
				ReadInputRegistersRequest req = new ReadInputRegistersRequest(tag.getRegister(), length); 
				req.setUnitID(tag.getDeviceAddress());
				req.setHeadless();
				
				// A new transport is built for each request on the socket's current streams and
				// closed once the reply is read.
				ModbusRTUTransport trans = new ModbusRTUTransport();
				trans.prepareStreams(bt_in, bt_out);
				trans.writeMessage(req);
				
				ReadInputRegistersResponse resp = new ReadInputRegistersResponse();
				// The object created above is replaced by the parsed reply; the cast throws
				// ClassCastException if the reply has another type.
				resp = (ReadInputRegistersResponse)trans.readResponse();
				
				trans.close();
				
				if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32 ||
					tag.getFormat() == Tag.VisualizationFormats.INT_32_SIGNED ||
					tag.getFormat() == Tag.VisualizationFormats.INT_32_UNSIGNED)
				{
					String binNum; 		
					// OR with 65536 sets bit 16, so a 16-bit value prints as 17 digits and
					// substring(1) leaves exactly 16: register 5 gives 65541, then
					// 0000000000000101.
					binNum = Integer.toBinaryString(resp.getRegisterValue(0) | 65536).substring(1);
					binNum += Integer.toBinaryString(resp.getRegisterValue(1) | 65536).substring(1);
					
					// High register then low form a 32-bit unsigned value: registers 0x4048 and
					// 0xF5C3 give 1078523331 (0x4048F5C3).
					ret = Long.parseLong(binNum, 2);
					
					//se o tipo for flutuante, interpreto o inteiro para float
					if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32) {
						// The value is narrowed to its 32 bits and read as an IEEE float, so
						// 0x4048F5C3 becomes 3.14f.
						ret = Float.intBitsToFloat((int) (long) ret);
					} else if (tag.getFormat() == Tag.VisualizationFormats.INT_32_SIGNED) {
						// Narrowing keeps the low 32 bits as two's complement, so 4294967294
						// (0xFFFFFFFE) becomes -2; INT_32_UNSIGNED keeps the long value.
						ret = (int) (long) ret;
					}
				} else {
					// Other formats return the first register as read, with no sign or scale
					// applied.
					ret = resp.getRegisterValue(0);
				} 
			} break;
			
			// Holding registers are decoded in the same way as the input-register case above.
			case Connection.MODBUS_READ_HOLDING_REGISTERS: {
				ReadMultipleRegistersRequest req = new ReadMultipleRegistersRequest(tag.getRegister(), length); 
				req.setUnitID(tag.getDeviceAddress());
				req.setHeadless();
				
				ModbusRTUTransport trans = new ModbusRTUTransport();
				trans.prepareStreams(bt_in, bt_out);
				trans.writeMessage(req);


				ReadMultipleRegistersResponse resp = new ReadMultipleRegistersResponse();
				resp = (ReadMultipleRegistersResponse)trans.readResponse();
				
				trans.close();

				if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32 ||
					tag.getFormat() == Tag.VisualizationFormats.INT_32_SIGNED ||
					tag.getFormat() == Tag.VisualizationFormats.INT_32_UNSIGNED)
				{				
					String binNum; 		
					binNum = Integer.toBinaryString(resp.getRegisterValue(0) | 65536).substring(1);
					binNum += Integer.toBinaryString(resp.getRegisterValue(1) | 65536).substring(1);
					
					ret = Long.parseLong(binNum, 2);
					
					//se o tipo for flutuante, interpreto o inteiro para float
					if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32) {
						ret = Float.intBitsToFloat((int) (long) ret);
					} else if (tag.getFormat() == Tag.VisualizationFormats.INT_32_SIGNED) {
						ret = (int) (long) ret;
					}
				} else {
					ret = resp.getRegisterValue(0);
				} 
				
			} break;
			
			// For the 32-bit formats, length is 2, so only two bits are requested.
			case Connection.MODBUS_READ_DISCRET_INPUTS: {
				ReadInputDiscretesRequest req = new ReadInputDiscretesRequest(tag.getRegister(), length); 
				req.setUnitID(tag.getDeviceAddress());
				req.setHeadless();
				
				ModbusRTUTransport trans = new ModbusRTUTransport();
				trans.prepareStreams(bt_in, bt_out);
				trans.writeMessage(req);


				ReadInputDiscretesResponse resp = new ReadInputDiscretesResponse();
				resp = (ReadInputDiscretesResponse)trans.readResponse();
				
				trans.close();

					
				if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32  ||
					tag.getFormat() == Tag.VisualizationFormats.INT_32_SIGNED ||
					tag.getFormat() == Tag.VisualizationFormats.INT_32_UNSIGNED) 
				{
				  	String binNum; 		
					// Discrete and coil responses pack bits into bytes: each of the two bits is
					// one half, 0 or 1, as write sets the coils from the halves.
					binNum = Integer.toBinaryString((resp.getDiscreteStatus(0) ? 1 : 0) | 65536).substring(1);
					binNum += Integer.toBinaryString((resp.getDiscreteStatus(1) ? 1 : 0) | 65536).substring(1);
					
					ret = Long.parseLong(binNum, 2);
					
					//se o tipo for flutuante, interpreto o inteiro para float
					if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32) {
						ret = Float.intBitsToFloat((int) (long) ret);
					} else if (tag.getFormat() == Tag.VisualizationFormats.INT_32_SIGNED) {
						ret = (int) (long) ret;
					}
				} else {
					// For other formats, the first byte of the packed status bits is returned as
					// the number.
					ret = resp.getDiscretes().getBytes()[0];
				} 
			} break;
			
			// Coils mirror the discrete-input case: one bit is read, or two for the 32-bit
			// formats.
			case Connection.MODBUS_READ_COILS: {
				ReadCoilsRequest req = new ReadCoilsRequest(tag.getRegister(), length); 
				req.setUnitID(tag.getDeviceAddress());
				req.setHeadless();
				
				ModbusRTUTransport trans = new ModbusRTUTransport();
				trans.prepareStreams(bt_in, bt_out);
				trans.writeMessage(req);

				ReadCoilsResponse resp = new ReadCoilsResponse();
				resp = (ReadCoilsResponse)trans.readResponse();
				
				trans.close();
				
				if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32  ||
					tag.getFormat() == Tag.VisualizationFormats.INT_32_SIGNED ||
					tag.getFormat() == Tag.VisualizationFormats.INT_32_UNSIGNED)
				{
					String binNum; 		
				  	binNum = Integer.toBinaryString((resp.getCoilStatus(0) ? 1 : 0) | 65536).substring(1);
				  	binNum += Integer.toBinaryString((resp.getCoilStatus(1) ? 1 : 0) | 65536).substring(1);
					
					ret = Long.parseLong(binNum, 2);
					
					//se o tipo for flutuante, interpreto o inteiro para float
					if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32) {
						ret = Float.intBitsToFloat((int) (long) ret);
					} else if (tag.getFormat() == Tag.VisualizationFormats.INT_32_SIGNED) {
						ret = (int) (long) ret;
					}
				} else {
					// As with discrete inputs, the first status byte becomes the result.
					ret = resp.getCoils().getBytes()[0];
				} 
			} break;
		}			
		
		// The streams are closed after each request, which closes the socket: the next operation
		// connects again.
		bt_out.close();
		bt_in.close();		

		return ret;
	}

	/**
	 * Writes value to the tag using the tag's write command, without reading any reply. A write
	 * command other than the two cases sends nothing, but the streams are still closed.
	 */
	@Override
	public void write(PhysicalTag tag, double value) throws Exception {
		
		OutputStream bt_out = this.connection.getOutputStream();
		InputStream bt_in = this.connection.getInputStream();
		
		int reg0;
		int reg1;
		
		switch (tag.getWriteCommand()) {
		// Each request carries one 16-bit register, so a 32-bit value takes two requests.
		case Connection.MODBUS_WRITE_SINGLE_REGISTER: // Write Single Register
		{
			
			if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32 ||
					tag.getFormat() == Tag.VisualizationFormats.INT_32_SIGNED ||
					tag.getFormat() == Tag.VisualizationFormats.INT_32_UNSIGNED)
				{				
					Integer newValue;
							
					//se o tipo for flutuante, converto o float para int
					if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32) {
						// Float formats send the IEEE bit pattern, so 3.14 becomes 0x4048F5C3; the
						// integer formats truncate toward zero.
						newValue = Float.floatToIntBits((float)value);
					}
					else {
						newValue = (int)value;
					}
					
						
					// The high half goes to the tag's register and the low half to the next, in
					// the order read uses: 70000 (0x00011170) gives reg0 1 and reg1 4464.
					reg0 = (newValue & 0xFFFF0000) >> 16;
					reg1 = (newValue & 0x0000FFFF) >> 0;
					
					WriteSingleRegisterRequest req0 = new WriteSingleRegisterRequest(tag.getRegister(), new SimpleRegister(reg0));		
					req0.setUnitID(tag.getDeviceAddress());
					req0.setHeadless();					
					
					WriteSingleRegisterRequest req1 = new WriteSingleRegisterRequest(tag.getRegister() + 1, new SimpleRegister(reg1));		
					req1.setUnitID(tag.getDeviceAddress());
					req1.setHeadless();
					
					ModbusRTUTransport trans = new ModbusRTUTransport();
					trans.prepareStreams(bt_in, bt_out);
					trans.writeMessage(req0);
					// Both requests go out back to back without waiting for either reply.
					trans.writeMessage(req1);
					
					// No reply is parsed; clearInput is called on the transport instead, before it
					// is closed.
					trans.clearInput();
					trans.close();
					
				} else {
					// The int cast drops any fraction, so 12.7 writes 12.
					reg0 = (int)value;
					
					WriteSingleRegisterRequest req0 = new WriteSingleRegisterRequest(tag.getRegister(), new SimpleRegister(reg0));		
					req0.setUnitID(tag.getDeviceAddress());
					req0.setHeadless();					
					
					ModbusRTUTransport trans = new ModbusRTUTransport();
					trans.prepareStreams(bt_in, bt_out);
					trans.writeMessage(req0);
					
					trans.clearInput();
					trans.close();
				} 
		} break;
		
		case Connection.MODBUS_WRITE_SINGLE_COIL: // Write Coil
		{
			if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32 ||
					tag.getFormat() == Tag.VisualizationFormats.INT_32_SIGNED ||
					tag.getFormat() == Tag.VisualizationFormats.INT_32_UNSIGNED)
				{	
					Integer newValue;
								
					//se o tipo for flutuante, converto o float para int
					if (tag.getFormat() == Tag.VisualizationFormats.FLOAT_32) {
						newValue = Float.floatToIntBits((float)value);
					}
					else {
						newValue = (int)value;
					}
					
					reg0 = (newValue & 0xFFFF0000) >> 16;
					reg1 = (newValue & 0x0000FFFF) >> 0;
										
					// Each half turns its coil on when nonzero, so 0x00010000 sets the tag's coil
					// on and the next coil off.
					WriteCoilRequest req0 = new WriteCoilRequest(tag.getRegister(), reg0 != 0);		
					req0.setUnitID(tag.getDeviceAddress());
					req0.setHeadless();					
					
					WriteCoilRequest req1 = new WriteCoilRequest(tag.getRegister() + 1, reg1 != 0);		
					req1.setUnitID(tag.getDeviceAddress());
					req1.setHeadless();
					
					ModbusRTUTransport trans = new ModbusRTUTransport();
					trans.prepareStreams(bt_in, bt_out);
					trans.writeMessage(req0);
					trans.writeMessage(req1);					
					
					trans.clearInput();
					trans.close();
				} else {
					
					// Any nonzero value, even 0.5, turns the coil on.
					WriteCoilRequest req0 = new WriteCoilRequest(tag.getRegister(), value != 0);		
					req0.setUnitID(tag.getDeviceAddress());
					req0.setHeadless();
					
					ModbusRTUTransport trans = new ModbusRTUTransport();
					trans.prepareStreams(bt_in, bt_out);
					trans.writeMessage(req0);
					
					trans.clearInput();
					trans.close();
				} 
		} break;
		}
		
		bt_out.close();
		bt_in.close();		
		
	}

	@Override
	public void disconnect() throws Exception {
		 // Calling this with no socket, or calling it twice, returns quietly.
		 if (connection == null)
			 return;
		 
		 // The socket is closed and dropped, so isConnected reports false and the next connect
		 // creates a new socket.
		 connection.close();
		 connection = null;
	}

	@Override
	public boolean isConnected() {
		// True only while a socket exists and that socket reports an open link.
		return (this.connection != null && this.connection.isConnected());
	}


}
