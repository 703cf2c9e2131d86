package pl.soltara.streams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/**
 * <p>Czytanie zaszyfrowanych plików tekstowych (np. ustawień połączenia).</p>
 */
public class ReaderFactory {

	/**
	 * @param file plik zaszyfrowany przez {@link ComponentFactory}
	 * @param data tablica danych, z której powstaje klucz
	 */
	public static Reader getReader(File file, byte[] data) throws IOException {
		Cipher cipher = ComponentFactory.getComponent(Cipher.DECRYPT_MODE, ComponentFactory.createElement(data));
		return new InputStreamReader(new CipherInputStream(new FileInputStream(file), cipher), "UTF-8");
	}
}
