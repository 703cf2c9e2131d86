/*
 * Seven service status constants, declared without fields, constructor or methods.
 */
package pl.soltara.sot.domain.types;

public enum ServiceStatus 
{
	OPREJECT,
	OPACCEPT,
	CLIREJECT,
	CLIACCEPT,
	LICFEE,
	CLIWAIT,
	REJECTED;
}
