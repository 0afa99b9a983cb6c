/*
 * Talks Modbus RTU framing over a TCP socket, for the same CommunicationConnection contract as the
 * serial driver. connect first probes the host with a plain socket, then replaces any previous
 * connection, opens a new one and hands its input and output streams to a ModbusRTUTransport. read
 * and write send requests straight through that transport, with no transaction object. read waits
 * for and parses one response per request, while write sends its requests and then calls
 * clearInput instead of parsing replies. Both are synchronized on the driver, so only one request
 * exchange at a time uses the shared streams.
 */
package br.com.dalrovex.mobile.lite.classes.communication;

import android.util.Log;

import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Connection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusRTUoverTCPConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.util.ModbusRTUTransport;
import br.com.dalrovex.mobile.lite.util.RTUoverTCPMasterConnection;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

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

public class ModbusRTUoverTCPDriver extends CommunicationConnection {

    /**
     * connection, transport and both streams are set together by a completed connect; read and
     * write go through transport and so require that connect has succeeded.
     */
    private RTUoverTCPMasterConnection connection = null;
    private ModbusRTUTransport transport = null;
    /**
     * Streams taken from the connection, kept so that disconnect can close them along with the
     * transport.
     */
    private OutputStream send = null;
    private InputStream  receive = null;

    /**
     * Only stores the settings; nothing is opened until connect.
     */
    public ModbusRTUoverTCPDriver(Connection connParams) {
        super(connParams);
    }

    @Override
    public boolean isConnected() {
        // True only while the connection exists and its socket is open.
        return (this.connection != null && this.connection.isConnected());
    }

    @Override
    public void connect() throws Exception {
        // A live connection is reused; only a missing or closed one triggers the probe and rebuild
        // below.
        if(this.connection != null && this.connection.isConnected()) {
            return;
        }

        Log.d("CommunicationDriver.java", "Attempt new Connection:" + getConnectionParams().getName());
        // The cast requires the settings to be a ModbusRTUoverTCPConnection; any other Connection
        // subtype throws ClassCastException.
        ModbusRTUoverTCPConnection modbusRTUoverTCPConnection = (ModbusRTUoverTCPConnection) getConnectionParams();

        InetSocketAddress sockaddr = new InetSocketAddress(InetAddress.getByName(modbusRTUoverTCPConnection.getIp()), modbusRTUoverTCPConnection.getPort());
        Socket sock = new Socket();
        // The timeout setting is multiplied by 1000 because Socket.connect takes milliseconds, so
        // a setting of 3 allows three seconds; an unreachable host throws here and leaves any
        // existing connection as it was.
        sock.connect(sockaddr, 1000 * modbusRTUoverTCPConnection.getTimeout());
        if(!sock.isConnected()) {
            return;
        }
        // The probe socket only tests reachability and is closed at once; the Modbus connection is
        // opened separately below.
        sock.close();

        // A connection object that exists but is no longer connected is closed and cleared before
        // it is replaced.
        if(null != this.connection) {
            disconnect();
        }
        this.connection = new RTUoverTCPMasterConnection(InetAddress.getByName(modbusRTUoverTCPConnection.getIp()));
        this.connection.setPort(modbusRTUoverTCPConnection.getPort());
        // The new connection gets the same millisecond timeout as the probe.
        this.connection.setTimeout(1000 * modbusRTUoverTCPConnection.getTimeout());

        this.connection.connect();
        // The streams are taken only after connection.connect() returns, and the transport is
        // wired to them, so every later request and response goes over this connection.
        this.send = this.connection.getOutputStream();
        this.receive = this.connection.getInputStream();

        this.transport = new ModbusRTUTransport();
        this.transport.prepareStreams(this.receive, this.send);
    }

    @Override
    public void disconnect() throws Exception {
        // The streams and transport exist once a connect has completed; a connect that threw
        // before them leaves the connection itself to close.
        if(this.transport != null) {
            this.send.close();
            this.receive.close();
            this.transport.close();
        }

        Log.d("CommunicationDriver.java", "Closing existing connection:" + getConnectionParams().getName());
        if(this.connection == null) {
            return;
        }

        // Nulling the field makes isConnected false, so the next connect probes again and builds a
        // fresh connection.
        this.connection.close();
        this.connection = null;
    }

    @Override
    public synchronized double read(PhysicalTag tag) throws Exception {

        // 32-bit formats request two consecutive addresses and all other formats request one; this
        // method is synchronized with write, so one thread's request and reply are not interleaved
        // with another's on the shared streams.
        int range = (Tag.VisualizationFormats.FLOAT_32 == tag.getFormat() || Tag.VisualizationFormats.INT_32_SIGNED == tag.getFormat() || Tag.VisualizationFormats.INT_32_UNSIGNED == tag.getFormat()) ? 2 : 1;
        double errval = tag.getErrorValue();
        int responseValue1 = 0;
        long responseValue2 = 0;

        // Each branch writes the request and then blocks in readResponse for the reply; the cast
        // assumes the reply matches the request, so a reply of another type throws
        // ClassCastException.
        switch(tag.getReadCommand()) {
            case Connection.MODBUS_READ_COILS:
                ReadCoilsRequest readCoils = new ReadCoilsRequest(tag.getRegister(), range);
                readCoils.setUnitID(tag.getDeviceAddress());
                readCoils.setHeadless();
                this.transport.writeMessage(readCoils);

                ReadCoilsResponse readCoilsResponse = new ReadCoilsResponse();
                readCoilsResponse = (ReadCoilsResponse) this.transport.readResponse();
                if(Tag.VisualizationFormats.FLOAT_32 == tag.getFormat() || Tag.VisualizationFormats.INT_32_SIGNED == tag.getFormat() || Tag.VisualizationFormats.INT_32_UNSIGNED == tag.getFormat()) {
                    // Two 16-bit parts are joined with the first one high, the same as in the
                    // serial driver: 0x4048 and 0xF5C3 give 0x4048F5C3. Here each part is one
                    // coil, 0 or 1, as write sets them from the halves: on and off give 0x00010000.
                    responseValue2 = Long.parseLong(
                            Integer.toBinaryString(0x10000 | (readCoilsResponse.getCoilStatus(0) ? 1 : 0)).substring(1) +
                            Integer.toBinaryString(0x10000 | (readCoilsResponse.getCoilStatus(1) ? 1 : 0)).substring(1),
                            2
                    );
                    if(Tag.VisualizationFormats.FLOAT_32 == tag.getFormat()) {
                        return Float.intBitsToFloat((int) responseValue2);
                    }
                    if(Tag.VisualizationFormats.INT_32_SIGNED == tag.getFormat()) {
                        return (int) responseValue2;
                    }
                    return responseValue2;
                } else {
                    // One coil was requested, so the first byte of the returned bits carries its
                    // state.
                    responseValue1 = readCoilsResponse.getCoils().getBytes()[0];
                    return responseValue1;
                }
            case Connection.MODBUS_READ_DISCRET_INPUTS:
                ReadInputDiscretesRequest readInputDiscretes = new ReadInputDiscretesRequest(tag.getRegister(), range);
                readInputDiscretes.setUnitID(tag.getDeviceAddress());
                readInputDiscretes.setHeadless();
                this.transport.writeMessage(readInputDiscretes);

                ReadInputDiscretesResponse readInputDiscretesResponse = new ReadInputDiscretesResponse();
                readInputDiscretesResponse = (ReadInputDiscretesResponse) this.transport.readResponse();
                if(Tag.VisualizationFormats.FLOAT_32 == tag.getFormat() || Tag.VisualizationFormats.INT_32_SIGNED == tag.getFormat() || Tag.VisualizationFormats.INT_32_UNSIGNED == tag.getFormat()) {
                    // Discrete input 0 becomes bit 16 and input 1 becomes bit 0, so the result is
                    // limited to 0, 1, 65536 and 65537.
                    responseValue2 = Long.parseLong(
                            Integer.toBinaryString(0x10000 | (readInputDiscretesResponse.getDiscreteStatus(0) ? 1 : 0)).substring(1) +
                            Integer.toBinaryString(0x10000 | (readInputDiscretesResponse.getDiscreteStatus(1) ? 1 : 0)).substring(1),
                            2
                    );
                    if(Tag.VisualizationFormats.FLOAT_32 == tag.getFormat()) {
                        return Float.intBitsToFloat((int) responseValue2);
                    }
                    if(Tag.VisualizationFormats.INT_32_SIGNED == tag.getFormat()) {
                        return (int) responseValue2;
                    }
                    return responseValue2;
                } else {
                    responseValue1 = readInputDiscretesResponse.getDiscretes().getBytes()[0];
                    return responseValue1;
                }
            case Connection.MODBUS_READ_HOLDING_REGISTERS:
                ReadMultipleRegistersRequest readMultipleRegisters = new ReadMultipleRegistersRequest(tag.getRegister(), range);
                readMultipleRegisters.setUnitID(tag.getDeviceAddress());
                readMultipleRegisters.setHeadless();
                this.transport.writeMessage(readMultipleRegisters);

                ReadMultipleRegistersResponse readMultipleRegistersResponse = new ReadMultipleRegistersResponse();
                readMultipleRegistersResponse = (ReadMultipleRegistersResponse) this.transport.readResponse();
                if(Tag.VisualizationFormats.FLOAT_32 == tag.getFormat() || Tag.VisualizationFormats.INT_32_SIGNED == tag.getFormat() || Tag.VisualizationFormats.INT_32_UNSIGNED == tag.getFormat()) {
                    // The word at the tag's address forms the high half, the order write uses when
                    // it splits values.
                    responseValue2 = Long.parseLong(
                            Integer.toBinaryString(0x10000 | readMultipleRegistersResponse.getRegisterValue(0)).substring(1) +
                            Integer.toBinaryString(0x10000 | readMultipleRegistersResponse.getRegisterValue(1)).substring(1),
                            2
                    );
                    if(Tag.VisualizationFormats.FLOAT_32 == tag.getFormat()) {
                        // With high 0x3F80 and low 0x0000, the joined bits 0x3F800000 decode as
                        // 1.0.
                        return Float.intBitsToFloat((int) responseValue2);
                    }
                    if(Tag.VisualizationFormats.INT_32_SIGNED == tag.getFormat()) {
                        // Words joined to 0xFFFFFFFE read as -2 for the signed format and as
                        // 4294967294 for the unsigned one below.
                        return (int) responseValue2;
                    }
                    return responseValue2;
                } else {
                    // A single register is returned as the word read, with no sign conversion in
                    // this code.
                    responseValue1 = readMultipleRegistersResponse.getRegisterValue(0);
                    return responseValue1;
                }
            case Connection.MODBUS_READ_INPUT_REGISTERS:
                ReadInputRegistersRequest readInputRegisters = new ReadInputRegistersRequest(tag.getRegister(), range);
                readInputRegisters.setUnitID(tag.getDeviceAddress());
                readInputRegisters.setHeadless();
                this.transport.writeMessage(readInputRegisters);

                ReadInputRegistersResponse readInputRegistersResponse = new ReadInputRegistersResponse();
                readInputRegistersResponse = (ReadInputRegistersResponse) this.transport.readResponse();
                if(Tag.VisualizationFormats.FLOAT_32 == tag.getFormat() || Tag.VisualizationFormats.INT_32_SIGNED == tag.getFormat() || Tag.VisualizationFormats.INT_32_UNSIGNED == tag.getFormat()) {
                    // Input registers use the same high-then-low joining as holding registers.
                    responseValue2 = Long.parseLong(
                        Integer.toBinaryString(0x10000 | readInputRegistersResponse.getRegisterValue(0)).substring(1) +
                        Integer.toBinaryString(0x10000 | readInputRegistersResponse.getRegisterValue(1)).substring(1),
                        2
                    );
                    if(Tag.VisualizationFormats.FLOAT_32 == tag.getFormat()) {
                        return Float.intBitsToFloat((int) responseValue2);
                    }
                    if(Tag.VisualizationFormats.INT_32_SIGNED == tag.getFormat()) {
                        return (int) responseValue2;
                    }
                    return responseValue2;
                } else {
                    responseValue1 = readInputRegistersResponse.getRegisterValue(0);
                    return responseValue1;
                }
            // An unknown read command returns the tag's error value without sending anything.
            default : return errval;
        }
    }

    @Override
    public synchronized void write(PhysicalTag tag, double value) throws Exception {
        // Only single-coil and single-register writes send anything; other write commands are
        // ignored.
        switch(tag.getWriteCommand()) {
            case Connection.MODBUS_WRITE_SINGLE_COIL :
                if(Tag.VisualizationFormats.FLOAT_32 == tag.getFormat() || Tag.VisualizationFormats.INT_32_SIGNED == tag.getFormat() || Tag.VisualizationFormats.INT_32_UNSIGNED == tag.getFormat()) {
                    // The float bits or the truncated int are split into a high word and a low
                    // word.
                    Integer bits = (Tag.VisualizationFormats.FLOAT_32 == tag.getFormat()) ? Float.floatToIntBits((float) value) : (int) value;
                    // Sign extension makes high negative for negative bits: -2 gives high -1 and
                    // low 0xFFFE.
                    int high = (bits & 0xFFFF0000) >> 16;
                    int low = (bits & 0xFFFF) >> 0;
                    // Two coils carry only whether each word is non-zero: 70000 (0x00011170) sets
                    // both, and they read back as 65537.
                    WriteCoilRequest writeCoilRequest1 = new WriteCoilRequest(tag.getRegister(), (high != 0));
                    writeCoilRequest1.setUnitID(tag.getDeviceAddress());
                    writeCoilRequest1.setHeadless();

                    WriteCoilRequest writeCoilRequest2 = new WriteCoilRequest(tag.getRegister() + 1, (low > 0));
                    writeCoilRequest2.setUnitID(tag.getDeviceAddress());
                    writeCoilRequest2.setHeadless();

                    // Both requests are sent back to back without waiting for the first reply;
                    // write never parses a reply, and clearInput is called once after both.
                    this.transport.writeMessage(writeCoilRequest1);
                    this.transport.writeMessage(writeCoilRequest2);
                    this.transport.clearInput();
                } else {
                    // Any non-zero value, such as -3 or 0.5, switches the coil on.
                    WriteCoilRequest writeCoilRequest = new WriteCoilRequest(tag.getRegister(), (value != 0.0));
                    writeCoilRequest.setUnitID(tag.getDeviceAddress());
                    writeCoilRequest.setHeadless();
                    this.transport.writeMessage(writeCoilRequest);
                    this.transport.clearInput();
                }
                break;
            case Connection.MODBUS_WRITE_SINGLE_REGISTER :
                if(Tag.VisualizationFormats.FLOAT_32 == tag.getFormat() || Tag.VisualizationFormats.INT_32_SIGNED == tag.getFormat() || Tag.VisualizationFormats.INT_32_UNSIGNED == tag.getFormat()) {
                    Integer bits = (Tag.VisualizationFormats.FLOAT_32 == tag.getFormat()) ? Float.floatToIntBits((float) value) : (int) value;
                    int high = (bits & 0xFFFF0000) >> 16;
                    int low = (bits & 0xFFFF) >> 0;
                    // The high half goes to the tag's address and the low half to the next,
                    // matching how read joins them; for 3.14f that is 0x4048, then 0xF5C3.
                    WriteSingleRegisterRequest writeSingleRegisterRequest1 = new WriteSingleRegisterRequest(tag.getRegister(), new SimpleRegister(high));
                    writeSingleRegisterRequest1.setUnitID(tag.getDeviceAddress());
                    writeSingleRegisterRequest1.setHeadless();

                    WriteSingleRegisterRequest writeSingleRegisterRequest2 = new WriteSingleRegisterRequest(tag.getRegister() + 1, new SimpleRegister(low));
                    writeSingleRegisterRequest2.setUnitID(tag.getDeviceAddress());
                    writeSingleRegisterRequest2.setHeadless();

                    // As with the coils, the pair is sent without reading either reply before
                    // clearInput.
                    this.transport.writeMessage(writeSingleRegisterRequest1);
                    this.transport.writeMessage(writeSingleRegisterRequest2);
                    this.transport.clearInput();
                } else {
                    // The value is truncated toward zero: 12.9 is written as 12.
                    WriteSingleRegisterRequest writeSingleRegisterRequest = new WriteSingleRegisterRequest(tag.getRegister(), new SimpleRegister((int) value));
                    writeSingleRegisterRequest.setUnitID(tag.getDeviceAddress());
                    writeSingleRegisterRequest.setHeadless();
                    this.transport.writeMessage(writeSingleRegisterRequest);
                    this.transport.clearInput();
                }
                break;
            default : break;
        }
    }
}
