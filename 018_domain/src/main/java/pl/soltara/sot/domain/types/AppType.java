/*
 * Plain enumeration of six type constants, carrying no data or behaviour beyond the names.
 */
package pl.soltara.sot.domain.types;

public enum AppType {

	CLIENT,
	CVUTIL,
	SUPPORT,
	OPERATOR,
	SERVER,
	CVADMIN;
	
}
