/*
 * Stand-in: part of the small replacement for JUnique (it.sauronsoftware.junique, LGPL), which is
 * not published in any registry; see JUnique. The project passes no handler (null).
 */
package it.sauronsoftware.junique;

/**
 * Receives the messages sent to a running copy.
 */
public interface MessageHandler {

	String handle(String message);
}
