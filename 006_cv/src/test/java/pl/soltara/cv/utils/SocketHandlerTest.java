package pl.soltara.cv.utils;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import pl.soltara.cv.logs.ApplicationCommand;
import pl.soltara.cv.logs.DayStats;

public class SocketHandlerTest {

	@Test(timeout = 10000)
	public void objectsCrossAndLogoutEndsTheLink() throws Exception {
		final BlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
		final SocketHandler service = new SocketHandler() {
			protected void resolve(Object o) {
				got.add(o instanceof DayStats ? ((DayStats) o).getInfo()[0][DayStats.POS_IN] : o);
				if (o == ApplicationCommand.APP_LOGOUT)
					notEnd = false;
			}
		};
		SocketHandler app = new SocketHandler() {
			protected void resolve(Object o) {
			}
			protected void onEnd() {
				got.add("lost");
			}
		};
		final ServerSocket server = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		Thread accept = new Thread() {
			public void run() {
				try {
					service.connect(server.accept());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		accept.start();
		app.connect(new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort()));
		accept.join();
		service.start();
		app.start();

		DayStats ds = new DayStats();
		ds.addInOut(0, 2, 0);
		app.write(ds, true);
		ds.addInOut(0, 3, 0);
		app.write(ds, true); // ten sam obiekt wysłany ponownie idzie ze zmianami
		app.write(ApplicationCommand.APP_LOGOUT);
		assertEquals(2, got.poll(5, TimeUnit.SECONDS));
		assertEquals(5, got.poll(5, TimeUnit.SECONDS));
		assertEquals(ApplicationCommand.APP_LOGOUT, got.poll(5, TimeUnit.SECONDS));
		assertEquals("lost", got.poll(5, TimeUnit.SECONDS));
		server.close();
	}
}
