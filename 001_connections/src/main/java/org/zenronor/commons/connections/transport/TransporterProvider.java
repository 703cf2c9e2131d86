/*
 * Supplies a transporter for a target id, one-way or with reply.
 */
package org.zenronor.commons.connections.transport;

public interface TransporterProvider {
	Transporter<Object, Object> getTransporter(String id, boolean response);
}
