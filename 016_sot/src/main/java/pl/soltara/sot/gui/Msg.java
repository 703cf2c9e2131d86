/*
 * Holds one chat message as an ordering count, a type byte and its text, and can be built from a
 * saved line, from parts or from a NetStringMessage. save and the String constructor share the
 * "count;type;text" format, and addMsg appends the message to a text pane that must already hold
 * the styles that ChatPanel defines.
 */
package pl.soltara.sot.gui;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

import pl.soltara.sot.net.messages.NetStringMessage;
import pl.soltara.utils.Utils;

public class Msg implements Comparable<Msg> {
	/**
	 * Defaults to 0 when the message is built without an explicit count.
	 */
	public int count;
	private String msg;
	private byte type;
	
	public Msg(String line) {
		// The limit of 3 keeps any semicolons inside the text, so "7;2;a;b" parses to count 7,
		// type 2 and text "a;b". A line with fewer than two semicolons throws
		// ArrayIndexOutOfBoundsException, and a non-numeric count or type throws
		// NumberFormatException.
		String[] parts = line.split(";", 3);
		count = Integer.parseInt(parts[0].trim());
		type = Byte.parseByte(parts[1].trim());
		msg = parts[2].trim();
	}
	
	public Msg(int count_, byte type_,  String msg_) {
		this(type_, msg_);
		count = count_;
	}
	
	public Msg(byte type_,  String msg_) {
		msg = msg_;
		type = type_;
	}
	
	public Msg(NetStringMessage msg_) {
		this(msg_.getMessageType(), msg_.getMessage());
		// Text from the network is cut to its first 50 characters for types 2 and 0, and other
		// types keep the full text.
		if(type == 2 ) {
			if(msg.length() > 50)
				msg = msg.substring(0, 50);
		} else if(type == 0) {
			if (msg.length() > 50)
				msg = msg.substring(0, 50);
		}
	}
	
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	private String now() {
		GregorianCalendar cal = new GregorianCalendar();
		
		return Utils.format(cal.get(Calendar.HOUR_OF_DAY), 10) + ":" +
				Utils.format(cal.get(Calendar.MINUTE), 10) + ":" +
				Utils.format(cal.get(Calendar.SECOND), 10) + " ";
	}
	
	public void addMsg(JTextPane p) {
		JTextPane msgsList = p;
		msgsList.setEditable(true);
		msgsList.setSelectionStart(msgsList.getDocument().getLength());
		msgsList.setSelectionEnd(msgsList.getDocument().getLength());
		
		StyledDocument doc = msgsList.getStyledDocument();
		msgsList.setCharacterAttributes(doc.getStyle("header"), true);
		msgsList.setParagraphAttributes(doc.getStyle("header"), true);
		
		msgsList.replaceSelection("     "+now()+"\n");
		msgsList.setSelectionStart(msgsList.getDocument().getLength());
		msgsList.setSelectionEnd(msgsList.getDocument().getLength());
		
		// Type 0 gets "msg_auto" and every other type gets "msg_user". Unlike ChatPanel.addMsg, no
		// service flag is taken into account here.
		if(type == 0) {
			msgsList.setCharacterAttributes(doc.getStyle("msg_auto"), true);
			msgsList.setParagraphAttributes(doc.getStyle("msg_auto"), true);
		} else if(type == 2) {
			msgsList.setCharacterAttributes(doc.getStyle("msg_user"), true);
			msgsList.setParagraphAttributes(doc.getStyle("msg_user"), true);
		} else {
			msgsList.setCharacterAttributes(doc.getStyle("msg_user"), true);
			msgsList.setParagraphAttributes(doc.getStyle("msg_user"), true);
		}
		
		msgsList.replaceSelection(msg+"\n");
		msgsList.setSelectionStart(msgsList.getDocument().getLength());
		msgsList.setSelectionEnd(msgsList.getDocument().getLength());
		msgsList.setParagraphAttributes(doc.getStyle("regular"), true);
		
		msgsList.setEditable(false);
	}
	
	public String toString() {
		// Shows at most the first 20 characters of the text.
		return msg.length() > 20 ? msg.substring(0,20) : msg;
	}

	/**
	 * Kolejność malejąca
	 */
	public int compareTo(Msg msg) {
		// The arguments are reversed to give descending order: with this.count 3 and the other
		// count 5 the result is 2, so the higher count sorts first.
		return msg.count-count;
	}
	
	/**
	 * Metoda zwraca String zawierający liczbę, typ i wiadomość
	 * oddzielone średnikiem
	 * @return zapis wiadomości
	 */
	public String save() {
		// The text is written unescaped, which works because parsing splits on only the first two
		// semicolons. Parsing trims each part, so surrounding whitespace does not survive a save
		// and reload.
		return ""+count+";"+type+";"+msg;
	}

	public byte getType() {
		return type;
	}
}
