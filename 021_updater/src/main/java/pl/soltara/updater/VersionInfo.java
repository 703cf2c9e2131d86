/*
 * Describes one available version and the address of its manifest, which downloadUpdate fetches
 * through getFile_source. toString builds a display label, and compareTo orders ascending, the
 * reverse of Version.
 */
package pl.soltara.updater;

import pl.soltara.updater.lang.Lang;

public class VersionInfo implements Comparable<VersionInfo> {

	private int ver, upd, fix;
	private String file_source;
	private Lang lang;

	public VersionInfo(int ver, int upd, int fix, String file_source, Lang lang) {
		this.lang = lang;
		this.ver = ver;
		this.upd = upd;
		this.fix = fix;
		this.file_source = file_source;
	}

	public String getFile_source() {
		return file_source;
	}

	public int getUpd() {
		return upd;
	}

	public int getVer() {
		return ver;
	}

	public int getFix() {
		return fix;
	}

	@Override
	public String toString(){
		// With no Lang the prefix is a single space. Each part is padded to two digits: ver 1, upd
		// 4, fix 0 gives "v. 01.04.00 : " plus the source, and values of 100 or more show as is.
		String string = (lang==null?" ":lang.get("tb_updater"))+" v. ";
		if(ver<10)string +="0";
		string +=ver+".";
		if(upd<10)string +="0";
		string +=upd+".";
		if(fix<10)string +="0";
		string +=fix;
		return string+" : "+file_source;
	}

	@Override
	public int compareTo(VersionInfo o) {
		if(o.getVer() > ver) return -1;
		if(o.getVer() < ver) return 1;
		if(o.getUpd() > upd) return -1;
		if(o.getUpd() < upd) return 1;
		if(o.getFix() > fix) return -1;
		if(o.getFix() < fix) return 1;
		return 0;
	}
}
