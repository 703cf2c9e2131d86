package pl.soltara.cv.presenter;

import java.awt.Component;
import java.io.File;

import javax.swing.JLabel;

import pl.soltara.cv.card.Card;
import pl.soltara.cv.card.CardFactory;
import pl.soltara.cv.card.FtpInfo;
import pl.soltara.cv.card.old.OldCardFactory;
import pl.soltara.cv.presenter.images.LogViewerImages;

/**
 * Karta urzadzenia w Presenterze: plik karty (.mcc lub stary .inf), katalog jej logow
 * i dane z karty (alias, miasto, kraj, wysylanie logow przez FTP).
 */
public class LogViewerCard {

	private File    card;
	private String  logDirLocation;
	private String  country = "";
	private String  city    = "";
	private String  alias   = "";
	private boolean ftp;
	private boolean fileCorrupt;
	private boolean fullLoad;
	private FtpInfo ftpInfo;

	/**
	 * Wczytuje karte, katalog logow: logDir/alias
	 * @param card - plik karty
	 * @param logDir - glowny katalog logow
	 */
	public LogViewerCard(File card, String logDir) {
		this.card = card;
		reload(logDir);
	}

	/**
	 * Karta opisana w meta.dat, plik karty wczytywany dopiero przy reload()
	 */
	public LogViewerCard(File card, String logDirLocation, String country, String city, String alias, boolean ftp, boolean fileCorrupt) {
		this.card = card;
		this.logDirLocation = logDirLocation;
		this.country = country;
		this.city = city;
		this.alias = alias;
		this.ftp = ftp;
		this.fileCorrupt = fileCorrupt;
		this.fullLoad = false;
	}

	/**
	 * Wczytuje ponownie plik karty
	 * @param logDir - glowny katalog logow (gdy karta nie ma jeszcze katalogu logow)
	 */
	public void reload(String logDir) {
		try {
			Card c;
			if (card.getName().toLowerCase().endsWith(".mcc")) {
				c = CardFactory.loadXMLCard(card);
			} else {
				c = CardFactory.convertToXml(OldCardFactory.loadCard(card));
			}
			alias = nvl(c.getAlias());
			city = nvl(c.getLocal().getContact().getCity());
			country = nvl(c.getLocal().getContact().getCountry());
			ftpInfo = c.getSendingOptions().getFtpInfo();
			ftp = Boolean.TRUE.equals(c.getSendingOptions().isSendFtp()) && ftpInfo != null;
			fileCorrupt = false;
		} catch (Exception e) {
			e.printStackTrace();
			fileCorrupt = true;
			ftp = false;
		}
		if (logDirLocation == null || logDirLocation.trim().isEmpty()) {
			logDirLocation = new File(logDir, alias).getAbsolutePath();
		}
		fullLoad = true;
	}

	private static String nvl(String s) {
		return s == null ? "" : s.trim();
	}

	/**
	 * @return sciezka bezwzgledna pliku karty
	 */
	public String getCardName() {
		return card.getAbsolutePath();
	}

	public File getCard() {
		return card;
	}

	public String getLogDirLocation() {
		return logDirLocation;
	}

	public void setLogDirLocation(String logDirLocation) {
		this.logDirLocation = logDirLocation;
	}

	public String getCountry() {
		return country;
	}

	public String getCity() {
		return city;
	}

	public String getAlias() {
		return alias;
	}

	public boolean isFtp() {
		return ftp;
	}

	/**
	 * @return dane FTP karty (po wczytaniu pliku karty)
	 */
	public FtpInfo getFtpInfo() {
		return ftpInfo;
	}

	public boolean isFileCorrupt() {
		return fileCorrupt;
	}

	public boolean isFullLoad() {
		return fullLoad;
	}

	/**
	 * @return element listy kart
	 */
	public Component getPanel() {
		String text = alias.isEmpty() ? card.getName() : alias + " (" + card.getName() + ")";
		if (!city.isEmpty() || !country.isEmpty()) {
			text += "  " + city + (city.isEmpty() || country.isEmpty() ? "" : ", ") + country;
		}
		int img = fileCorrupt ? LogViewerImages.CARD_BROKEN : (ftp ? LogViewerImages.CARD_SYNCH : LogViewerImages.CARD);
		return new JLabel(text, LogViewerImages.get(img), JLabel.LEFT);
	}

	public String toString() {
		return alias.isEmpty() ? card.getName() : alias;
	}
}
