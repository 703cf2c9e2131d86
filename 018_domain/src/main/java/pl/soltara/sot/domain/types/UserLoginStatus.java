/*
 * Three constants for login results, with no fields or methods attached.
 */
package pl.soltara.sot.domain.types;

public enum UserLoginStatus {

	LOGGED,
	WRONG_LOGIN,
	WRONG_PASSWORD;
	
}
