/*
 * Contract for a device link: connect, disconnect, report the link's state, and read or write a
 * PhysicalTag's value as a double.
 */
package br.com.dalrovex.mobile.lite.classes.communication;

import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;

public interface CommunicationDriver {

	public void connect() throws Exception;

	public void disconnect() throws Exception;
	
	public boolean isConnected();

	public double read(PhysicalTag tag) throws Exception;
	
	public void write(PhysicalTag tag, double value) throws Exception;
	
}
