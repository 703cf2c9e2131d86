/*
 * Checked exception carrying a short message key describing a transport failure.
 */
package org.zenronor.commons.connections.transport;

public class TransportException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public TransportException() {};
	
	public TransportException(String desc) {
		super(desc);
	}
	
	

}
