package pl.soltara.meconfig.dev;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.Test;

import pl.soltara.meconfig.MeConfigGUISupervisor;
import pl.soltara.meconfig.bus.MeConfigBus;
import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.meconfig.elements.*;
import pl.soltara.meconfig.images.MecoImg;
import pl.soltara.meconfig.utils.Oscilloscope;
import pl.soltara.meconfig.utils.TempConfig;
import pl.soltara.megonfig.menu.MenuMaker;
import pl.soltara.megonfig.menu.MenuObject;

/** Menu urządzenia (MenuMaker przez MDev) i skrypty .mcs (ObjectType, MDev, TempConfig). */
public class MDevTest {

	/** Szyna w pamięci: pamięta zapisane wartości parametrów. */
	static class MemoryBus extends MeConfigBus<MDev> {
		Map<Short, byte[]> values = new HashMap<Short, byte[]>();
		MemoryBus() { super(null, null, null); }
		@Override public String getBusID() { return "COM9"; }
		@Override public byte[] getValue(short eaddr, short addr, boolean isFromVo) { return values.get(addr); }
		@Override public void setValue(short eaddr, short addr, byte[] value) { values.put(addr, value); }
		@Override protected MDev createDev(short eAddr, String header) { return null; }
	}

	static final List<String> MENU = Arrays.asList(
			"H;17;0;pi;PC10v.1.2 - licznik",
			"&u8;b;3;0;255;1",
			"&onoff;l;Off;On",
			"&bar;v;20;100;200",
			"&txt;s;10",
			"&sl;k;5;10;0;10;2",
			"&s16;i;6;-1000;1000;1",
			"?>0;1;Settings",
			"?:1;Sensitivity[u8;w;10]%",
			"?:1;Mode[onoff;w;11]",
			"?:1;Offset[s16;w;12]",
			"?:1;Level[sl;w;13]",
			"?:1;Signal[bar;dh;20]",
			"?:1;Serial[txt;r;21]",
			"?:1;Some text",
			"?^Counter[u8;rp;22]",
			"2:1;Service only[u8;w;30]",
			"?$40;Osc;h");

	@BeforeClass
	public static void init() throws Exception {
		// pliki językowe w katalogu roboczym, plik wersji jak Settings/<app>.xml
		new File("Lang").mkdirs();
		for (String pack : new String[] { "mc_kernel", "utils", "comm" })
			write(new File("Lang", pack + "_en.lng"), "lang=en\n");
		File version = File.createTempFile("meconfig", ".xml");
		write(version, "<?xml version=\"1.0\"?><application name=\"meconfig\"><version ver=\"1\" upd=\"0\" fix=\"0\">"
				+ "<description lang=\"en\">x</description></version></application>");
		MecoImg images = new MecoImg() {
			ImageIcon icon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
			@Override public ImageIcon get(int index) { return icon; }
		};
		MeconfigSettings.init("MeConfig", "meconfig", version, images, File.createTempFile("meconfig", ".cfg"));
	}

	static void write(File file, String text) throws Exception {
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}

	/** Host MeConfig, który niczego nie robi */
	static final MeConfigGUISupervisor HOST = (MeConfigGUISupervisor) Proxy.newProxyInstance(
			MDevTest.class.getClassLoader(), new Class<?>[] { MeConfigGUISupervisor.class }, (p, m, a) -> null);

	static MDev loadDev(MemoryBus bus, List<String> menu) {
		MDev dev = new MDev(HOST, bus, (short) 5, menu);
		assertTrue(dev.onMenuLoaded());
		return dev;
	}

	@Test
	public void makeMenuBuildsTheElementTree() {
		MDev dev = loadDev(new MemoryBus(), MENU);
		MenuObject root = dev.getMenu();
		assertEquals("5: PC10v.1.2 - licznik", root.getName());
		assertEquals(2, root.getChildCount()); // Settings and the global Counter
		MenuObject settings = root.getChildAt(0);
		assertEquals("Settings", settings.getName());
		assertEquals(6, settings.getChildCount()); // text line and the service-only line are not counted
		Class<?>[] kinds = { IntElement.class, ListElement.class, IntElement.class, SliderElement.class,
				GraphElement.class, TextElement.class };
		for (int i = 0; i < kinds.length; i++)
			assertEquals(kinds[i], settings.getChildAt(i).getElement().getClass());
		Element sens = settings.getChildAt(0).getElement();
		assertEquals(10, sens.getAddr());
		assertTrue(sens.isWrite());
		assertEquals("i", settings.getChildAt(2).getElement().getType());
		assertTrue(settings.getChildAt(4).getElement().isDynamic());
		assertTrue(settings.getChildAt(4).getElement().isHistory());
		MenuObject counter = root.getChildAt(1);
		assertTrue(counter.isGlobal());
		assertTrue(counter.isPrinted());
		assertEquals(1, dev.getVoList().size());
	}

	@Test
	public void malformedMenuLineGivesNoMenu() {
		for (String bad : new String[] { "&x;q;1", "&u8;b;3;0", "?:0;A[nope;w;1]", "?:0;A[u8;x;1]", "?#" }) {
			MDev dev = new MDev(HOST, new MemoryBus(), (short) 5, Arrays.asList("H;2;0;pi;PC10"));
			assertNull(bad, new MenuMaker(dev, new LinkedList<Oscilloscope>()).makeMenu(Arrays.asList("&u8;b;3;0;255;1", bad)));
		}
	}

	@Test
	public void scriptWrittenFromDeviceIsReadBack() throws Exception {
		MemoryBus bus = new MemoryBus();
		MDev dev = loadDev(bus, MENU);
		bus.values.put((short) 10, new byte[] { (byte) 200 });
		bus.values.put((short) 11, new byte[] { 1 });
		bus.values.put((short) 12, new byte[] { (byte) 0xFC, 0x18 }); // -1000
		bus.values.put((short) 13, new byte[] { 3 });
		Map<Short, byte[]> saved = new HashMap<Short, byte[]>(bus.values);

		File mcs = File.createTempFile("dev", ".mcs");
		TempConfig.toFile(dev, mcs);
		String script = new String(Files.readAllBytes(mcs.toPath()));
		assertTrue(script, script.contains("%Offset" + System.lineSeparator() + "12:i:-1000"));
		bus.values.clear();
		assertEquals(MDev.Restore.OK, dev.restore(mcs));
		assertValues(saved, bus.values);

		File stored = File.createTempFile("dev", ".mcs");
		assertEquals(MDev.Restore.OK, dev.store(stored));
		bus.values.clear();
		assertTrue(TempConfig.fromFile(dev, stored));
		assertValues(saved, bus.values);

		MDev other = loadDev(new MemoryBus(), Arrays.asList("H;0;0;pi;RX8210"));
		assertEquals(MDev.Restore.BAD_CHIP, other.restore(mcs));
	}

	@Test
	public void listElementGivesTheChosenEntry() {
		ListElement mode = (ListElement) loadDev(new MemoryBus(), MENU).getMenu().getChildAt(0).getChildAt(1).getElement();
		mode.receive(new byte[] { 0 });
		combo(mode).setSelectedIndex(1);
		assertArrayEquals(new byte[] { 1 }, mode.getBytes());
	}

	static JComboBox<?> combo(Container parent) {
		for (Component c : parent.getComponents()) {
			JComboBox<?> found = c instanceof JComboBox ? (JComboBox<?>) c : c instanceof Container ? combo((Container) c) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	static void assertValues(Map<Short, byte[]> expected, Map<Short, byte[]> actual) {
		assertEquals(expected.keySet(), actual.keySet());
		for (Short addr : expected.keySet())
			assertArrayEquals("addr " + addr, expected.get(addr), actual.get(addr));
	}
}
