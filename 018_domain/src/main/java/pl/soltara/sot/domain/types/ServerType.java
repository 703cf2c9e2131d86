/*
 * Three server type constants with no fields, constructor or methods attached.
 */
package pl.soltara.sot.domain.types;

public enum ServerType {
	
	MUMMY,
	SUPERVISOR,
	SUBSUPERVISOR; 

}
