/*
 * Keeps the texts entered in PrintDialog between openings: one local text plus note arrays for
 * history and for live oscilloscopes, each entry starting as an empty string.
 */
package pl.soltara.meconfig.print;

import java.util.List;

import pl.soltara.meconfig.utils.Oscilloscope;

public class PrintSupervisor {

	private String text = "";
	private String[] oscText;
	private String[] hOscText;

	/**
	 * Sizes the arrays from the history flag; two history and three live oscilloscopes give
	 * lengths 2 and 3.
	 */
	public PrintSupervisor(List<Oscilloscope> oscList) {
		int i = 0, j = 0;
		for (Oscilloscope o : oscList) {
			if (o.isHistory())
				++i;
			else
				++j;
		}
		hOscText = new String[i];
		oscText = new String[j];
		for (i = 0; i < hOscText.length; i++) {
			hOscText[i] = "";
		}
		for (i = 0; i < oscText.length; i++) {
			oscText[i] = "";
		}
		text = "";
	}
	
	public String[] getHOscText() {
		return hOscText;
	}

	/**
	 * Stores the given array itself.
	 */
	public void setOscHText(String [] txt) {
		hOscText = txt;
	}

	public String getLocalText() {
		return text;
	}

	public void setLocalText(String txt) {
		text = txt;
	}

	public String[] getOscText() {
		return oscText;
	}

	public void setOscText(String [] txt) {
		oscText = txt;
	}
	
}
