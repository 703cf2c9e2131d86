/*
 * Converts between a signed byte and its unsigned value: byte -1 becomes 255, and int 255 becomes
 * byte -1.
 */
package org.zenronor.commons.connections.utils;

public class Converter {
public static int convert (byte data) {
	return  0xFF & data; 
}

public static byte convert (int data) {
	return (byte) data; 
}
}
