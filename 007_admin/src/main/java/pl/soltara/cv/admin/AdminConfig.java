/*
 * Keeps the CV Admin settings as static properties inherited from VersionConfig, stored in
 * Settings/cvadmin.cfg. init() must run before any getter, and save() writes the values back.
 * Between those calls the program reads and writes the last opened card path, the card folder and
 * the branch details, which are held as flat string keys. getBranch and setBranch turn those keys
 * into a Payer with its ContactInfo and back again.
 */
package pl.soltara.cv.admin;

import java.io.File;

import pl.soltara.serial.SerialNbr;
import pl.soltara.sot.domain.beans.ContactInfo;
import pl.soltara.sot.domain.beans.Payer;
import pl.soltara.utils.Enigma;
import pl.soltara.utils.config.VersionConfig;
import pl.soltara.utils.lang.LangException;
import pl.soltara.utils.version.VersionException;

public class AdminConfig extends VersionConfig
{
	private static final String LASTCARDDIR = "lastcardDir";
	private static final String LASTCARD = "lastcard";
	private static final String NAME = "name";
	private static final String NIP = "nip";
	private static final String DESCR = "descr";
	private static final String ADDR = "addr";
	private static final String POSTAL = "postal";
	private static final String CITY = "city";
	private static final String STATE = "state";
	private static final String COUNTRY = "country";
	private static final String TELEPHONE = "tel";
	private static final String MAIL = "mail";
	private static File confFile;
	static {
		langPack.add("utils");
		langPack.add("cvadmin");
		confFile = new File("Settings", "cvadmin.cfg");
	}
	
	/**
	 * The order is fixed: default properties first, then version data from Settings/cvadmin.xml,
	 * then the saved settings file, and the language setup last, after the file has been read.
	 */
	public static void init() throws VersionException, LangException
	{
		generateDefaultProps();
		setVersion("CV - Admin", "cvadmin", new File("Settings" + File.separator + "cvadmin.xml"));
		load(confFile);
		initLanguage();
	}
	
	public static void save()
	{
		save(confFile, "CVAdmin");
	}
	
	public static String getCVASerial()
	{
		return "CVA000000000000";
	}
	
	public static String getLastCardPath()
	{
		return prop.getProperty(LASTCARD, "");
	}
	
	public static void setLastCardPath(String path)
	{
		prop.setProperty(LASTCARD, path);
	}
	
	public static void setLastCardFolder(String dir)
	{
		prop.setProperty(LASTCARDDIR, dir);
	}
	
	/**
	 * Falls back to a "cards" folder under the working directory, created if needed, when the
	 * stored path is missing or is a file with no parent. For example, an existing relative
	 * "x.mcc" has a null parent, so the result is the absolute path of "cards". An existing file
	 * with a parent gives that parent folder.
	 */
	public static String getLastCardFolder()
	{
		File file = new File(prop.getProperty(LASTCARDDIR, "cards"));
		if (!file.exists()) {
			file = new File("cards");
			file.mkdirs();
		}
		else {
			if (!file.isDirectory()) {
				file = file.getParentFile();
				if (file == null) {
					file = new File("cards");
					file.mkdirs();
				}
			}
		}
		return file.getAbsolutePath();
	}
	
	/**
	 * Any key that has never been saved reads as an empty string, so a fresh install yields a
	 * Payer whose fields are all empty.
	 */
	public static Payer getBranch()
	{
		Payer payer = new Payer();
		payer.setNip(prop.getProperty(NIP, ""));
		ContactInfo ci = new ContactInfo();
		ci.setAddress(prop.getProperty(ADDR, ""));
		ci.setZip(prop.getProperty(POSTAL, ""));
		ci.setCity(prop.getProperty(CITY, ""));
		ci.setProvince(prop.getProperty(STATE, ""));
		ci.setCountry(prop.getProperty(COUNTRY, ""));
		ci.setTel(prop.getProperty(TELEPHONE, ""));
		ci.setEmail(prop.getProperty(MAIL, ""));
		ci.setComments(prop.getProperty(DESCR, ""));
		payer.setName(prop.getProperty(NAME, ""));
		payer.setContact(ci);
		return payer;
	}
	
	/**
	 * Properties rejects null values, so every field of the payer and of its contact must be
	 * non-null, or setProperty throws NullPointerException.
	 */
	public static void setBranch(Payer payer)
	{
		ContactInfo ci = payer.getContact();
		prop.setProperty(NIP, payer.getNip());
		prop.setProperty(ADDR, ci.getAddress());
		prop.setProperty(DESCR, ci.getComments());
		prop.setProperty(NAME, payer.getName());
		prop.setProperty(POSTAL, ci.getZip());
		prop.setProperty(CITY, ci.getCity());
		prop.setProperty(STATE, ci.getProvince());
		prop.setProperty(COUNTRY, ci.getCountry());
		prop.setProperty(TELEPHONE, ci.getTel());
		prop.setProperty(MAIL, ci.getEmail());
	}
	
	public static boolean checkSerial()
	{
		return SerialNbr.checkSerial(Enigma.deCode(prop.getProperty("appserial")));
	}
}
