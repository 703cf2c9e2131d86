/*
 * Stand-in: a small replacement for JUnique (it.sauronsoftware.junique, by Carlo Pelliccia, LGPL),
 * which is not published in any registry. Only the members this project calls: one running copy
 * of a program per id, held as a lock on a file in ~/.junique, and releasing that lock inside the
 * same JVM (a program restarting itself with "restart"). No messages pass between copies.
 */
package it.sauronsoftware.junique;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;

public class JUnique {

	private static final File DIR = new File(System.getProperty("user.home"), ".junique");
	private static final Map<String, FileLock> locks = new HashMap<String, FileLock>();

	/**
	 * Takes the lock of the given id.
	 * 
	 * @throws AlreadyLockedException when another copy (in this or another JVM) holds it
	 */
	public static synchronized void acquireLock(String id, MessageHandler handler) throws AlreadyLockedException {
		if (locks.containsKey(id))
			throw new AlreadyLockedException(id);
		try {
			DIR.mkdirs();
			FileChannel channel = new RandomAccessFile(new File(DIR, id + ".lock"), "rw").getChannel();
			FileLock lock = channel.tryLock();
			if (lock == null) {
				channel.close();
				throw new AlreadyLockedException(id);
			}
			locks.put(id, lock);
		} catch (IOException e) {
			throw new RuntimeException("Cannot lock " + id, e);
		}
	}

	/**
	 * Releases the lock of the given id if this JVM holds it.
	 */
	public static synchronized void releaseLock(String id) {
		FileLock lock = locks.remove(id);
		if (lock != null) {
			try {
				lock.release();
				lock.channel().close();
			} catch (IOException e) {
			}
		}
	}
}
