/*
 * Fixed set of seventeen status constants, with no fields, constructor or methods of its own.
 */
package pl.soltara.sot.domain.types;

public enum AppStatus {
	
	NEW,
	SENT,
	CONFIRMED,
	ACCEPTED,
	REJECTED,
	PENDING,
	CWAIT,
	RWAIT,
	DCWAIT,
	DRWAIT,
	UCWAIT,
	URWAIT,
	OCWAIT,
	ORWAIT,
	RDWAIT,
	DELETE,
	OPWAIT;

}
