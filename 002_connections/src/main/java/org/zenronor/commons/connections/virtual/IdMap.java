/*
 * Generates random int keys, drawing again until a key is not present in the map.
 */
package org.zenronor.commons.connections.virtual;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class IdMap {
	private Map map = new HashMap();
	private Random random = new Random();
	
	public int generateKey () {
		int result = 0;
		while (map.containsKey(new Integer(result = random.nextInt()))); 
		return result;
	}
}
