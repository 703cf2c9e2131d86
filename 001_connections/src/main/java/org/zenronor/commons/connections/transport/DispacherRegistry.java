/*
 * Maps string ids to transporters and routes incoming data to them by id.
 */
package org.zenronor.commons.connections.transport;

import java.util.HashMap;
import java.util.Map;

public class DispacherRegistry {

	/**
	 * A plain HashMap; putting an existing id replaces the earlier transporter.
	 */
	private Map<String, Transporter<Object, Object>> transporters = new HashMap<String, Transporter<Object, Object>>();
	
	public void putTransporter(String id, Transporter<Object, Object> transporter ) {
		
		this.transporters.put( id, transporter );
		
	}
	
	/**
	 * Failures come back as TransportException values rather than being thrown, e.g. an
	 * unregistered id yields "transport.exception.no.receiver" as the result object.
	 */
	public Object dispach(String id, Object data) {
		Transporter<Object, Object> transporter = this.transporters.get(id);
		Object result = null;
		if (transporter == null) {
			result = new TransportException("transport.exception.no.receiver");
		} else {
			try {
				result = transporter.transport(data);
			} catch (InterruptedException e) {
				result = new TransportException("transport.exception.interrupted");
			}
		}
		return result;
	}
	
	public void listIt(){
		for ( String id: transporters.keySet()) {
			System.out.println(id);
		}
	}
	
	
}
