/*
 * Builds a Swing form that asks for a 20-character registration code, split across four
 * 5-character fields, for a key text shown in a separate field. It checks the code against a value
 * derived from that key. The constructor builds the components and panel once; validateKeyDialog
 * shows them in a modal dialog, while validateKey shows them in a frame as the calling thread
 * waits on this object. The OK and Cancel handlers set retVal and hide the window, waking the
 * waiting thread only in the frame case.
 */
package pl.soltara.serial;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.security.MessageDigest;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import pl.soltara.utils.GBC;
import pl.soltara.utils.lang.Lang;

public class SerialNbrDialog {
	
	/**
	 * Serial updater updates serial number.
	 *
	 */
	private class SerialUpdater implements KeyListener {

		private int i;
		
		/**
		 * Creates serial updater.
		 * @param i index of serial number text field
		 */
		public SerialUpdater(final int i) {
			this.i = i;
		}
		
		@Override
		public void keyPressed(final KeyEvent e) {
			// Delete is left unconsumed for the field to handle; Backspace or Left at position 0
			// jumps to the end of the previous field, and Right at position 5 jumps to the start
			// of the next.
			if (e.getKeyCode() == KeyEvent.VK_DELETE)
				return;
			else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE
					|| e.getKeyCode() == KeyEvent.VK_LEFT) {
				if (i > 0 && txtRegKey[i].getCaretPosition() == 0) {
					txtRegKey[i-1].setCaretPosition(txtRegKey[i-1].getText().length());
					txtRegKey[i-1].requestFocus();
					e.consume();
				}
			} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
				if (i < 3 && txtRegKey[i].getCaretPosition() == 5) {
					txtRegKey[i+1].setCaretPosition(0);
					txtRegKey[i+1].requestFocus();
					e.consume();
				}
			} else {
				// Every other key press is consumed, so Ctrl+V is handled here rather than by the
				// field itself.
				if (e.getKeyCode() == KeyEvent.VK_V && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
					try {
						final String str =
							(String)Toolkit.getDefaultToolkit().
								getSystemClipboard().getData(
									new DataFlavor("text/plain; class=java.lang.String")
								);
						// A paste long enough to fill this field and all that follow is split in
						// fives: in field 1, a 15-character text fills fields 1, 2 and 3 with
						// characters 0-4, 5-9 and 10-14. A text of at most five characters
						// replaces only this field; any other length is ignored.
						if (str.length() == 5*(4-i)) {
							for (int k = i; k <= 3; ++k) {
								txtRegKey[k].setText(str.substring((k-i)*5, (k-i+1)*5).toUpperCase());
							}
						} else if (str.length() <= 5) {
							txtRegKey[i].setText(str.toUpperCase());
						}
					} catch (final Exception ex) {
						ex.printStackTrace();
					}
				}
				e.consume();
			}
		}

		@Override
		public void keyReleased(final KeyEvent e) {
			e.consume();
		}

		@Override
		public void keyTyped(final KeyEvent e) {
			final JTextField txt = (JTextField) e.getSource();
			// Only letters and digits reach the field, inserted at the caret, upper-cased and cut
			// to five characters; the event is always consumed so the default insertion never adds
			// the character a second time.
			if ((e.getKeyChar() >= '0' && e.getKeyChar() <= '9')
					|| (e.getKeyChar() >= 'A' && e.getKeyChar() <= 'Z')
					|| (e.getKeyChar() >= 'a' && e.getKeyChar() <= 'z')) {
				String str = txt.getText();
				str = str.substring(0, txt.getCaretPosition()) + e.getKeyChar() + str.substring(txt.getCaretPosition());
				str = str.toUpperCase();
				if (str.length() > 5) {
					str = str.substring(0, 5);
				}
				// A full field passes focus to the next field, or to the OK button after the last
				// one.
				if (str.length() == 5) {
					if (i < 3)
						txtRegKey[i+1].requestFocusInWindow();
					else
						btnOk.requestFocusInWindow();
				}
				int crt = txt.getCaretPosition();
				// The caret is capped so that crt+1 never exceeds the field length of five.
				if (crt == 5)
					crt = 4;
				
				txt.setText(str);
				txt.setCaretPosition(crt+1);
			}
			e.consume();
		}

	}

	private Window frame;
	private JPanel panel;
	private JButton btnOk;
	private JTextField txtKey;
	private JTextField[] txtRegKey = new JTextField[4];
	private Lang lang;

	/**
	 * Set by the OK and Cancel handlers and read when the window closes, both under this object's
	 * monitor.
	 */
	private boolean retVal;
	/**
	 * Tells the button handlers whether a thread is waiting on this object, which holds only for
	 * the frame shown by validateKey.
	 */
	private boolean isDialog;

	/**
	 * Crates serial number dialog.
	 * @param key - serial number key
	 * @param lang - language pack
	 */
	public SerialNbrDialog(final String key, final Lang lang) {
		this.lang = lang;
		
		// initComps must run before createGUI, since the layout adds the fields it creates.
		initComps(key);
		createGUI();
	}

	/**
	 * Displays dialog.
	 * Waits until user closes dialog either using OK or CANCEL button.
	 * @param parent - parent dialog
	 * @param img - icon
	 * @return true - if user typed proper serial number
	 */
	public boolean validateKeyDialog(final JDialog parent, final Image img) {
		synchronized (this) {
			retVal = false;

			// A modal dialog makes setVisible block until a button hides it, so retVal is already
			// set when the method returns.
			frame = new JDialog(parent, lang.get("conf_serialBtn"), true);
			((JDialog) frame).getContentPane().add(panel);
			((JDialog) frame).setResizable(false);
			frame.pack();
			frame.setIconImage(img);

			// centering over parent
			int loc_x = 0, loc_y = 0;
			// Without a visible parent the window is centred on screen: a 400x200 window on a
			// 1920x1080 screen is placed at 760, 440.
			if (parent == null || !parent.isVisible()) {
				loc_y = (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight() / 2;
				loc_x = (int)(Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2.0);
				loc_x -= frame.getWidth() / 2;
				loc_y -= frame.getHeight() / 2;
			} else {
				loc_x = parent.getX() + parent.getWidth()/2 - frame.getWidth()/2;
				loc_y = parent.getY() + parent.getHeight()/2 - frame.getHeight()/2;
			}
			frame.setLocation(loc_x, loc_y);
			isDialog = true;
			frame.setVisible(true);
			
			return retVal;
		}
	}

	/**
	 * Displays serial number and waits until user closes dialog.
	 * Dialog is not modal.
	 * @param parent - parent component
	 * @param img - icon
	 * @return true if key is correct. 
	 */
	public boolean validateKey(final Component parent, final Image img) {
		synchronized (this) {
			retVal = false;
			frame = new JFrame(lang.get("conf_serialBtn"));
			((JFrame)frame).getContentPane().add(panel);
			((JFrame)frame).setResizable(false);
			frame.pack();
			frame.setIconImage(img);

			// centering over parent
			int loc_x = 0, loc_y = 0;
			if (parent == null || !parent.isVisible()) {
				loc_y = (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight() / 2;
				loc_x = (int)(Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2.0);
				loc_x -= frame.getWidth() / 2;
				loc_y -= frame.getHeight() / 2;
			} else {
				loc_x = parent.getX() + parent.getWidth()/2 - frame.getWidth()/2;
				loc_y = parent.getY() + parent.getHeight()/2 - frame.getHeight()/2;
			}
			frame.setLocation(loc_x, loc_y);
			isDialog = false;
			
			try {
				// Shows the frame and then waits on this object, releasing its monitor so that a
				// button handler can take it, set retVal and call notifyAll.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						frame.setVisible(true);
					}
				});
				frame.setVisible(true);
				
				// wait till dialog closes
				wait();
			} catch (final Exception e) {
				e.printStackTrace();
			}
			
			return retVal;
		}
		
	}

	private boolean checkKey() {
		
		String userKey = "";
		try {
			for (final JTextField txt : txtRegKey) {
				// Any field not exactly five characters long fails at once, so a valid code always
				// has 20 characters, the same count as a SHA-1 digest.
				if (txt.getText().length() != 5) {
					return false;
				}
				userKey += txt.getText();
			}

			final MessageDigest md = MessageDigest.getInstance("SHA1");
			// The digest is taken over the trimmed, upper-cased key text in the platform's default
			// charset.
			final byte[] hash = md.digest(txtKey.getText().toUpperCase().trim().getBytes());

			// Each digest byte becomes a digit or capital letter: it is reduced modulo 74 and its
			// absolute value added to '0'. Results between '9' and 'A' drop by 9, so 12 gives '<'
			// and then '3'; results above 'Z' are reduced modulo 10 again, so 50 gives 'b' and
			// then '8'; 100 gives 'J' unchanged.
			for (int i = 0; i < hash.length; ++i) {
				hash[i] %= 74;
				hash[i] = (byte) (Math.abs(hash[i]) + (int) '0');
				if (hash[i] > '9' && hash[i] < 'A') {
					hash[i] -= 9;
				} else if (hash[i] > 'Z') {
					hash[i] %= 10;
					hash[i] = (byte) (Math.abs(hash[i]) + (int) '0');
				}
			}

			final String key = new String(hash);
			return key.equalsIgnoreCase(userKey);
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void createGUI() {
		panel = new JPanel(new BorderLayout());

		panel.add(createMainPanel(), BorderLayout.CENTER);
		panel.add(createBtnPanel(), BorderLayout.SOUTH);
		panel.add(new JPanel(), BorderLayout.NORTH);
		panel.add(Box.createHorizontalStrut(25), BorderLayout.EAST);
		panel.add(Box.createHorizontalStrut(25), BorderLayout.WEST);
	}

	private Component createBtnPanel() {
		final JPanel panel = new JPanel(new GridBagLayout());
		btnOk = new JButton(lang.get("btn_ok"));
		final JButton btnCancel = new JButton(lang.get("btn_cancel"));

		btnOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// A wrong code only shows an error and leaves the window open, so the waiting
				// caller keeps waiting.
				if (checkKey()) {
					synchronized (SerialNbrDialog.this) {
						retVal = true;
						frame.setVisible(false);
						// wake up waiting thread
						if (!isDialog)
							SerialNbrDialog.this.notifyAll();
					}
				} else {
					// notify about wrong key
					JOptionPane.showMessageDialog(frame, lang.get("conf_badSerial"),
						lang.get("err"), JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				synchronized (SerialNbrDialog.this) {
					retVal = false;
					frame.setVisible(false);
					// wake up waiting thread
					if (!isDialog)
						SerialNbrDialog.this.notifyAll();
				}
			}
		});

		final GridBagConstraints gbc = GBC.gbc();

		// add vertical strut
		GBC.add(panel, Box.createVerticalStrut(7), gbc, 0, 0, 5, 1);
		// add buttons
		GBC.add(panel, btnOk, gbc, 1, 1, 1, 1);
		GBC.add(panel, Box.createHorizontalStrut(20), gbc, 2, 1, 1, 1);
		GBC.add(panel, btnCancel, gbc, 3, 1, 1, 1);
		// add glue
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		GBC.add(panel, Box.createHorizontalGlue(), gbc, 0, 1, 1, 1);
		GBC.add(panel, Box.createHorizontalGlue(), gbc, 4, 1, 1, 1);
		// add vertical strut
		GBC.add(panel, Box.createVerticalStrut(7), gbc, 0, 2, 5, 1);

		return panel;
	}

	private Component createMainPanel() {
		final JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = GBC.gbc();

		final JPanel panel2 = new JPanel(new GridBagLayout());
		// fill-up panel with serial fields
		for (int i = 0; i < 3; ++i) {
			GBC.add(panel2, txtRegKey[i], gbc, 2*i, 0, 1, 1);
			GBC.add(panel2, new JLabel(" - "), gbc, 2*i+1, 0, 1, 1);
		}
		GBC.add(panel2, txtRegKey[3], gbc, 6, 0, 1, 1);

		// add labels
		final JLabel lblKey = new JLabel(lang.get("conf_serialKey") + " : ");
		final JLabel lblSerial = new JLabel(lang.get("conf_serial"));
		GBC.add(panel, lblKey, gbc, 0, 0, 1, 1);
		GBC.add(panel, Box.createHorizontalStrut(10), gbc, 1, 0, 1, 1);
		GBC.add(panel, Box.createVerticalStrut(10), gbc, 0, 1, 3, 1);
		GBC.add(panel, lblSerial, gbc, 0, 2, 3, 1);
		GBC.add(panel, Box.createVerticalStrut(10), gbc, 0, 3, 3, 1);
		GBC.add(panel, panel2, gbc, 0, 4, 3, 1);

		// Set last so that only the key field takes the spare horizontal space.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		GBC.add(panel, txtKey, gbc, 2, 0, 1, 1);

		return panel;
	}

	private void initComps(final String key) {
		txtKey = new JTextField(key);

		final Font font = new Font("Monospaced", Font.PLAIN, 11);
		for (int i = 0; i < 4; ++i) {
			txtRegKey[i] = new JTextField(5);
			txtRegKey[i].setFont(font);
			txtRegKey[i].addKeyListener(new SerialUpdater(i));
		}
	}

	/**
	 * Returns key.
	 * @return key
	 */
	public String getKey() {
		// Returns the key field's current text, which the user may have edited.
		return txtKey.getText();
	}

}
