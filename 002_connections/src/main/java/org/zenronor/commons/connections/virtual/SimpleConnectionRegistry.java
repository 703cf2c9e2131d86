/*
 * Keeps up to 200 virtual connections in a fixed array whose index is the connection id, so a
 * lookup is direct and a new id is the lowest free slot. SimpleId puts its index on the wire as
 * one byte. setConnection binds the connection to its id and to the carrier set through
 * setVirtualStreamConnection, so that carrier must be set first. close signals end of stream to
 * every registered connection.
 */
package org.zenronor.commons.connections.virtual;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.zenronor.commons.connections.utils.Converter;

public class SimpleConnectionRegistry implements ConnectionRegistry {

	public static class SimpleId implements Id {

		public int id = 0;

		// ids travel offset by 50, so bytes below 50 stay free for commands
		public void load(byte first, InputStream inputStream)
				throws IOException {
			// Byte 50 maps to id 0. Converter keeps bytes above 127 positive, so byte -56 becomes
			// 200 and then id 150.
			id = Converter.convert(first) - 50;
		}

		public void save(OutputStream outputStream) throws IOException {
			// The highest slot, 199, is written as 249, which still fits in one byte.
			outputStream.write(id + 50);
		}
	}

	private static int getIndex(Id id) {
		return ((SimpleId) id).id;
	}

	private VirtualizedConnection[] connections = new VirtualizedConnection[200];
	VirtualStreamConnection connection = null;

	public SimpleConnectionRegistry() {
	}

	public VirtualizedConnection getConnection(Id id) {
		int index = getIndex(id);
		// An out-of-range id read from the wire yields null instead of throwing.
		if (index < 0 || index >= connections.length) {
			return null;
		}
		return connections[index];
	}

	/**
	 * Matches by identity and returns a new SimpleId, or null if the connection is not registered.
	 */
	public Id getId(VirtualizedConnection connection) {
		SimpleId result = null;
		for (int i = 0; i < connections.length; i++) {
			if (connections[i] == connection) {
				result = new SimpleId();
				result.id = i;
				break;
			}
		}
		return result;
	}

	public void remove(Id id) {
		connections[getIndex(id)] = null;
	}

	public void setConnection(Id id, VirtualizedConnection connection) {
		connection.setId(id);
		connection.setVirtualStreamConnection(this.connection);
		connections[getIndex(id)] = connection;
	}

	public void setVirtualStreamConnection(VirtualStreamConnection connection) {
		this.connection = connection;
	}

	public Id getUninitializedId() {
		return new SimpleId();
	}

	/**
	 * Returns null when all 200 slots are taken.
	 */
	public Id generateUnassignedId() {
		SimpleId result = null;
		for (int i = 0; i < connections.length; i++) {
			if (connections[i] == null) {
				result = new SimpleId();
				result.id = i;
				break;
			}
		}
		return result;
	}

	public void close() {
		for (int i = 0; i < connections.length; i++) {
			if (connections[i] != null) {
				connections[i].closedByOtherSide();
			}
		}
	}
}
