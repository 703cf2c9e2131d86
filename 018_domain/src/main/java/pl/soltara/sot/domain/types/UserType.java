/*
 * Three user type constants, declared without any fields, constructor or methods.
 */
package pl.soltara.sot.domain.types;

public enum UserType {

	TECHNICAN,
	OPERATOR,
	ADMINISTRATOR;

}
