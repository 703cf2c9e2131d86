package pl.soltara.streams.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

import org.junit.Test;

import pl.soltara.streams.ComponentFactory;

public class MCConnectionTest {

	@Test
	public void mcUrlReadsEntryOfCipheredZip() throws Exception {
		File zip = File.createTempFile("card", ".mcc");
		zip.deleteOnExit();
		byte[] key = ComponentFactory.createElement(ComponentFactory.elements);
		try (ZipOutputStream zos = new ZipOutputStream(new CipherOutputStream(new FileOutputStream(zip),
				ComponentFactory.getComponent(Cipher.ENCRYPT_MODE, key)))) {
			zos.putNextEntry(new ZipEntry("other.txt"));
			zos.write("other".getBytes("UTF-8"));
			zos.putNextEntry(new ZipEntry("card.xml"));
			zos.write("<card/>".getBytes("UTF-8"));
		}
		assertNotEquals("PK", new String(Files.readAllBytes(zip.toPath()), 0, 2, "ISO-8859-1"));

		URL.setURLStreamHandlerFactory(new URLHandlersRegistry());
		URL url = new URL("mc:" + zip.toURI() + "!card.xml");
		try (InputStream is = url.openStream()) {
			assertEquals("<card/>", new String(is.readAllBytes(), "UTF-8"));
		}
		// jak w SimpleMain: nazwa wpisu po "!/"
		try (InputStream is = new URL("mc:" + zip.toURI() + "!/card.xml").openStream()) {
			assertEquals("<card/>", new String(is.readAllBytes(), "UTF-8"));
		}
		try {
			new URL("mc:" + zip.toURI() + "!missing.xml").openStream();
			throw new AssertionError("entry found");
		} catch (IOException e) {
			assertEquals("entry.not.found", e.getMessage());
		}
	}
}
