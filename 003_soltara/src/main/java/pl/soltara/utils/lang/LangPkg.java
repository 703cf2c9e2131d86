/*
 * Holds one downloadable language package as read from a line of the server list: language code,
 * file name, date, size and address. The size text is parsed to an int here, so non-numeric text
 * throws NumberFormatException.
 */
package pl.soltara.utils.lang;

/**
 * Klasa przechowująca dane j.z., który ma być pobrany.
 */
class LangPkg {
	private String lang;
	private String file;
	private String date;
	private int size;
	private String url;
	
	public LangPkg(
        String lang,
        String file,
        String date,
        String size,
        String url){
		this.lang = lang;
		this.file = file;
		this.date = date;
		this.size = Integer.parseInt(size);
		this.url = url;
	}
	
	/**
     * @return lang
     */
    public String getLang() {
        return lang;
    }

	public String getFileName() {
		return file;
	}
	
	public int getSize() {
		return size;
	}

	public String getDate() {
		return date;
	}

	public String getURL() {
		return url;
	}
}
