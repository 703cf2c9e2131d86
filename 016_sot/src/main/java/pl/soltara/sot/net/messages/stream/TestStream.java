/*
 * Serializable test payload holding one text value, which is "Text" until replaced.
 */
package pl.soltara.sot.net.messages.stream;

import java.io.Serializable;

public class TestStream implements Serializable {

	private static final long serialVersionUID = 5830106730840269265L;
	

	public void setText(String text) {
		this.text = text;
	}

	public String text = new String("Text");

	public String getText() {
		return text;
	}

}
