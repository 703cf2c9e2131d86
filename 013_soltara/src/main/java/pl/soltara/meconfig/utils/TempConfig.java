/*
 * Saves and restores device configuration as .mcs text scripts. toString builds a script from the
 * device's menu lines: optional % comment lines, the device name, then one fragment per writable
 * parameter, rendered by that parameter's ObjectType. fromString reads such text back, checks the
 * name line against the device and writes each addr:type:value line to the device. The dialog
 * wrappers set up one shared file chooser and report failures in error dialogs. The backup pair
 * writes and reads one file per device in a temp folder, named by getDevName.
 */
package pl.soltara.meconfig.utils;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import pl.soltara.communication.dev.AbstractDev;
import pl.soltara.communication.dev.TypeDev;
import pl.soltara.communication.dev.VDev;
import pl.soltara.communication.exception.CommException;
import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.meconfig.types.ObjectType;
import pl.soltara.utils.SimpleFileFilter;
import pl.soltara.utils.UConvert;
import pl.soltara.utils.Utils;
import pl.soltara.utils.debug.Debugger;
import pl.soltara.utils.lang.Lang;

public class TempConfig {

	private static final int ERR_MCS_SAVE = 0;
	private static final int ERR_MCS_LOAD = 1;
	/**
	 * Shared by storeConfig and restoreConfig. Each call resets its filter, title name and
	 * directory before showing it.
	 */
	private static JFileChooser fChooser = new JFileChooser();
	
	/** Tworzy plik tymczasowy na podstawie bie¹cej konfiguracji wskazanego urz¹dzenia.
	 * Domyœlnym plikiem jest Conf"+File.separator+"+nazwa urz¹dzenia z desktopa" .
	 * (nazwa urz¹dzenia bez bia³ych znaków od - i przez _ )
	 * Domyœla nazwa pliku to data_czas.mcs*/
	public static void storeConfig(Window window, VDev device){
		// The default folder is Conf under the working directory, plus the sanitized device name.
		storeConfig(window, device, new File("Conf"+File.separator+getDevName(device)));
	}

	/** Tworzy plik tymczasowy na podstawie bie¹cej konfiguracji wskazanego urz¹dzenia.
	 * Domyœla nazwa pliku to data_czas.mcs*/
	public static void storeConfig(Window window, VDev device, File defDir){
		storeConfig(window, device, defDir, getDateName()+".mcs");
	}
	/**
	 * Tworzy zbiór plików z konfiguracjami dla podanych urz¹dzeñ.
	 * Ka¿dy plik zapisywany jest do katalogu o nazwie urz¹dzenia wewn¹trz
	 * del katalogu podanego jako argument.
	 * @param arr - lista urz¹dzeñ
	 * @param defDir - katalog nadrzêdny
	 */
	public static void storeConfig(Iterable<? extends VDev> arr, File defDir) {
		// Each device gets its own subfolder of defDir and a timestamped file. Failures are only
		// logged and the loop goes on with the next device.
		for(VDev dev : arr) {
			File file = new File(defDir, getDevName(dev));
			file.mkdirs();
			file = new File(file, getDateName()+".mcs");
			try {
				TempConfig.toFile(dev, file);
			} catch (CommException e) {
				Debugger.error(e);
			} catch (IOException e) {
				Debugger.error(e);
			}
		}
	}
	
	/** Tworzy plik tymczasowy na podstawie bie¹cej konfiguracji wskazanego urz¹dzenia.
	 * Zapisuje go do podanego w£asno¶ci defDir pod nazw¹ bazow¹ defName dodaj¹c
	 * rozszerzenie .mcs .*/
	public static void storeConfig(Window parent, VDev device, File defDir, String defName){
		// The folder is created first so the chooser can open inside it even on first use.
		defDir.mkdirs();
		fChooser.setMultiSelectionEnabled(false);
		fChooser.setFileFilter(new SimpleFileFilter(".mcs", MeconfigSettings.getLang().get("file_des_mcs")));
		fChooser.setName(MeconfigSettings.getLang().get("tb_save_mcs") );
		fChooser.setSelectedFile(new File(defDir, defName));
		fChooser.setCurrentDirectory(defDir);
		if (fChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
			File file = fChooser.getSelectedFile();
			// The check is case-sensitive: "a" becomes "a.mcs" and "a.MCS" becomes "a.MCS.mcs".
			if(!file.getName().endsWith(".mcs")) file = new File(file.getAbsolutePath() + ".mcs");
			try {
				TempConfig.toFile(device, file);
			} catch (CommException e) {
				reportCommError(parent, e, ERR_MCS_SAVE, file.getName());
				Debugger.error(e);
			} catch (IOException e) {
				reportIOError(parent, ERR_MCS_SAVE, file.getName());
				Debugger.error(e);
			}
		}
	}
	
	/**
	 * Tworzy kopiê zapsan¹ da dysk u¿ytkownika ka¿dego z urz¹dzeñ z listy
	 * @param window - okno rodzica do komunikatów o b³êdzie
	 * @param list - lista urz¹dzeñ
	 * @param tmpDir - katalog plików tymczasowych
	 */
	public static void makeBackup(Window window, Iterable<? extends VDev> list, File tmpDir) {
		// Every existing .mcs file in tmpDir is deleted first, so only devices from this list
		// remain afterwards.
		File[] matr = tmpDir.listFiles(new FileFilter(){
			public boolean accept(File file){
				return file.getName().endsWith(".mcs");
			}	
		});
		for(File file : matr) file.delete();
		LinkedList<TypeDev> errList = new LinkedList<TypeDev>();
		for(VDev dev : list){
			// Two devices whose names sanitize the same share one file, and the later one
			// overwrites the earlier.
			File file = new File(tmpDir,TempConfig.getDevName(dev)+".mcs");
			try {
				TempConfig.toFile(dev, file);
			} catch (Exception e) {
				errList.add(dev);
				Debugger.error(e);
			}
		}
		// Failures are gathered so the user sees one dialog naming every device that failed.
		if(!errList.isEmpty())
			reportError(window, MeconfigSettings.getLang().get("err"), "Nie uda\u0142o si\u0119 stworzy\u0107 plik\u00f3w tymczasowych dla "+TypeDev.makeList(errList, MeconfigSettings.getLang(), 2)+".");
	}
	
	/** Odtwarza konfiguracjê dla wszystkich urz¹dzeñ z listy*/
	public static void restoreFromBackup(Window window, Iterable<? extends VDev> list, File tmpDir){
		LinkedList<TypeDev> arr = new LinkedList<TypeDev>();
		File file;
		for(VDev dev : list){
			// Uses the same file naming as makeBackup, so it reads back exactly what that method
			// wrote.
			file = new File(tmpDir,TempConfig.getDevName(dev)+".mcs");
			try {
				TempConfig.fromFile(dev, file);
			} catch (Exception e) {
				arr.add(dev);
				Debugger.error(e);
			}
		}
		if(!arr.isEmpty())
			reportError(window, MeconfigSettings.getLang().get("err"), "Nie uda\u0142o si\u0119 odtworzy\u0107 konfiguracji dla "+TypeDev.makeList(arr, MeconfigSettings.getLang(), 2)+".");
	}
	
	public static String getDateName(){
		GregorianCalendar gc = new GregorianCalendar();
		// Calendar.MONTH is zero-based, hence the +1. The year is taken modulo 100 to keep its
		// last two digits.
		String str = Utils.format(gc.get(Calendar.YEAR)%100,10) + "_";
		str += Utils.format(gc.get(Calendar.MONTH)+1,10) + "_";
		str += Utils.format(gc.get(Calendar.DAY_OF_MONTH), 10) +"_";
		str += Utils.format(gc.get(Calendar.HOUR_OF_DAY), 10) + "_";
		str += Utils.format(gc.get(Calendar.MINUTE), 10);
		return str;
	}
	
	public static String getDevName(AbstractDev dev){
		String name = dev.getName();
		// A '-' at position 0 is not cut. For example, "Pump A - x" becomes "Pump A " then "Pump
		// A", and every non-word character becomes '_', giving "Pump_A".
		if(name.indexOf('-') > 0) name = name.substring(0, name.indexOf('-'));
		name = name.trim();
		name = name.replaceAll("[^\\w]", "_");
		return name;
	}
	
	public static String toString(VDev device, boolean isComment) throws CommException{
		GregorianCalendar gc = new GregorianCalendar();
		StringBuilder sb = new StringBuilder(600);
		Lang lang = MeconfigSettings.getLang();
		// Header lines start with '%', which fromString skips.
		if(isComment){
			sb.append("%").append(lang.get("scr_gen")).append(" ");
			sb.append(MeconfigSettings.getAppName()).append(System.getProperty("line.separator"));
			sb.append("%").append(lang.get("scr_date")).append(" : ");
			sb.append(gc.get(Calendar.DAY_OF_MONTH)).append("/");
			sb.append(gc.get(Calendar.MONTH)+1).append("/");
			sb.append(gc.get(Calendar.YEAR));
			sb.append(System.getProperty("line.separator")).append("%");
			sb.append(lang.get("scr_lvl")).append(" : ");
			sb.append(MeconfigSettings.getAppString());
			sb.append(System.getProperty("line.separator"));
		}
		// fromString checks this line against the device name before applying anything.
		sb.append(device.getName()).append(System.getProperty("line.separator"));
		
		byte[] bw;
		HashMap<String, ObjectType> types = new HashMap<String, ObjectType>();
		for(int i = 0; i < device.getLines(); i++){
			String line = device.getMenuLine(i);
			// A line starting with '&' defines a type. It is stored under the first ';' token
			// after '&', and ObjectType gets the text from the line's third character on.
			// Definitions must appear before the parameters that use them, because lookups happen
			// as lines are read.
			if(line.getBytes()[0] == '&') {
				line = line.substring(1);
				ObjectType type = ObjectType.createObject(device, line.substring(1));
				StringTokenizer list2 = new StringTokenizer(line, ";");
				String typename = list2.nextToken();
				types.put(typename, type);
				continue;
			}
			bw = line.getBytes();
			// Keeps only lines whose second character is ':' and whose first character passes
			// isForApp.
			if(bw[1] != ':' || !MeconfigSettings.isForApp(bw[0])) continue;
			if(line.indexOf('[') < 0) continue;
			// For example, "1:a;Speed[T1;w;12]" gives name "Speed", type "T1", flag 'w' and
			// address 12. Only parameters flagged 'w' are written to the script.
			String test = line.substring(line.indexOf(';')+1, line.length());
			String p_name = test.substring(0, test.indexOf('['));
			test = test.substring(test.indexOf('[')+1, test.indexOf(']'));
			StringTokenizer list = new StringTokenizer(test, ";");
			String type = list.nextToken();
			if(list.nextToken().charAt(0) != 'w') continue;
			int p_addr = new Integer(list.nextToken()).intValue();
			sb.append(types.get(type).createSrcipt(p_addr, p_name, MeconfigSettings.getAppLvl(), isComment));
		}
		return sb.toString();
	}
	
	public static void toFile(VDev device, File file) throws CommException, IOException{
		PrintWriter out = new PrintWriter(new FileWriter(file));
		// Always includes the comment header.
		String conf = toString(device, true);	
		out.print(conf);
		out.close();
	}
	
	public static void restoreConfig(Window parent, VDev dev, File defDir){
		defDir.mkdirs();
		Lang lang =  MeconfigSettings.getLang();
		fChooser.setMultiSelectionEnabled(false);
		fChooser.setFileFilter(new SimpleFileFilter(".mcs", lang.get("file_des_mcs")));
		fChooser.setName(lang.get("tb_load_mcs"));
		fChooser.setCurrentDirectory(defDir);
		if (fChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
		    File file = fChooser.getSelectedFile();
		    // An approved file without the .mcs ending gets it appended, as on save.
		    if(!file.getName().endsWith(".mcs")) file = new File(file.getAbsolutePath() + ".mcs");
			try {
				TempConfig.fromFile(dev, file);
			} catch (CommException e) {
				reportCommError(parent, e, ERR_MCS_LOAD, file.getName());
				Debugger.error(e);
			} catch (IOException e) {
				reportIOError(parent, ERR_MCS_LOAD, file.getName());
				Debugger.error(e);
			}
		}
	}
	
	/**
	 * 
	 * @param dev
	 * @return true - kofiguracja ustawiona, false urz¹dzenie nie wspiera funckji odczytu konfiguracji
	 * lub podana konfiguracja nie zosta³a odczytana.
	 * @throws CommException - b³ad komunikacji
	 */
	public static boolean fromDev(VDev dev) throws CommException{
		// A null configuration means the device offers none, so false is returned and nothing is
		// written.
		String conf = dev.getTempConfig();
		if(conf != null){
			return fromString(dev, conf);
		} else return false;
	}

	private static boolean fromString(VDev dev, String conf) throws CommException{
		// Splitting on both \r and \n drops empty lines, so CRLF and LF text parse the same.
		StringTokenizer lines = new StringTokenizer(conf, "\n\r");
		String line;
		boolean firstline = true;
		StringTokenizer st;
		short addr;
		char type;
		byte[] val;
		while(lines.hasMoreTokens()){
			line = lines.nextToken();
			if(line.charAt(0) == '%') continue;
			//sprawdzenie nag³ówka pliku
			if(firstline){
				// A header with '*' at position 0 accepts any device. Otherwise the device name
				// must start with the text before '*' minus one more character, e.g. "ABC *" needs
				// names starting "ABC". Without '*' the name must match exactly. A mismatch
				// returns false before anything is written.
				if(line.indexOf('*') >= 0){
					if(line.indexOf('*') != 0 && !dev.getName().startsWith(line.substring(0,line.indexOf('*')-1))) 
						return false;
				}
				else if(!line.equals(dev.getName())) return false;
				firstline = false;
				continue;
			}
			//wczytywanie zawartosci
			st = new StringTokenizer(line, ":"); // addr : type : body
			// Body lines are addr:type:value, e.g. "12:w:300" gives address 12, type 'w' and value
			// 300.
			addr = new Short(st.nextToken()).shortValue();
			type = st.nextToken().charAt(0); 
			int value = new Integer(st.nextToken()).intValue();
			val = null;
			switch(type){
				case 'b': val = new byte[1]; val[0] = (byte) value; break;
				case 'c': val = UConvert.cubyte(value); break;
				case 'w': val = UConvert.cushort(value); break;
				// 'b' keeps the low byte. 'i' gives two bytes with the high byte first, e.g. 300
				// gives {1, 44}. Any other letter leaves val null.
				case 'i': val = new byte[2]; val[0] = (byte)(short)(value >> 8); val[1] = (byte)(short)value; break;
			}
			// Each value is written as soon as its line is parsed, so a bad line later leaves the
			// earlier values already applied.
			dev.save(null, addr, val);
		}
		// Returns true even when there are no body lines after the header.
		return true;
	}
	
	public static boolean fromFile(VDev dev, File file) throws IOException, CommException{
		BufferedReader in = new BufferedReader(new FileReader(file));
		StringBuffer conf = new StringBuffer(600);
		String line;
		//wczytywanie pliku
		while((line = in.readLine()) != null){
			// Lines are joined with '\n' so fromString can split them again.
			conf.append(line).append("\n");
		}
		in.close();
		//wykonywanie skryptu konfiguracji
		return fromString(dev, conf.toString());
	}

	private static void reportIOError(Window parent, int err,
			String defName) {
		Lang lang = MeconfigSettings.getLang();
		// The message says "open" for a load and "save" otherwise.
		String error = "Cannot "+(err == ERR_MCS_LOAD?"open":"save")+" file : \n" + defName;
		reportError(parent, lang.get("err"), error);
	}

	private static void reportCommError(Window parent, CommException e, int err, String defName) {
		Lang lang = MeconfigSettings.getLang();
		String error = "Cannot "+(err == ERR_MCS_LOAD?"open":"save")+" file : " + defName;
		// Adds the exception's localized message after the file name.
		error += "\n Communication exception: "+e.getMessage(lang);
		reportError(parent, lang.get("err"), error);
	}

	/**
	 * Shows a modal error dialog over parent with the given title.
	 */
	static void reportError(Window parent, String header, String error){
		JOptionPane.showMessageDialog(parent, error, header, JOptionPane.ERROR_MESSAGE);
	}
	
}
