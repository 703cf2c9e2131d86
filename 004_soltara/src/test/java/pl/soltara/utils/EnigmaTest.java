package pl.soltara.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class EnigmaTest {

	@Test
	public void codedConfigValueComesBackAndMissingOneIsEmpty() {
		String mac = "00:1A:2B:3C:4D:5E";
		String coded = Enigma.code(mac);
		assertNotEquals(mac, coded);
		assertEquals(mac, Enigma.deCode(coded));
		assertEquals("zażółć", Enigma.deCode(Enigma.code("zażółć")));
		// pierwsze uruchomienie: klucza nie ma w pliku, wołający sprawdzają startsWith
		assertEquals("", Enigma.deCode(null));
		assertEquals("", Enigma.deCode("not coded"));
	}
}
