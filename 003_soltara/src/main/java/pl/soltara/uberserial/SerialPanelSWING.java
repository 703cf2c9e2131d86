/*
 * Provides a Swing entry row for a 15-character key split into a 3-character prefix and three
 * 4-character groups. A SerialUpdater on each field filters typing to upper-cased letters and
 * digits and moves focus across fields and on to the shared OK button. It also handles pasting.
 * checkKey derives the fourth group from a SHA-1 digest of the first three and compares it with
 * what was entered.
 */
package pl.soltara.uberserial;

import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.security.MessageDigest;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pl.soltara.utils.GBC;

public class SerialPanelSWING {
	/**
	 * One listener per field: i is 0 for the 3-character prefix and 1 to 3 for the 4-character
	 * groups.
	 */
	private class SerialUpdater implements KeyListener {
		private int i;
		
		public SerialUpdater(int i) {
			this.i = i;
		}

		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_DELETE) {
				return;
			}
			// Backspace and Left fall through to the jump back below; Right at the end of a field
			// jumps forward; every other key is consumed here.
			if (e.getKeyCode() != e.VK_BACK_SPACE && e.getKeyCode() != e.VK_LEFT) {
				if (e.getKeyCode() == e.VK_RIGHT) {
					if (i < 3 && txtRegKey[i].getCaretPosition() == txtRegKey[i].getText().length()) {
						txtRegKey[i + 1].setCaretPosition(0);
						txtRegKey[i + 1].requestFocus();
						e.consume();
					}
					return;
				} else if (e.getKeyCode() == e.VK_V && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
					try {
						String str = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(new DataFlavor("text/plain; class=java.lang.String"));
						// A 15-character paste into the first field is split at offsets 0-3, 3-7,
						// 7-11 and 11-15. A string shorter than the field's width replaces only
						// this field.
						if (str.length() == (i == 0 ? 15 : (4 - i) * 4)) {
							for (int k = i; k < 4; k++) {
								txtRegKey[k].setText(str.substring(k == 0 ? 0 : 3 + (k - i - 1) * 4, k == 0 ? 3 : 3 + (k - i) * 4).toUpperCase());
							}
						} else if (str.length() < (i == 0 ? 3 : 4)) {
							txtRegKey[i].setText(str.toUpperCase());
						}
					} catch (Exception e1) {
						// brak odpowiedniego schowka
					}
				}
				e.consume();
				return;
			}
			// With the caret at the start of any field but the first, Backspace or Left moves to
			// the end of the previous field.
			if (i > 0 && txtRegKey[i].getCaretPosition() == 0) {
				txtRegKey[i - 1].setCaretPosition(txtRegKey[i - 1].getText().length());
				txtRegKey[i - 1].requestFocus();
				e.consume();
			}
		}

		public void keyReleased(KeyEvent e) {
			e.consume();
		}

		/**
		 * Only ASCII letters and digits are inserted at the caret, upper-cased and cut to the
		 * field's width. Every typed event is consumed, so no other character reaches the field.
		 */
		public void keyTyped(KeyEvent e) {
			JTextField txt = (JTextField) e.getSource();
			if ((e.getKeyChar() >= '0' && e.getKeyChar() <= '9') || (e.getKeyChar() >= 'A' && e.getKeyChar() <= 'Z') || (e.getKeyChar() >= 'a' && e.getKeyChar() <= 'z')) {
				String str = txt.getText();
				str = str.substring(0, txt.getCaretPosition()) + e.getKeyChar() + str.substring(txt.getCaretPosition());
				str = str.toUpperCase();
				if (str.length() > (i == 0 ? 3 : 4)) {
					str = str.substring(0, i == 0 ? 3 : 4);
				}
				if (str.length() == (i == 0 ? 3 : 4)) {
					if (i < 3) {
						txtRegKey[i + 1].requestFocusInWindow();
					} else {
						btnOk.requestFocusInWindow();
					}
				}
				int crt = txt.getCaretPosition();
				// Keeps the caret within the width. Typing E at the end of a full ABCD gives
				// ABCDE, which is cut to ABCD; the caret of 4 is lowered to 3, so caret + 1 stays
				// 4.
				if (crt == (i == 0 ? 3 : 4)) {
					crt = (i == 0) ? 2 : 3;
				}
				txt.setText(str);
				txt.setCaretPosition(crt + 1);
			}
			e.consume();
		}
	}

	private JTextField[] txtRegKey = new JTextField[4];
	private JButton btnOk;
	private JPanel panel;
	
	public SerialPanelSWING(String key, JButton btnOk) {
		this.btnOk = btnOk;
		initComps(key);
	}

	/**
	 * Built on first call and reused: fields go in columns 0, 2, 4 and 6, with dash labels between
	 * them.
	 */
	public JPanel getPanel() {
		if(panel == null) {
			panel = new JPanel(new GridBagLayout());
			
			GBC gbc = new GBC(panel);
			for (int i = 0; i < 3; ++i) {
				gbc.add(txtRegKey[i], i * 2, 0, 1, 1);
				gbc.add(new JLabel(" - "), i * 2 + 1, 0, 1, 1);
			}
			gbc.add(txtRegKey[3], 6, 0, 1, 1);
		}
		return panel;
	}
	
	/**
	 * Check whether key entered by user is correct
	 */ 
	public boolean checkKey() {
		
		String userKey = "";
		try
		{
			// The first three fields must hold exactly 3, 4 and 4 characters; their 11 characters
			// are the hashed input, and the fourth field is only compared.
			for(int k = 0; k < txtRegKey.length-1; k++) {
				if(txtRegKey[k].getText().length() != (k==0 ? 3 : 4)) {
					return false;
				}
				userKey += txtRegKey[k].getText();
			}
			MessageDigest md = MessageDigest.getInstance("SHA1");
		    byte[] hash = md.digest(userKey.getBytes());
		    // Maps each signed digest byte to an ASCII digit or capital. % 74 gives -73..73, and
		    // abs + 48 gives 48..121. Values between the digit and letter ranges drop by 9 into
		    // digits, and values above 90 are reduced to a digit.
		    for (int i = 0; i < hash.length; i++) {
		    	hash[i] = (byte) (hash[i] % 74);
		    	hash[i] = (byte) (Math.abs(hash[i]) + 48);
		    	if(hash[i] > 57 && hash[i] < 65) {
		    		hash[i] -= 9;
		    	}
		    	else if(hash[i] > 90){
		    		hash[i] = (byte) (hash[i] % 10);
			    	hash[i] = (byte) (Math.abs(hash[i]) + 48);
		    	}
		    }
		    
		    String key = new String(hash, "US-ASCII");
		    // Characters 0, 6, 12 and 19 of the 20 mapped bytes form the expected group, compared
		    // with the fourth field ignoring case.
		    key = key.substring(0,1) + key.substring(6,7) + key.substring(12,13) + key.substring(19,20);
		    
		    return key.equalsIgnoreCase(txtRegKey[txtRegKey.length-1].getText());
		}
		catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public String getSerial() {

		String userKey = "";
		for (int k = 0; k < txtRegKey.length; k++) {
			userKey += txtRegKey[k].getText();
		}
		return userKey;
	}

	private void initComps(String key) {
		Font font = new Font("Monospaced", Font.PLAIN, 11);
		for (int i = 0; i < 4; ++i) {
			txtRegKey[i] = new JTextField(i == 0 ? 3 : 4);
			txtRegKey[i].setFont(font);
			txtRegKey[i].addKeyListener(new SerialUpdater(i));
		}
		// A 15-character key fills the groups as 3+4+4+4, and a 3-character key fills only the
		// prefix; any other length leaves every field empty.
		if (key.length() == 15) {
			txtRegKey[0].setText(key.substring(0, 3));
			txtRegKey[1].setText(key.substring(3, 7));
			txtRegKey[2].setText(key.substring(7, 11));
			txtRegKey[3].setText(key.substring(11, 15));
		} else if (key.length() == 3) {
			txtRegKey[0].setText(key);
		}
	}
}
