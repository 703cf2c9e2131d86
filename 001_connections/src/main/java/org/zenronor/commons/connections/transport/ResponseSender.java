/*
 * Callback for sending a reply object tagged with its response id.
 */
package org.zenronor.commons.connections.transport;

public interface ResponseSender {
	
	void sendResponse(int responseId, Object response);

}
