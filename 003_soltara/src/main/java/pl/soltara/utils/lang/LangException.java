/*
 * Collects the names of language files that failed to load, one given at construction or more
 * added through addFailedLoad, and prints that list to standard error before the usual stack
 * trace.
 */
package pl.soltara.utils.lang;

import java.util.ArrayList;

/**
 * Klasa <code>LangException</code> wyrzucana przez np. <code>Lang</code>.
 */
public class LangException extends Exception {
	private ArrayList<String> failedLoads =
		new ArrayList<String>();
	
	private static final long serialVersionUID = 1544350256094820384L;

	public LangException() { }

	public LangException(String file) {
		this();
		failedLoads.add(file);
	}	

	public void addFailedLoad(String file) {
		failedLoads.add(file);
	}

	public void printStackTrace() {
		System.err.println("LangException. Failed to load modules:");
		for(String s : failedLoads)
			System.err.println("-> " + s);
		super.printStackTrace();
	}
}
