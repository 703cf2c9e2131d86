/*
 * Maps Id values to VirtualizedConnection objects for one VirtualStreamConnection, hands out
 * unused ids, and releases connections on remove or close.
 */
package org.zenronor.commons.connections.virtual;

public interface ConnectionRegistry {

	void setVirtualStreamConnection(VirtualStreamConnection connection);
	Id getUninitializedId ();
	Id generateUnassignedId ();
	VirtualizedConnection getConnection (Id id);
	Id getId(VirtualizedConnection connection);
	void setConnection (Id id, VirtualizedConnection connection);
	void remove (Id id);
	void close ();

	
}
