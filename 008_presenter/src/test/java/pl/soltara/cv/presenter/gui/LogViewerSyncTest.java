package pl.soltara.cv.presenter.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pl.soltara.cv.presenter.TestLogs.passes;
import static pl.soltara.cv.presenter.TestLogs.time;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.soltara.cv.presenter.LogViewerCard;
import pl.soltara.cv.presenter.TestLogs;

public class LogViewerSyncTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private FtpServer server;

	private int startFtp(File home) throws Exception {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("cv");
		user.setPassword("secret");
		user.setHomeDirectory(home.getAbsolutePath());
		user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
		return ((DefaultFtpServer)server).getListener("default").getPort();
	}

	@After
	public void stopFtp() {
		if (server != null) server.stop();
	}

	@Test
	public void downloadsTheCardsLogsThatAreMissingOrLarger() throws Exception {
		File remote = new File(tmp.newFolder("ftp"), "upload/shop1");
		File day1 = TestLogs.write(remote, 2026, 12, 1, passes(time(2026, 12, 1, 10, 0), 5));
		File day2 = TestLogs.write(remote, 2026, 12, 2, passes(time(2026, 12, 2, 10, 0), 5));
		File day3 = TestLogs.write(remote, 2026, 12, 3, passes(time(2026, 12, 3, 10, 0), 1));
		int port = startFtp(tmp.getRoot().toPath().resolve("ftp").toFile());

		File logs = tmp.newFolder("logs");
		LogViewerCard card = new LogViewerCard(TestLogs.card(tmp.newFile("shop1.mcc"), "shop1", "localhost:" + port), logs.getPath());
		assertTrue(card.isFtp());
		// 2 XII lokalnie niepelny, 3 XII lokalnie taki sam (inna tresc - nie jest pobierany)
		TestLogs.write(new File(logs, "shop1"), 2026, 12, 2, passes(time(2026, 12, 2, 10, 0), 1));
		File local3 = TestLogs.write(new File(logs, "shop1"), 2026, 12, 3, passes(time(2026, 12, 3, 11, 0), 1));

		LogViewerSync sync = new LogViewerSync(null, card);
		sync.showCentered();
		for (int i = 0; i < 100 && sync.isSyncInProgress(); i++) Thread.sleep(100);
		assertFalse(sync.isSyncInProgress());
		sync.dispose();

		File local = new File(logs, "shop1/2026/12");
		assertArrayEquals(Files.readAllBytes(day1.toPath()), Files.readAllBytes(new File(local, "01.ldf").toPath()));
		assertArrayEquals(Files.readAllBytes(day2.toPath()), Files.readAllBytes(new File(local, "02.ldf").toPath()));
		assertEquals(day3.length(), local3.length());
		assertFalse(Arrays.equals(Files.readAllBytes(day3.toPath()), Files.readAllBytes(local3.toPath())));
	}
}
