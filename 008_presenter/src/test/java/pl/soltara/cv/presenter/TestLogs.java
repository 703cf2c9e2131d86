package pl.soltara.cv.presenter;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.GregorianCalendar;

import pl.soltara.cv.card.Card;
import pl.soltara.cv.card.CardFactory;
import pl.soltara.cv.logs.InfoLog;
import pl.soltara.cv.logs.Log;
import pl.soltara.cv.presenter.config.LogViewerConfig;

/**
 * Logi dni i karty do testow: pliki tak jak je pisze usluga (Log.save()), karta .mcc z CardFactory
 */
public class TestLogs {

	static {
		try {
			LogViewerConfig.init();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static long time(int y, int m, int d, int h, int min) {
		return new GregorianCalendar(y, m - 1, d, h, min).getTimeInMillis();
	}

	/** Zapisuje plik dnia dir/rrrr/MM/dd.ldf z podanych logow i dodatkowych linii */
	public static File write(File dir, int y, int m, int d, Object... lines) throws Exception {
		File f = new File(dir, String.format("%04d/%02d/%02d.ldf", y, m, d));
		f.getParentFile().mkdirs();
		PrintWriter out = new PrintWriter(new FileWriter(f));
		for (Object l : lines) out.println(l instanceof Log ? ((Log)l).save() : l);
		out.close();
		return f;
	}

	/** n wejsc i n wyjsc o podanym czasie */
	public static Object[] passes(long time, int n) {
		Object[] logs = new Object[2 * n];
		for (int i = 0; i < n; i++) {
			logs[2 * i] = new InfoLog(time + i, (short)1, (short)2, 3, InfoLog.TYPE_IN);
			logs[2 * i + 1] = new InfoLog(time + i + 60000, (short)1, (short)2, 3, InfoLog.TYPE_OUT);
		}
		return logs;
	}

	/** Logi i dodatkowe linie jednego pliku */
	public static Object[] and(Object[] logs, Object... more) {
		Object[] all = new Object[logs.length + more.length];
		System.arraycopy(logs, 0, all, 0, logs.length);
		System.arraycopy(more, 0, all, logs.length, more.length);
		return all;
	}

	public static GregorianCalendar day(int y, int m, int d) {
		return new GregorianCalendar(y, m - 1, d);
	}

	/** Karta .mcc z aliasem i serwerem FTP (host[:port]) */
	public static File card(File file, String alias, String ftpHost) throws Exception {
		Card c = CardFactory.generateEmptyCard();
		c.setAlias(alias);
		c.getLocal().getContact().setCity("Gdansk");
		c.getSendingOptions().setSendFtp(ftpHost != null);
		if (ftpHost != null) {
			c.getSendingOptions().getFtpInfo().getLogin().setHost(ftpHost);
			c.getSendingOptions().getFtpInfo().getLogin().setUser("cv");
			c.getSendingOptions().getFtpInfo().getLogin().setPassword("secret");
			c.getSendingOptions().getFtpInfo().setLocation("/upload");
		}
		CardFactory.saveXMLCard(file, c);
		return file;
	}
}
