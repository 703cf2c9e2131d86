package pl.soltara.cv.presenter.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import pl.soltara.cv.card.FtpInfo;
import pl.soltara.cv.presenter.LogViewerCard;
import pl.soltara.cv.presenter.config.LogViewerConfig;
import pl.soltara.cv.presenter.images.LogViewerImages;
import pl.soltara.utils.lang.Lang;

/**
 * Pobiera z serwera FTP karty logi wyslane przez usluge CV Utility
 * (location/alias/rrrr/MM/dd.ldf) do katalogu logow karty. Pobierane sa pliki,
 * ktorych nie ma lokalnie lub ktore sa na serwerze wieksze.
 */
public class LogViewerSync extends JDialog {

	private static final long serialVersionUID = 1L;

	private Lang          lang = LogViewerConfig.getLang();
	private LogViewerCard card;
	private JTextArea     txt;
	private JProgressBar  bar;
	private Thread        thread;

	public LogViewerSync(JFrame parent, LogViewerCard card) {
		super(parent, false);
		this.card = card;
		setTitle(lang.get("graph_synch") + " - " + card);
		setIconImage(LogViewerImages.get(LogViewerImages.CARD_SYNCH).getImage());
		txt = new JTextArea(10, 50);
		txt.setEditable(false);
		bar = new JProgressBar();
		bar.setStringPainted(true);
		JButton close = new JButton(lang.get("btn_close"));
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel south = new JPanel(new BorderLayout());
		south.add(bar, BorderLayout.CENTER);
		south.add(close, BorderLayout.EAST);
		getContentPane().add(new JScrollPane(txt), BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * @return true - synchronizacja trwa
	 */
	public boolean isSyncInProgress() {
		return thread != null && thread.isAlive();
	}

	/**
	 * Pokazuje okno, przy pierwszym pokazaniu zaczyna synchronizacje
	 */
	public void showCentered() {
		setLocationRelativeTo(getOwner());
		setVisible(true);
		if (thread == null) {
			thread = new Thread(new Runnable() {
				public void run() {
					sync();
				}
			});
			thread.start();
		}
	}

	private void message(final String msg) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				txt.append(msg + "\n");
			}
		});
	}

	private void progress(final int value, final int max) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				bar.setMaximum(max);
				bar.setValue(value);
			}
		});
	}

	private void sync() {
		if (!card.isFullLoad()) card.reload(LogViewerConfig.get().getLogDir());
		FtpInfo ftp = card.getFtpInfo();
		FTPClient ftpClient = new FTPClient();
		try {
			StringTokenizer tokens = new StringTokenizer(ftp.getLogin().getHost(), ":");
			String url = tokens.nextToken();
			int port = 21;
			if (tokens.hasMoreTokens())
				port = Integer.parseInt(tokens.nextToken());
			message(lang.get("sync_connect") + " " + url + ":" + port);
			ftpClient.connect(url, port);
			if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode()))
				throw new Exception(lang.get("sync_err_conn"));
			if (!ftpClient.login(ftp.getLogin().getUser(), ftp.getLogin().getPassword()))
				throw new Exception(lang.get("sync_err_login"));
			ftpClient.enterLocalPassiveMode();
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			String location = ftp.getLocation() + "/" + card.getAlias();
			if (!ftpClient.changeWorkingDirectory(location))
				throw new Exception(lang.get("sync_err_dir") + " " + location);

			// pliki do pobrania: brak lokalnie lub mniejsze niz na serwerze
			File logDir = new File(card.getLogDirLocation());
			ArrayList<String> files = new ArrayList<String>();
			for (FTPFile year : ftpClient.listFiles()) {
				if (year.isDirectory() && ftpClient.changeWorkingDirectory(location + "/" + year.getName())) {
					for (FTPFile month : ftpClient.listFiles()) {
						if (month.isDirectory() && ftpClient.changeWorkingDirectory(location + "/" + year.getName() + "/" + month.getName())) {
							for (FTPFile day : ftpClient.listFiles()) {
								String name = year.getName() + "/" + month.getName() + "/" + day.getName();
								File local = new File(logDir, name);
								if (day.getName().endsWith(".ldf") && (!local.exists() || local.length() < day.getSize())) {
									files.add(name);
								}
							}
						}
					}
				}
			}
			message(lang.get("sync_files") + " " + files.size());
			int count = 0;
			for (String name : files) {
				File local = new File(logDir, name);
				local.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(local);
				boolean ok = ftpClient.retrieveFile(location + "/" + name, out);
				out.close();
				if (ok) {
					count++;
					message(name);
				} else {
					message(lang.get("err") + ": " + name + " " + ftpClient.getReplyString().trim());
				}
				progress(count, files.size());
			}
			ftpClient.logout();
			message(lang.get("sync_done") + " " + count + " / " + files.size());
		} catch (Exception e) {
			e.printStackTrace();
			message(lang.get("err") + ": " + e.getMessage());
		} finally {
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
