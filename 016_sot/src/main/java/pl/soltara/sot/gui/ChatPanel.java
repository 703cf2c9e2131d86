/*
 * Shows chat messages in a read-only styled text pane that is wrapped in a fixed-width scroll
 * pane. The constructor installs ExtendedStyledEditorKit and defines named styles on the pane's
 * document, and addMsg then appends each message as a timestamped header paragraph followed by a
 * message paragraph in one of those styles. The styles carry the extra paragraph background and
 * border attributes from ExtendedStyleConstants, and the kit's view factory builds the paragraph
 * views. The "header", "msg_user", "msg_auto" and "regular" style names used by addMsg and by
 * Msg.addMsg must match the ones created in createStyles.
 */
package pl.soltara.sot.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import pl.soltara.utils.Utils;

public class ChatPanel {
	private int width;
	/**
	 * Flips which message types get the "msg_user" or the "msg_auto" look in addMsg.
	 */
	private boolean service;
	public static ImageIcon MECO_FULL_SMALL = 
		new ImageIcon(ChatPanel.class.getResource("meco_full_s.png"));
	
	private JTextPane msgsList;
	private JScrollPane chatPanel;
	
	public ChatPanel(int width_, boolean service_) {
		width = width_;
		service = service_;
		
		StyleContext sc = new StyleContext();
		DefaultStyledDocument doc = new DefaultStyledDocument(sc);
		
		msgsList = new JTextPane(doc);
		msgsList.setEditable(false);
		// The editor kit is set before createStyles runs so the styles are added to the kit's
		// document, which the pane holds from here on.
		msgsList.setEditorKit(new ExtendedStyledEditorKit());
		msgsList.setBackground(new Color(233, 233, 233));
		msgsList.setText("");
		
		createStyles(msgsList.getStyledDocument());
	}
	
	public Component getChat() {
		// The scroll pane is built once on first call, and later calls return the same instance.
		if(chatPanel == null) {
			chatPanel = new JScrollPane(msgsList);
			chatPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			chatPanel.setMaximumSize(new Dimension(width, Integer.MAX_VALUE) );
			chatPanel.setPreferredSize(new Dimension(width, 200) );		
			chatPanel.setMinimumSize(new Dimension(width, 20) );
			chatPanel.setDoubleBuffered(true);
			
			msgsList.setMaximumSize(new Dimension(width, Integer.MAX_VALUE) );			
			msgsList.setPreferredSize(new Dimension(width, 190) );		
			msgsList.setMinimumSize(new Dimension(width, 20) );
		}
		
		return chatPanel;
	}
	
	public String getChatText() {
		return msgsList.getText();
	}
	
	private void createStyles(StyledDocument doc) {
		Style def = StyleContext.getDefaultStyleContext().
            getStyle(StyleContext.DEFAULT_STYLE);
		
		// "regular" is the base style: "header" and "msg" inherit from it, and "msg_auto" and
		// "msg_user" inherit from "msg".
		Style regular = doc.addStyle("regular", def);
		StyleConstants.setFontFamily(regular, "SansSerif");
		StyleConstants.setLeftIndent(regular, 3.0f);
		StyleConstants.setRightIndent(regular, 3.0f);
		
		Style s = doc.addStyle("header", regular);
		StyleConstants.setBold(s, true );
		StyleConstants.setSpaceAbove(s, 7.0f);
		StyleConstants.setLineSpacing(s, 0.2f);
		ExtendedStyleConstants.setParagraphBackground(s, new Color(213, 213, 213));
		ExtendedStyleConstants.setParagraphBorder(s, new Border() {
			// Zero insets mean the border takes no space from the paragraph and only paints over
			// it.
			public Insets getBorderInsets(Component c) {
				return new Insets(0,0,0,0);
			}

			public boolean isBorderOpaque() {
				return false;
			}

			public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
				g.setColor(new Color(248,248,248));
				if(g instanceof Graphics2D)
					((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				// Fills the right half of the paragraph from 10 px past the centre, and the
				// triangle below fills the slanted strip from 10 px before the centre. For an odd
				// width of 101 the rectangle starts at x+60 and is 50-10+1 = 41 px wide, so it
				// still ends exactly at x+101.
				g.fillRect(x + width / 2 + 10, y, width / 2 - 10 + (width % 2 == 0 ? 0 : 1), height);
				g.fillPolygon(new int[]{x + width / 2 - 10, x + width / 2 + 10, x + width / 2 + 10}, new int[]{y + height ,y + height ,y}, 3);
				// The icon is drawn 67 px in from the right edge and 4 px below the top.
				g.drawImage(MECO_FULL_SMALL.getImage(), x + width - 67, y + 4, null);
			}
			
		});
		StyleConstants.setAlignment(s, StyleConstants.ALIGN_LEFT);
		StyleConstants.setForeground(s, Color.RED.darker());
		StyleConstants.setFontSize(s, 11);
		
		Style msg = doc.addStyle("msg", regular);
		StyleConstants.setFontSize(msg, 13);
				
		s = doc.addStyle("msg_auto", msg );
		StyleConstants.setForeground(s, Color.GRAY);
		StyleConstants.setItalic(s, true );
		ExtendedStyleConstants.setParagraphBackground(s, new Color(248,248,248));
		
		s = doc.addStyle("msg_user", msg );
		StyleConstants.setForeground(s, Color.DARK_GRAY);
		StyleConstants.setLineSpacing(s, 0.0f);
		ExtendedStyleConstants.setParagraphBackground(s, new Color(248,248,248));
	}

	/**
	 * Synchronized so two calls on the same panel cannot interleave their caret moves and style
	 * changes.
	 */
	public synchronized void addMsg(Msg m) {
		// JTextPane.replaceSelection inserts nothing while the pane is not editable, so editing is
		// switched on only while appending.
		msgsList.setEditable(true);
		// Collapsing the selection to the document end makes each replaceSelection an append, and
		// setCharacterAttributes then sets the input attributes for the text that follows.
		msgsList.setSelectionStart(msgsList.getDocument().getLength());
		msgsList.setSelectionEnd(msgsList.getDocument().getLength());
		
		StyledDocument doc = msgsList.getStyledDocument();
		msgsList.setCharacterAttributes(doc.getStyle("header"), true);
		msgsList.setParagraphAttributes(doc.getStyle("header"), true);
		

		msgsList.replaceSelection("     "+now()+"\n");
		msgsList.setSelectionStart(msgsList.getDocument().getLength());
		msgsList.setSelectionEnd(msgsList.getDocument().getLength());
		
		// Because == binds tighter than ^, this is service XOR (type == 0). With service false,
		// type 0 gets "msg_user" and type 2 gets "msg_auto". With service true the two are
		// swapped.
		if(service^m.getType() == 0) {
			msgsList.setCharacterAttributes(doc.getStyle("msg_user"), true);
			msgsList.setParagraphAttributes(doc.getStyle("msg_user"), true);
		} else {
			msgsList.setCharacterAttributes(doc.getStyle("msg_auto"), true);
			msgsList.setParagraphAttributes(doc.getStyle("msg_auto"), true);
		}
		
		msgsList.replaceSelection(m.getMsg()+"\n");
		msgsList.setSelectionStart(msgsList.getDocument().getLength());
		msgsList.setSelectionEnd(msgsList.getDocument().getLength());
		// The empty trailing paragraph is reset to "regular", so the header and message
		// backgrounds do not run on into it.
		msgsList.setParagraphAttributes(doc.getStyle("regular"), true);
		
		msgsList.setEditable(false);
}
	
	public void clear() {
		msgsList.setText("");
	}
	
	/**
	 * Builds "HH:MM:SS " from the current hour, minute and second, each passed through
	 * Utils.format with 10.
	 */
	private String now() {
		GregorianCalendar cal = new GregorianCalendar();
		
		return Utils.format(cal.get(Calendar.HOUR_OF_DAY), 10) + ":" +
				Utils.format(cal.get(Calendar.MINUTE), 10) + ":" +
				Utils.format(cal.get(Calendar.SECOND), 10) + " ";
	}
}
