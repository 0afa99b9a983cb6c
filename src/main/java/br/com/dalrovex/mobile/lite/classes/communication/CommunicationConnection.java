/*
 * Base class for device drivers that holds the Connection parameters passed to the constructor;
 * ModbusBluetoothDriver casts them to its own parameter type when it connects.
 */
package br.com.dalrovex.mobile.lite.classes.communication;

import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Connection;

public abstract class CommunicationConnection implements CommunicationDriver {

	protected Connection connectionParams;
	
	public CommunicationConnection(Connection connectionParams){
		this.connectionParams = connectionParams;
	}
	
	public Connection getConnectionParams() {
		return connectionParams;
	}


}
