/*
 * Accepts files ending in ".lng" whose name starts with the lower-cased module name, so "Utils"
 * matches "utils_en.lng" but not "Utils_en.lng".
 */
package pl.soltara.utils.lang;

import java.io.File;
import java.io.FileFilter;

/**
 * Klasa <code>LangFileFilter</code> pomoce przy szukaniu danej aplikacji.
 */
class LangFileFilter
		implements FileFilter {
	private String app;

	public LangFileFilter(String app){
		this.app = app;
	}

	public boolean accept(File pathname){
		if( pathname.getAbsolutePath().endsWith(".lng") &&
			pathname.getName().startsWith(app.toLowerCase()) )
			return true;

		return false;
	}
}
