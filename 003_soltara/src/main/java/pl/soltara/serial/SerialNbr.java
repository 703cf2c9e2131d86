/*
 * Reads the machine's hardware address and checks registration data against it. getMacAddress
 * takes the first network interface that reports a non-empty hardware address. checkSerial turns a
 * hex string into bytes, and checkMAC compares them with that address. getMac formats the address
 * as a hex string, and when no interface answers it falls back to getMACAddress, which parses the
 * output of the ipconfig command.
 */
package pl.soltara.serial;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.soltara.utils.UConvert;

public class SerialNbr {
	
	public static boolean checkMAC(final byte[] macAddr) {
		if (macAddr == null)
			return true;
		
		boolean equal = false;

		// retrieve MAC address of the first network adapter
		final byte[] macAddr2 = getMacAddress();

		// Arrays of different lengths are never equal; otherwise the first differing byte ends the
		// loop with false.
		if (macAddr.length == macAddr2.length) {
			equal = true;
			for (int i = 0; i < macAddr.length; ++i) {
				if (macAddr[i] != macAddr2[i]) {
					equal = false;
					break;
				}
			}
		}
		return equal;
	}

	/**
	 * Druga próba na uzyskanie MAC-a.
	 */
	public static String getMACAddress() {
		String macAddress = null;

		try {
			final String command = "ipconfig -all";
			final Process pid = Runtime.getRuntime().exec(command);
			final BufferedReader in = new BufferedReader(new InputStreamReader(pid.getInputStream()));
			// Only the first line labelled in English or Polish as the physical address is kept;
			// later adapters are not read.
			for (;true;) {
				final String line = in.readLine();
				if (line == null)
					break;
				final Pattern pen = Pattern.compile(".*Physical Address.*: (.*)");
				final Matcher men = pen.matcher(line);
				
				final Pattern ppl = Pattern.compile(".*Adres fizyczny.*: (.*)");
				final Matcher mpl = ppl.matcher(line);
				
				if (men.matches()) {
					macAddress = men.group(1);
					break;
				} else if (mpl.matches()) {
					macAddress = mpl.group(1);
					break;
				}
			}
			in.close();
		} catch (final IOException ex) {
			ex.printStackTrace();
		}
		// Dashes are stripped, so 00-1A-2B-3C-4D-5E becomes 001A2B3C4D5E; with no match the
		// literal text "null" is returned instead of a null reference.
		if (macAddress != null)
			macAddress = macAddress.replace("-", "");
		else
			macAddress = "null";
		return macAddress;
	}

	/**
	 * Pierwsza próba uzyskania MAC-a.
	 */
	public static byte[] getMacAddress() {
		// retrieve network interfaces
		try {
			final Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis.hasMoreElements()) {
				// An error on one interface is printed and the loop goes on to the next; null
				// means no interface reported an address.
				try {
					final NetworkInterface ni = nis.nextElement();
					final byte[] macAddr = ni.getHardwareAddress();
					if (macAddr != null && macAddr.length > 0) {
						return macAddr;
					}
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * sprawdzanie poprawności numeru seryjnego.
	 * @param serial - numer seryjny
	 * @return true jeżeli numer seryjny jest poprawny.
	 */
	public static boolean checkSerial(final String serial) {
		if (serial == null) {
			return false;
		}

		try {
			final ArrayList<Integer> serialNbr = new ArrayList<>();
			// Each pair of hex digits becomes one value, so "A1B2" gives 0xA1 and 0xB2; a trailing
			// odd character is ignored, and a non-hex pair throws, which yields false.
			for (int i = 0; i < serial.length()/2; ++i) {
				final int tmp = Integer.parseInt(serial.substring(2*i, 2*i+2).toUpperCase(), 16);
				serialNbr.add(tmp);
			}
			final byte[] serialNumber = new byte[serialNbr.size()];
			for (int i = 0; i < serialNumber.length; ++i) {
				serialNumber[i] = UConvert.cubyte(serialNbr.get(i))[0];
			}

			return checkMAC(serialNumber);

		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static String getMac() {
		final byte[] mac = getMacAddress();
		return getMac(mac);
	}
	
	public static String getMac(final byte[] mac) {
		if (mac == null) {
			return getMACAddress();
		}
		final StringBuilder serial = new StringBuilder(12);
		// The int loop variable widens each byte with its sign, so -85 gives toHexString
		// "ffffffab", whose last two characters "ab" are kept; 5 is padded to "05".
		for (final int b : mac) {
			if (b < 10 && b >= 0) {
				serial.append("0");
			}
			if (b < 0) {
				serial.append(Integer.toHexString(b).substring(6));
			} else {
				serial.append(Integer.toHexString(b));
			}
		}
		if (serial.toString().length() < 12) {
			serial.insert(0, "0");
		}
		return serial.toString();
	}

}
