package pl.soltara.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * <p>Filtr plików o jednym rozszerzeniu (katalogi zawsze widoczne).</p>
 */
public class SimpleFileFilter extends FileFilter {

	private String ext;
	private String desc;

	/**
	 * @param ext rozszerzenie razem z kropką, np. ".mcs"
	 * @param desc opis filtru
	 */
	public SimpleFileFilter(String ext, String desc) {
		this.ext = ext.toLowerCase();
		this.desc = desc;
	}

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(ext);
	}

	@Override
	public String getDescription() {
		return desc;
	}
}
