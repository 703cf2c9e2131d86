/*
 * Stand-in: part of the small replacement for JUnique (it.sauronsoftware.junique, LGPL), which is
 * not published in any registry; see JUnique.
 */
package it.sauronsoftware.junique;

/**
 * Thrown when the lock of an id is held by another running copy.
 */
public class AlreadyLockedException extends Exception {

	private static final long serialVersionUID = 1L;

	public AlreadyLockedException(String id) {
		super("Lock already held: " + id);
	}
}
