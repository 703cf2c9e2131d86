package pl.soltara.utils.lang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Menedżer pakietów j.z. na serwerze tłumaczeń postawionym na tej maszynie: nazwy
 * translations.example i files.vendor.example trafiają do niego przez ustawienie
 * http.proxyHost/http.proxyPort (wolny port, bez roota). Katalogiem roboczym jest target/.
 */
public class LangPkgManagerTest {

	private static final String LIST =
		"pl,Kowalski.1.10.0.zip,2009-05-14,387,pl/Kowalski.1.10.0.zip\n" +
		"de,Schmidt.1.9.2.zip,2008-11-02,300000,de/Schmidt.1.9.2.zip\n" +
		"fr,Dupont.0.9.12.zip,2010-01-20,1234,fr/Dupont.0.9.12.zip\n";
	private static final String EN = "app:utils\nlang:en\nlanguage:English\n";

	private static HttpServer server;
	private static Map<String, byte[]> files = new HashMap<String, byte[]>();
	private static List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	private final File dir = new File("Lang");
	private Display display;
	private LangPkgManager manager;

	@BeforeClass
	public static void startServer() throws Exception {
		files.put("translations.example/static/langs/.list.php", LIST.getBytes("UTF-8"));
		files.put("files.vendor.example/static/langs/pl/Kowalski.1.10.0.zip",
			zip("utils_pl.lng", "app:utils\nlang:pl\nlanguage:Polski\n"));
		// uszkodzony pakiet: dane utils_en.lng zaczynają się od bloku deflate zastrzeżonego typu
		byte[] broken = zip("utils_en.lng", EN + EN);
		broken[30 + "utils_en.lng".length() + (broken[28] & 0xff)] = 0x07;
		files.put("files.vendor.example/static/langs/fr/Dupont.0.9.12.zip", broken);

		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			URI uri = ex.getRequestURI();
			byte[] body = files.get(uri.getHost() + uri.getPath());
			try (OutputStream os = ex.getResponseBody()) {
				if (uri.getPath().endsWith("Schmidt.1.9.2.zip")) {
					// wolne pobieranie: 1 kB co 50 ms
					ex.sendResponseHeaders(200, 100 * 1024);
					for (int i = 0; i < 100; i++) {
						os.write(new byte[1024]);
						os.flush();
						Thread.sleep(50);
					}
				} else if (body == null) {
					ex.sendResponseHeaders(404, -1);
				} else {
					ex.sendResponseHeaders(200, body.length);
					os.write(body);
				}
			} catch (IOException | InterruptedException e) {
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	@Before
	public void open() throws Exception {
		dir.mkdirs();
		Files.write(new File(dir, "utils_en.lng").toPath(), EN.getBytes("UTF-8"));
		messages.clear();
		display = new Display();
		manager = new LangPkgManager(display, new Lang("utils", "en")) {
			public void showMessage(String msg) {
				messages.add(msg);
			}
		};
	}

	@After
	public void close() {
		while (display.readAndDispatch());
		display.dispose();
		for (String name : new String[] { "utils_en.lng", "utils_pl.lng", "backup.zip",
				"Kowalski.1.10.0.zip", "Schmidt.1.9.2.zip", "Dupont.0.9.12.zip" })
			new File(dir, name).delete();
		dir.delete();
	}

	@Test
	public void listsPacksOfServer() throws Exception {
		Table table = field("table");
		assertEquals(3, table.getItemCount());
		assertEquals("3", table.getItem(2).getText(0));
		assertEquals("Dupont", table.getItem(2).getText(2));
		assertEquals("0.9.12", table.getItem(2).getText(3));
		assertEquals("2010-01-20", table.getItem(2).getText(4));
		assertEquals("1234", table.getItem(2).getText(5));
		assertEquals(0, table.getSelectionIndex());
		assertTrue(this.<Button>field("download").getEnabled());
		assertEquals(Collections.emptyList(), messages);
	}

	@Test
	public void sortsTableByColumnType() throws Exception {
		Table table = field("table");
		assertArrayEquals(new String[] { "1", "3", "2" }, sort(table, 5)); // rozmiar: liczbowo
		assertArrayEquals(new String[] { "3", "2", "1" }, sort(table, 3)); // wersja: 0.9.12 < 1.9.2 < 1.10.0
		assertArrayEquals(new String[] { "1", "2", "3" }, sort(table, 3)); // drugie kliknięcie odwraca
		assertEquals("Kowalski", table.getItem(0).getText(2));
	}

	@Test
	public void downloadsAndInstallsPack() throws Exception {
		download(0).join(5000);
		assertEquals(Collections.emptyList(), messages);
		assertTrue(new File(dir, "utils_pl.lng").isFile());
		assertFalse(new File(dir, "Kowalski.1.10.0.zip").exists());
		assertFalse(new File(dir, "backup.zip").exists());
		assertArrayEquals(new String[] { "English <en>", "Polski <pl>" }, Lang.getAllLangs("utils"));
	}

	@Test
	public void cancelsDownload() throws Exception {
		Thread downloader = download(1);
		File pkg = new File(dir, "Schmidt.1.9.2.zip");
		for (int i = 0; i < 100 && pkg.length() == 0; i++)
			Thread.sleep(20);
		assertTrue(pkg.length() > 0);
		this.<Button>field("cancel").notifyListeners(SWT.Selection, new Event());
		assertFalse(downloader.isAlive());
		assertArrayEquals(new String[] { "utils_en.lng" }, dir.list());
		while (display.readAndDispatch());
		assertTrue(this.<Button>field("download").getEnabled());
	}

	@Test
	public void brokenPackRestoresLangFromBackup() throws Exception {
		download(2).join(5000);
		assertEquals(Collections.singletonList("utils_err_unzip"), messages);
		assertEquals(EN, new String(Files.readAllBytes(new File(dir, "utils_en.lng").toPath()), "UTF-8"));
		assertFalse(new File(dir, "Dupont.0.9.12.zip").exists());
	}

	/** Zaznacza wiersz i naciska "Pobierz"; zwraca wątek pobierania. */
	private Thread download(int row) throws Exception {
		this.<Table>field("table").setSelection(row);
		this.<Button>field("download").notifyListeners(SWT.Selection, new Event());
		return field("downloader");
	}

	/** Klika nagłówek kolumny; zwraca kolumnę "#" po sortowaniu. */
	private static String[] sort(Table table, int column) {
		table.getColumn(column).notifyListeners(SWT.Selection, new Event());
		String[] no = new String[table.getItemCount()];
		for (int i = 0; i < no.length; i++)
			no[i] = table.getItem(i).getText(0);
		return no;
	}

	@SuppressWarnings("unchecked")
	private <T> T field(String name) throws Exception {
		Field f = LangPkgManager.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(manager);
	}

	private static byte[] zip(String name, String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
			zos.putNextEntry(new ZipEntry(name));
			zos.write(text.getBytes("UTF-8"));
		}
		return bytes.toByteArray();
	}
}
