/*
 * Reads a help file line by line with plain string matching, without an XML parser, to pull out
 * the help element's name as a title and the description text. Reading stops as soon as the
 * description ends or the text grows past a limit, so only the head of the file is read. The
 * constructor throws when neither piece is found; the getters return the stored results.
 */
package pl.soltara.helper.document;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * reprezentuje podrecznik
 * 
 */
public class Manual {
	private String title;
	private String description;
	private File file;
	
	/**
	 * tworzy nowy podrecznik
	 * 
	 * @param file plik pomocy
	 * @throws Exception jezeli blad pliku
	 */
	public Manual(File file) throws Exception {
		this.file = file;
		title = "";
		description = "";
		boolean isTitle = false;
		boolean isDescription = false;
		BufferedReader in = null;
		try {
			boolean desStart = false;
			in = new BufferedReader(new FileReader(file));
			String line;
			while((line = in.readLine()) != null) {
				try {
					// The line's bytes in the platform charset are decoded again as UTF-8; if that
					// fails the line is kept as read.
					line = new String(line.getBytes(), "UTF-8");
				} catch(Exception e) {
				}
				// For <help name="Guide"> the text after name=" is Guide">, and the next quote at
				// index 5 gives the title Guide.
				if(line.trim().startsWith("<help ")) {
					int id = line.indexOf("name=\"");
					if(id > 0) {
						line = line.substring(id + 6);
						id = line.indexOf("\"");
						if(id > 0) {
							title = line.substring(0, id).trim();
							isTitle = true;
							continue;
						}
					}
					// A help line with no name or an empty name stops reading.
					break;
				}
				else if(line.trim().startsWith("<description>")) {
					String trim = line.trim();
					desStart = true;
					// A description opened and closed on one line ends reading without setting
					// isDescription.
					if(trim.endsWith("</description>")) {
						description += trim.substring("<description>".length(),
								trim.length() - "</description>".length()).trim()
								+ "\n";
						desStart = false;
						break;
					} else if(trim.length() > "<description>".length()) {
						description += trim.substring(
								"<description>".length()).trim()
								+ "\n";
					}
				} else if(line.trim().startsWith("</description>")) {
					if(desStart)
						isDescription = true;
					desStart = false;
					break;
				} else if(desStart) {
					// Body lines are joined with newlines, and reading stops once the text passes
					// 2048 characters.
					if(!description.equals(""))
						description += "\n";
					description += line.trim();
					if(description.length() > 2048)
						break;
				}
			}
		} finally {
			if(in != null)
				in.close();
		}
		// isDescription is set only when a separate closing line ends a description.
		if(!isTitle && !isDescription) {
			throw new Exception();
		}
	}
	
	/**
	 * zwraca opis podrecznika
	 * 
	 * @return opis
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * zwraca plik podrecznika
	 * 
	 * @return plik
	 */
	public File getFile() {
		return file;
	}
	
	/**
	 * zwraca czytelny tytul podrecznika
	 * 
	 * @return tytul
	 */
	public String getTitle() {
		return title;
	}
	
}
