/*
 * Loads version numbers and change descriptions from an XML file when the object is constructed,
 * and formats them for display. Parse failures and handler errors both reach the caller as
 * VersionException from either constructor.
 */
package pl.soltara.utils.version;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class Version {

	private String name = "EAS - MeConfig";
	private String app;
	
	private boolean isConfLoaded = false;

	private int v = 0;
	private int u = 0;
	private int f = 0;
	
	private HashMap<String, String> descritpion;
	private File file;
	
	public Version(String name, File file, String app) throws VersionException {
		try {
			this.name = name;
			this.file = file;
			this.app = app;
			this.loadConf();
		}catch (Throwable t){
			throw new VersionException(t);
		}
    }

	public Version(String name, String fileName, String app) throws VersionException {
		try {
			this.name = name;
			this.file = new File(fileName);
			this.app = app;
			this.loadConf();
		}catch (Throwable t){
			throw new VersionException(t);
		}
	}
	
	/**
	 * Uses the numbers from the first version element. When the handler flags an error, no state
	 * is copied and an exception is thrown.
	 */
	private void loadConf() throws Exception {
		if (!isConfLoaded) {
			AppVersionHandler appVer = new AppVersionHandler(app);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();

			saxParser.parse(file, appVer);

			if (!appVer.isError()) {
				v = appVer.getLast_ver();
				u = appVer.getLast_upd();
				f = appVer.getLast_fix();

				descritpion = appVer.getDescription();
				isConfLoaded = true;
			} else {
				throw new Exception();
			}
		}
	}

	public String getTitle(){
		String title = name+" v. ";
		title += getVersion();
		title += " ";
		return title;
	}
	
	
	/**
	 * Lookup order is the exact language first, then English for any other language. An English
	 * request with no English entry falls back to whichever entry the map iterates first, and an
	 * empty map gives null.
	 */
	public String getDescription(String language) {
		if (descritpion.isEmpty())
			return null;
		if (descritpion.containsKey(language))
			return descritpion.get(language);
		else if(!language.equals("en"))
			return descritpion.get("en");
		else{
			String des = null;
			try{
				des = descritpion.values().iterator().next();
			}catch(Throwable e){}
			return des;
		}
	}

	/**
	 * Each part below 10 gets a leading zero; for example v=1, u=2, f=13 gives "01.02.13".
	 */
	public String getVersion(){
		String version = "";
		if(v<10){
			version+="0";
		}
		version += v+".";
		if(u<10){
			version+="0";
		}
		version += u+".";
		if(f<10){
			version+="0";
		}
		version += f;
		return version;
	}
}
