/*
 * Drives a Modbus RTU device over a serial port through the jamod library, for the base
 * CommunicationConnection contract. connect opens a SerialConnection built from the
 * ModbusRTUConnection settings and stores it in a field. read and write each wrap that field in a
 * fresh ModbusSerialTransaction per call, so connect must succeed before either is used. Each tag
 * picks a function code by its read or write command, and 32-bit formats span two consecutive
 * addresses, with the first address holding the high word; read and write share this layout. An
 * unknown read command yields the tag's error value, and an unknown write command does nothing.
 */
package br.com.dalrovex.mobile.lite.classes.communication;

import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Connection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusRTUConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;

import net.wimpi.modbus.io.ModbusSerialTransaction;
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
import net.wimpi.modbus.net.SerialConnection;
import net.wimpi.modbus.procimg.SimpleRegister;
import net.wimpi.modbus.util.SerialParameters;

public class ModbusRTUDriver extends CommunicationConnection {

    /**
     * Stays null until the first connect; disconnect closes it but keeps the object, so
     * isConnected turns false and the next connect replaces it with a new one.
     */
    private SerialConnection connection = null;

    /**
     * Only stores the settings; nothing is opened until connect.
     */
    public ModbusRTUDriver(Connection connParams) {
        super(connParams);
    }

    @Override
    public boolean isConnected() {
        // True only while the serial port is open.
        return (this.connection != null && this.connection.isOpen());
    }

    @Override
    public void connect() throws Exception {
        // An open port is reused, so repeated connects cost nothing, and settings changed since
        // the first call take no effect until a disconnect.
        if(this.connection != null && this.connection.isOpen()) {
            return;
        }

        // The cast requires the settings to be a ModbusRTUConnection; any other Connection subtype
        // throws ClassCastException here.
        ModbusRTUConnection modbusRTUConnection = (ModbusRTUConnection) getConnectionParams();
        SerialParameters params = new SerialParameters();

        params.setPortName(modbusRTUConnection.getPortName());
        params.setBaudRate(modbusRTUConnection.getBaudRate());
        params.setDatabits(modbusRTUConnection.getDataBits());
        params.setParity(modbusRTUConnection.getParity());
        params.setStopbits(modbusRTUConnection.getStopBits());
        params.setEncoding(modbusRTUConnection.getEncoding());
        // The configured timeout is passed on unchanged as the receive timeout (the factor is 1),
        // unlike the TCP driver, which multiplies its timeout by 1000.
        params.setReceiveTimeout(1 * modbusRTUConnection.getTimeout());
        params.setEcho(false);

        this.connection = new SerialConnection(params);
        // If open throws, the field already holds the unopened connection, so isConnected stays
        // false and the next connect builds another.
        this.connection.open();
    }

    @Override
    public void disconnect() throws Exception {
        // Closing when nothing was opened, or when the port is already closed, returns at once, so
        // disconnect may be called more than once.
        if(this.connection == null || !this.connection.isOpen()) {
            return;
        }

        this.connection.close();
    }

    @Override
    public synchronized double read(PhysicalTag tag) throws Exception {

        // 32-bit formats read two consecutive addresses and every other format reads one; the same
        // three-format test recurs in each branch below and in write.
        int range = (Tag.VisualizationFormats.FLOAT_32 == tag.getFormat() || Tag.VisualizationFormats.INT_32_SIGNED == tag.getFormat() || Tag.VisualizationFormats.INT_32_UNSIGNED == tag.getFormat()) ? 2 : 1;
        double errval = tag.getErrorValue();
        ModbusSerialTransaction transaction = null;
        int responseValue1 = 0;
        long responseValue2 = 0;



        //Create a new modbus transaction and assign this to our open connection.
        transaction = new ModbusSerialTransaction(this.connection);

        // Each branch sends one request, waits for the reply in execute and decodes it; a
        // communication failure propagates as an exception instead of returning errval, which only
        // the default case returns.
        switch(tag.getReadCommand()) {
            case Connection.MODBUS_READ_COILS:
                ReadCoilsRequest readCoils = new ReadCoilsRequest(tag.getRegister(), range);
                readCoils.setUnitID(tag.getDeviceAddress());
                // Every request in this class is marked headless, the form jamod uses for serial
                // frames without the TCP header.
                readCoils.setHeadless();
                transaction.setRequest(readCoils);

                transaction.execute();
                ReadCoilsResponse readCoilsResponse = (ReadCoilsResponse) transaction.getResponse();
                if(Tag.VisualizationFormats.FLOAT_32 == tag.getFormat() || Tag.VisualizationFormats.INT_32_SIGNED == tag.getFormat() || Tag.VisualizationFormats.INT_32_UNSIGNED == tag.getFormat()) {
                    // Each part is ORed with 0x10000 and its leading digit dropped, so it becomes
                    // exactly 16 binary digits and the first part lands in the high half: parts
                    // 0x4048 and 0xF5C3 give 0x4048F5C3. Here each part is one coil, 0 or 1, as
                    // write sets them from the halves: on and off give 0x00010000.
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
                    // state; the byte is widened to int as a signed value.
                    responseValue1 = readCoilsResponse.getCoils().getBytes()[0];
                    return responseValue1;
                }
            case Connection.MODBUS_READ_DISCRET_INPUTS:
                ReadInputDiscretesRequest readInputDiscretes = new ReadInputDiscretesRequest(tag.getRegister(), range);
                readInputDiscretes.setUnitID(tag.getDeviceAddress());
                readInputDiscretes.setHeadless();
                transaction.setRequest(readInputDiscretes);

                transaction.execute();
                ReadInputDiscretesResponse readInputDiscretesResponse = (ReadInputDiscretesResponse) transaction.getResponse();
                if(Tag.VisualizationFormats.FLOAT_32 == tag.getFormat() || Tag.VisualizationFormats.INT_32_SIGNED == tag.getFormat() || Tag.VisualizationFormats.INT_32_UNSIGNED == tag.getFormat()) {
                    // Discrete input 0 lands in bit 16 and input 1 in bit 0, so the joined value
                    // can only be 0, 1, 65536 or 65537.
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
                    // One input was requested; its status sits in the first byte of the returned
                    // bits.
                    responseValue1 = readInputDiscretesResponse.getDiscretes().getBytes()[0];
                    return responseValue1;
                }
            case Connection.MODBUS_READ_HOLDING_REGISTERS:
                ReadMultipleRegistersRequest readMultipleRegisters = new ReadMultipleRegistersRequest(tag.getRegister(), range);
                readMultipleRegisters.setUnitID(tag.getDeviceAddress());
                readMultipleRegisters.setHeadless();
                transaction.setRequest(readMultipleRegisters);

                transaction.execute();
                ReadMultipleRegistersResponse readMultipleRegistersResponse = (ReadMultipleRegistersResponse) transaction.getResponse();
                if(Tag.VisualizationFormats.FLOAT_32 == tag.getFormat() || Tag.VisualizationFormats.INT_32_SIGNED == tag.getFormat() || Tag.VisualizationFormats.INT_32_UNSIGNED == tag.getFormat()) {
                    // The register at the tag's address supplies the high word, matching write,
                    // which puts the high half there and the low half at the next address.
                    responseValue2 = Long.parseLong(
                            Integer.toBinaryString(0x10000 | readMultipleRegistersResponse.getRegisterValue(0)).substring(1) +
                            Integer.toBinaryString(0x10000 | readMultipleRegistersResponse.getRegisterValue(1)).substring(1),
                            2
                    );
                    // Float.intBitsToFloat reads the joined word as IEEE-754 bits: high 0x3F80 and
                    // low 0x0000 give 0x3F800000, which is 1.0.
                    if(Tag.VisualizationFormats.FLOAT_32 == tag.getFormat()) {
                        return Float.intBitsToFloat((int) responseValue2);
                    }
                    // Casting the long to int turns values of 0x80000000 and above negative:
                    // 0xFFFFFFFE gives -2, while the unsigned format below returns 4294967294.
                    if(Tag.VisualizationFormats.INT_32_SIGNED == tag.getFormat()) {
                        return (int) responseValue2;
                    }
                    return responseValue2;
                } else {
                    // A single register is returned as the word read; this code applies no sign
                    // conversion.
                    responseValue1 = readMultipleRegistersResponse.getRegisterValue(0);
                    return responseValue1;
                }
            case Connection.MODBUS_READ_INPUT_REGISTERS:
                ReadInputRegistersRequest readInputRegisters = new ReadInputRegistersRequest(tag.getRegister(), range);
                readInputRegisters.setUnitID(tag.getDeviceAddress());
                readInputRegisters.setHeadless();
                transaction.setRequest(readInputRegisters);

                transaction.execute();
                ReadInputRegistersResponse readInputRegistersResponse = (ReadInputRegistersResponse) transaction.getResponse();
                if(Tag.VisualizationFormats.FLOAT_32 == tag.getFormat() || Tag.VisualizationFormats.INT_32_SIGNED == tag.getFormat() || Tag.VisualizationFormats.INT_32_UNSIGNED == tag.getFormat()) {
                    // Input registers are joined in the same high-then-low order as holding
                    // registers.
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
            // An unrecognized read command returns the tag's configured error value; the
            // transaction created above is never executed, so nothing is sent.
            default : return errval;
        }
    }

    @Override
    public void write(PhysicalTag tag, double value) throws Exception {
        ModbusSerialTransaction transaction = null;

        //Create a new modbus transaction and assign this to our open connection.
        transaction = new ModbusSerialTransaction(this.connection);

        // Only single-coil and single-register writes are handled; any other write command falls
        // to the default and sends nothing.
        switch(tag.getWriteCommand()) {
            case Connection.MODBUS_WRITE_SINGLE_COIL :
                if(Tag.VisualizationFormats.FLOAT_32 == tag.getFormat() || Tag.VisualizationFormats.INT_32_SIGNED == tag.getFormat() || Tag.VisualizationFormats.INT_32_UNSIGNED == tag.getFormat()) {
                    // A float is sent as its IEEE-754 bits and other formats as the truncated int:
                    // 3.14f becomes 0x4048F5C3, giving high 0x4048 and low 0xF5C3.
                    Integer bits = (Tag.VisualizationFormats.FLOAT_32 == tag.getFormat()) ? Float.floatToIntBits((float) value) : (int) value;
                    // An arithmetic shift of negative bits sign-extends, so high can be negative;
                    // only whether it is zero matters in this branch.
                    int high = (bits & 0xFFFF0000) >> 16;
                    int low = (bits & 0xFFFF) >> 0;
                    // The first coil records only whether the high word is non-zero, so a 32-bit
                    // value shrinks to two bits: 70000 (0x00011170) sets both coils, and reading
                    // them back gives 65537.
                    WriteCoilRequest writeCoilRequest1 = new WriteCoilRequest(tag.getRegister(), (high != 0));
                    writeCoilRequest1.setUnitID(tag.getDeviceAddress());
                    writeCoilRequest1.setHeadless();

                    // The next coil is switched on when the low word is positive; after the mask,
                    // low is never negative.
                    WriteCoilRequest writeCoilRequest2 = new WriteCoilRequest(tag.getRegister() + 1, (low > 0));
                    writeCoilRequest2.setUnitID(tag.getDeviceAddress());
                    writeCoilRequest2.setHeadless();

                    // The two writes are separate transactions: if the second throws, the first
                    // coil has already changed.
                    transaction.setRequest(writeCoilRequest1);
                    transaction.execute();

                    transaction.setRequest(writeCoilRequest2);
                    transaction.execute();
                } else {
                    // Any non-zero value, including negatives and fractions such as 0.5, switches
                    // the coil on.
                    WriteCoilRequest writeCoilRequest = new WriteCoilRequest(tag.getRegister(), (value != 0.0));
                    writeCoilRequest.setUnitID(tag.getDeviceAddress());
                    writeCoilRequest.setHeadless();
                    transaction.setRequest(writeCoilRequest);

                    transaction.execute();
                }
                break;
            case Connection.MODBUS_WRITE_SINGLE_REGISTER :
                if(Tag.VisualizationFormats.FLOAT_32 == tag.getFormat() || Tag.VisualizationFormats.INT_32_SIGNED == tag.getFormat() || Tag.VisualizationFormats.INT_32_UNSIGNED == tag.getFormat()) {
                    // Non-float 32-bit values are truncated toward zero and saturate at the int
                    // range, so 3.0e10 becomes 2147483647 before splitting.
                    Integer bits = (Tag.VisualizationFormats.FLOAT_32 == tag.getFormat()) ? Float.floatToIntBits((float) value) : (int) value;
                    // For -2 the bits are 0xFFFFFFFE, so high becomes -1 through sign extension
                    // while low is 0xFFFE.
                    int high = (bits & 0xFFFF0000) >> 16;
                    int low = (bits & 0xFFFF) >> 0;
                    // The high half goes to the tag's address and the low half to the next one,
                    // the order in which read joins them.
                    WriteSingleRegisterRequest writeSingleRegisterRequest1 = new WriteSingleRegisterRequest(tag.getRegister(), new SimpleRegister(high));
                    writeSingleRegisterRequest1.setUnitID(tag.getDeviceAddress());
                    writeSingleRegisterRequest1.setHeadless();

                    WriteSingleRegisterRequest writeSingleRegisterRequest2 = new WriteSingleRegisterRequest(tag.getRegister() + 1, new SimpleRegister(low));
                    writeSingleRegisterRequest2.setUnitID(tag.getDeviceAddress());
                    writeSingleRegisterRequest2.setHeadless();

                    // As with the coil pair, the registers are written in two transactions, high
                    // first, so a failure on the second leaves only the high word changed.
                    transaction.setRequest(writeSingleRegisterRequest1);
                    transaction.execute();

                    transaction.setRequest(writeSingleRegisterRequest2);
                    transaction.execute();
                } else {
                    // The value is truncated toward zero before the register is built: 12.9 is
                    // written as 12.
                    WriteSingleRegisterRequest writeSingleRegisterRequest = new WriteSingleRegisterRequest(tag.getRegister(), new SimpleRegister((int) value));
                    writeSingleRegisterRequest.setUnitID(tag.getDeviceAddress());
                    writeSingleRegisterRequest.setHeadless();
                    transaction.setRequest(writeSingleRegisterRequest);

                    transaction.execute();
                }
                break;
            default : break;
        }
    }
}
