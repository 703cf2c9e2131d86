package pl.soltara.streams;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>Fabryka szyfrów plików programu (karty .mcc, adresy mc:, pliki ustawień).
 * Szyfr: DESede z kluczem 24-bajtowym wyprowadzonym z tablicy danych.</p>
 */
public class ComponentFactory {

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	/** Domyślna tablica danych, z której powstaje klucz */
	public static byte[] elements = {
		77, 101, 99, 111, 67, 86, 45, 50, 48, 48, 56, 45,
		83, 111, 108, 116, 97, 114, 97, 45, 107, 101, 121, 33
	};

	/**
	 * Wyprowadza 24-bajtowy klucz z tablicy danych.
	 */
	static public byte[] createElement(byte[] data) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] hash = md.digest(data);
			byte[] key = new byte[24];
			System.arraycopy(hash, 0, key, 0, key.length);
			return key;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @param mode {@link Cipher#ENCRYPT_MODE} (1) albo {@link Cipher#DECRYPT_MODE} (2)
	 * @param key klucz z {@link #createElement(byte[])}
	 */
	static public Cipher getComponent(int mode, byte[] key) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, new SecretKeySpec(key, ALGORITHM));
			return cipher;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Sprawdza, czy szyfr jest dostępny w maszynie wirtualnej.
	 */
	static public void initComponent() {
		try {
			getComponent(Cipher.ENCRYPT_MODE, createElement(elements));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
