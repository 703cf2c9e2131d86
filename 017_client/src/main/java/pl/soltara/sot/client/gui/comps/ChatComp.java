/*
 * Chat log view built on a read-only, word-wrapping StyledText. createMsg appends each message as
 * a timestamp header line, the message and an empty line, and styles those lines by line index. It
 * also records the offset of the header's last character in headers. The paint listener reads
 * those offsets on every repaint and draws a light backdrop and logo beside each header. clear
 * empties the text, styles and offsets together so they stay in step.
 */
package pl.soltara.sot.client.gui.comps;

import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import pl.soltara.sot.client.gui.SWTConst;
import pl.soltara.sot.client.images.ClientImageSWT;
import pl.soltara.utils.Utils;

public class ChatComp extends Composite{

	private StyledText chat;
	/**
	 * Character offsets, one per appended message, each pointing at the last character of a
	 * timestamp header; read by the paint listener to locate header lines.
	 */
	private LinkedList<Integer> headers = new LinkedList<>();
	public ChatComp(Composite parent) {
		super(parent, SWT.NONE);
		setBackground(new Color(getDisplay(), SWTConst.RGB_DEVBACK));
		GridLayout gLayout = new GridLayout(1, true);
		setLayout(gLayout);

		chat = new StyledText(this, SWT.V_SCROLL | SWT.WRAP | SWT.MULTI | SWT.READ_ONLY);
		chat.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		chat.setWordWrap(true);
		chat.setCaret(null);
		chat.setVisible(true);
		chat.setBackground(new Color(getDisplay(), SWTConst.RGB_DEVBACK));
		chat.setLineSpacing(4);
		chat.addListener(SWT.Paint, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
			
				GC gc = event.gc;
				Iterator<Integer> iterator;
				// paints the light backdrop and logo next to every message header
				for(iterator = headers.iterator(); iterator.hasNext();) {
					Integer integer = (Integer) iterator.next();
					int offset = integer;
					Point p = chat.getLocationAtOffset(offset);
					Rectangle r = chat.getBounds();
					// Shifts the left edge by the vertical scroll bar width so the drawing is
					// aligned against the widget bounds.
					int x = r.x - chat.getVerticalBar().getSize().x;
					int width = r.width;
					int y = p.y;
					// The extra 4 matches the line spacing set above, so the backdrop also covers
					// the gap below the header.
					int height = chat.getLineHeight(offset) + 4;
					Color temp = gc.getBackground();
					// Created per header on every paint and disposed at the end of the loop so no
					// native colour is held.
					Color c = new Color(chat.getDisplay(), 0xf8, 0xf8, 0xf8);
					gc.setBackground(c);
					// The odd-width correction makes the rectangle reach the right edge. For
					// example, width 301 gives a start at x+160 and width 141, ending at x+301.
					gc.fillRectangle(x + width / 2 + 10, y, width / 2 - 10 + ((width % 2) == 0 ? 0 : 1), height);
					// Triangle from the bottom at mid-10 to the top at mid+10, giving the backdrop
					// a slanted left edge.
					gc.fillPolygon(new int[] {
						x + width / 2 - 10, y + height, 
						x + width / 2 + 10, y + height, 
						x + width / 2 + 10, y});
					gc.drawImage(ClientImageSWT.MECO_FULL_S, x + width / 2 + 30, y + 4);
					gc.setBackground(temp);
					c.dispose();
				}
			}
		});
    }
	
	 /**
	  * Returns the current time as hour:minute:second plus a trailing space; the space becomes
	  * part of the styled header.
	  */
	 private String now() {
	    	GregorianCalendar cal = new GregorianCalendar();
	    	return Utils.format(cal.get(GregorianCalendar.HOUR_OF_DAY), 10) + ":"
	    			+ Utils.format(cal.get(GregorianCalendar.MINUTE), 10) + ":"
	    			+ Utils.format(cal.get(GregorianCalendar.SECOND), 10) + " ";
	    }
	
	public void createMsg(byte type, String msg) {
		
        String head = now();
        int start = chat.getText().length();
        StyleRange style = new StyleRange(start, head.length(),
                new Color(getDisplay(),180,0,0), null);
        style.fontStyle = SWT.BOLD;
        style.rise= -3;
        // The +1 skips the newline between header and message.
        start += head.length() + 1;
        StyleRange msgStyle = new StyleRange(start, msg.length(),
        		chat.getForeground(), null);
        msgStyle.rise= -1;
        if(type == 2) {
        	msgStyle.foreground = new Color(chat.getDisplay(), 60, 40, 40);
        }
        
        // The previous message ended with an empty last line, so the new header lands on index
        // lines-1.
        int lines = chat.getLineCount();
        int offset = chat.getText().length() + head.length() - 1;
        chat.append(head + "\n" + msg + "\n\n");
        headers.add(offset);
        int end = chat.getLineCount();
        chat.setStyleRange(style);
        chat.setStyleRange(msgStyle);
        chat.setLineIndent(lines - 1, 1, 20);
        chat.setLineBackground(lines-1, 1, new Color(getDisplay(), SWTConst.RGB_DEVLISTBACK));
        // The two trailing newlines add two lines that are excluded from the message background; a
        // message containing newlines spans more lines.
        chat.setLineBackground(lines, end - lines - 2, new Color(getDisplay(), 0xf8, 0xf8, 0xf8));
        // Scrolls so the newest line is visible.
        chat.setTopIndex(chat.getLineCount() - 1);
	}
	
	public void clear() {
		chat.setText("");
		chat.setStyleRanges(new StyleRange[0]);
		headers.clear();
	}

}
