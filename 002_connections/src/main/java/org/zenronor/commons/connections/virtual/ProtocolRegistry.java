/*
 * Routes an incoming connection to a handler chosen by the first dot-separated segment of its
 * protocol name. The rest of the name is passed on as the sub-protocol, so one ProtocolRegistry
 * can be registered inside another. A handler is registered either directly or as a
 * ConnectionListener, which is wrapped so that the sub-protocol is dropped.
 */
package org.zenronor.commons.connections.virtual;

import java.util.HashMap;
import java.util.Map;

import org.zenronor.commons.connections.ConnectionListener;
import org.zenronor.commons.connections.ProtocolHandler;
import org.zenronor.commons.connections.StreamConnection;

public class ProtocolRegistry implements ProtocolHandler {
	private Map protocolsMap = new HashMap ();
	public ProtocolRegistry () {};
	
	public void addProtocolHandler (String protocol, ProtocolHandler handler) {
		protocolsMap.put (protocol, handler);
	}
	
	public void addProtocolHandler (String protocol, final ConnectionListener listener) {
		protocolsMap.put (protocol, new ProtocolHandler () {
			public boolean onConnection(String protocol,
					StreamConnection connection) {
				return listener.onConnection (connection);
			}
		});
	}
	
	public boolean onConnection(String protocol, StreamConnection connection) {
		// For "ejb.x.y" the index is 3, giving the key "ejb" and the sub-protocol "x.y". A name
		// with no dot, or one that starts with a dot, is looked up whole with a null sub-protocol.
		int index = protocol.indexOf('.');
		String subprotocol = null;
		if (index > 0) {
			subprotocol = protocol.substring(index + 1, protocol.length());
			protocol = protocol.substring(0, index);
		}
		Object handler = protocolsMap.get (protocol);
		// A protocol with no registered handler yields false.
		if (handler == null) return false;
		return ((ProtocolHandler)handler).onConnection (subprotocol, connection);
	}
	
	public static void main (String[] args) {
		new ProtocolRegistry ().onConnection ("ejb.dupa.jane", null);
	}

}
