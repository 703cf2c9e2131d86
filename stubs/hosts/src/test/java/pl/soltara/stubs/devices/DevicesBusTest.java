package pl.soltara.stubs.devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pl.soltara.communication.Communicable;
import pl.soltara.communication.Communication;
import pl.soltara.communication.Event;
import pl.soltara.communication.bus.AbstractBus;
import pl.soltara.communication.bus.BusSupervisor;
import pl.soltara.communication.dev.TypeDev;
import pl.soltara.communication.dev.VDev;
import pl.soltara.communication.exception.CommException;
import pl.soltara.communication.orders.Order;
import pl.soltara.communication.protocol.Devs;

/**
 * 005's bus jobs against the device stand-in on a socat pseudo-terminal pair.
 */
public class DevicesBusTest {
	private static File dir;
	private static Process socat;
	private static BusStandIn standIn;
	private static Supervisor supervisor;
	private static volatile Bus bus;
	private static final CountDownLatch menusLoaded = new CountDownLatch(4);
	private static final ConcurrentHashMap<Short, Dev> found = new ConcurrentHashMap<Short, Dev>();
	private static final LinkedBlockingQueue<Event> events = new LinkedBlockingQueue<Event>();

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("ttyCV").toFile();
		File devEnd = new File(dir, "ttyCV0"), progEnd = new File(dir, "ttyCV1");
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + devEnd, "pty,raw,echo=0,link=" + progEnd)
				.inheritIO().start();
		for (int i = 0; i < 50 && !(devEnd.exists() && progEnd.exists()); i++)
			Thread.sleep(100);
		System.setProperty("gnu.io.rxtx.SerialPorts", progEnd.getPath()); // before gnu.io loads
		standIn = new BusStandIn(devEnd.getPath());
		Thread t = new Thread(standIn);
		t.setDaemon(true);
		t.start();
		supervisor = new Supervisor();
		supervisor.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		supervisor.end();
		supervisor.join(10000);
		standIn.close();
		socat.destroy();
		socat.waitFor();
		for (File f : dir.listFiles())
			f.delete();
		dir.delete();
	}

	@Test
	public void busAndDevicesAreFoundWithTheirMenus() throws Exception {
		assertTrue(menusLoaded.await(60, TimeUnit.SECONDS));
		Set<Byte> types = new HashSet<Byte>();
		for (Dev dev : found.values()) {
			assertEquals(dev.getLines(), dev.getRawMenu().size());
			assertTrue(dev.getRawMenu().get(0).startsWith("&"));
			types.add(dev.getType());
		}
		assertEquals(Set.of(TypeDev.TYPE_US, TypeDev.TYPE_PC, TypeDev.TYPE_TX, TypeDev.TYPE_RX), types);
	}

	@Test
	public void parameterWrittenIsReadBack() throws Exception {
		assertTrue(menusLoaded.await(60, TimeUnit.SECONDS));
		bus.setValue((short)3, (short)10, new byte[] { 42 });
		assertArrayEquals(new byte[] { 42 }, bus.getValue((short)3, (short)10, false));
	}

	@Test
	public void deviceEventReachesGetEventWithItsTime() throws Exception {
		assertTrue(menusLoaded.await(60, TimeUnit.SECONDS));
		assertTrue(standIn.command("in"));
		Event e = events.poll(5, TimeUnit.SECONDS);
		assertNotNull(e);
		assertEquals(2, e.getAddr());
		assertEquals(Devs.PC10, e.getEType());
		assertEquals(Devs.PC10_IN, e.getCode());
		long now = bus.getTime();
		assertTrue(e.getTime() + " / " + now, e.getTime() <= now && now - e.getTime() <= 1);
	}

	private static class Supervisor extends BusSupervisor<Bus> {
		@Override
		protected Bus createBus(Communication comm) throws Exception {
			bus = new Bus(this, comm);
			return bus;
		}

		@Override
		protected void onErrorClosed(Bus bus, CommException e) {
		}
	}

	private static class Bus extends AbstractBus<Dev> {
		Bus(Supervisor supervisor, Communication comm) {
			super(supervisor, comm);
		}

		long getTime() throws Exception {
			return comm.getTime();
		}

		@Override
		protected void doExtraJob() throws Exception {
			boolean isNext = true;
			while (isNext) {
				Event e = comm.getEvent();
				isNext = !e.isNack() && e.isNext();
				if (!e.isNack())
					events.add(e);
			}
		}

		@Override
		protected void newDeviceFound(Dev dev) {
			found.put(dev.getEAddr(), dev);
			menusLoaded.countDown();
		}

		@Override
		protected Dev createDev(short eAddr, String header) {
			return new Dev(this, eAddr, header);
		}

		@Override
		protected void programmingEnded(Dev dev) {
		}

		@Override
		protected void programmingProgress(Dev dev, int progress) {
		}

		@Override
		protected void programmingCancelled(Dev dev) {
		}

		@Override
		protected void programmingStarted(Dev dev) {
		}

		@Override
		protected void programmingError(Dev dev, int progress, CommException error) {
		}

		@Override
		protected void removeAllDevs() {
		}

		@Override
		protected void onFinish() {
		}

		@Override
		protected void deviceRemoved(Dev dev) {
		}
	}

	private static class Dev extends VDev {
		Dev(Bus bus, short eAddr, String header) {
			super(bus, eAddr, header);
		}

		@Override
		protected boolean onMenuLoaded() {
			return true;
		}

		@Override
		public Collection<Order> getOrders() {
			return null;
		}

		@Override
		public Collection<Order> getVoOrders() {
			return null;
		}

		@Override
		public void addRefreshElem(Communicable c) {
		}

		@Override
		public void removeRefreshElem(Communicable c) {
		}
	}
}
