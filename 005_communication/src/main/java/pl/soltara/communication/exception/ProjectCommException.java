/*
 * Adds the request bytes, the reply bytes and a duration to a communication error, and renders
 * them as a hex dump followed by the localized error text when a Lang is given.
 */
package pl.soltara.communication.exception;

import pl.soltara.utils.UConvert;
import pl.soltara.utils.lang.Lang;

public class ProjectCommException extends CommException {
	private static final long serialVersionUID = 8517835578921156482L;
	
	private long time = 0;
	
	private byte[] question;
	private byte[] answer;

	public ProjectCommException(int err, byte[] question, byte[] answer, long time) {
		super(err);
		this.question = question;
		this.answer = answer;
		this.time = time;
	}
	
	public String getProjectMessage(Lang lang) {
		String text = "";
		text += log("\nQ: ", question);
		text += log("A: ", answer);
		
		if(time > 0)
			text += "time: " + time + " ms\n";
		
		if(lang != null)			
			text += "\n" + super.getMessage(lang);
		return text;
	}
	
	/**
	 * Each byte is printed as hex with a trailing space, and Integer.toHexString adds no leading
	 * zero, so 10 shows as "a"; a null array yields only the prefix and a newline.
	 */
	private String log(String str, byte[] ord) {
		if(str == null)
			str = "";
		if(ord != null)
			for(int i = 0; i < ord.length; i++) {
				str += (Integer.toHexString(UConvert.ubyte(ord[i])) + " ");
			}

		str += "\n";
		return str;	
	}
}
