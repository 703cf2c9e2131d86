/*
 * Runs a license key check in a Swing window and reports whether the key passed. The constructor
 * builds one panel around a SerialPanelSWING that shares this class's OK button. validateKeyDialog
 * shows that panel in a modal JDialog, and validateKey shows it in a JFrame while the caller waits
 * on this object's monitor. The OK, Cancel and close-box handlers set retVal, hide the window and,
 * on the frame path only, call notifyAll to release the waiting caller.
 */
package pl.soltara.uberserial;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import pl.soltara.utils.GBC;
import pl.soltara.utils.lang.Lang;

public class SerialNbrDialog {
	private Window frame;
	private JPanel panel;
	/**
	 * Field initializers run before the constructor body, so this instance already exists when the
	 * constructor passes it to SerialPanelSWING, which moves focus to it once the last group is
	 * full.
	 */
	private JButton btnOk = new JButton();
	private SerialPanelSWING serialPanel;
	private Lang lang;
	/**
	 * Outcome of the current call: each validate method resets it to false, and only the OK
	 * handler sets it true, after checkKey passes. Cancel and the close box therefore report
	 * false.
	 */
	private boolean retVal;
	/**
	 * True on the modal JDialog path, where setVisible blocks by itself; false on the JFrame path,
	 * where the handlers must call notifyAll to release the caller waiting in validateKey.
	 */
	private boolean isDialog;
	
	public SerialNbrDialog(String key, Lang lang) {
		this.lang = lang;
		serialPanel = new SerialPanelSWING(key,btnOk);
		createGUI();
	}
	
	/**
	 * Returns once OK or Cancel hides the dialog, because a modal dialog's setVisible(true) does
	 * not return until then; retVal holds the outcome.
	 */
	public boolean validateKeyDialog(JDialog parent, Image img) {
		synchronized (this) {
			retVal = false;
			frame = new JDialog(parent, lang.get("utils_serial"), true);
			((JDialog)frame).getContentPane().add(panel);
			((JDialog)frame).setResizable(false);
			frame.pack();
			frame.setIconImage(img);

			int loc_x = 0;
			int loc_y = 0;

			// Centers on a visible parent, otherwise on the screen. For example, a parent at x=100
			// that is 800 wide and a dialog 300 wide give 100 + 400 - 150 = 350.
			if (parent != null && parent.isVisible()) {
				loc_x = parent.getX() + parent.getWidth() / 2 - frame.getWidth() / 2;
				loc_y = parent.getY() + parent.getHeight() / 2 - frame.getHeight() / 2;
			} else {
				int height = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight() / 2;
				int width = (int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2);
				loc_x = width - frame.getWidth() / 2;
				loc_y = height - frame.getHeight() / 2;
			}
			frame.setLocation(loc_x, loc_y);
			
			isDialog = true;
			frame.setVisible(true);
			
			return retVal;
		}
	}
	
	/**
	 * A frame does not block, so the calling thread waits on this object until OK, Cancel or the
	 * close box calls notifyAll.
	 */
	public boolean validateKey(Component parent, Image img) {
		synchronized (this) {
			retVal = false;
			frame = new JFrame(lang.get("utils_serial"));
			((JFrame) frame).getContentPane().add(panel);
			((JFrame)frame).setResizable(false);
			frame.pack();
			frame.setIconImage(img);

			int loc_x = 0;
			int loc_y = 0;

			if (parent != null && parent.isVisible()) {
				loc_x = parent.getX() + parent.getWidth() / 2 - frame.getWidth() / 2;
				loc_y = parent.getY() + parent.getHeight() / 2 - frame.getHeight() / 2;
			} else {
				int height = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight() / 2;
				int width = (int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2);
				loc_x = width - frame.getWidth() / 2;
				loc_y = height - frame.getHeight() / 2;
			}
			frame.setLocation(loc_x, loc_y);

			isDialog = false;
			// the close box does what Cancel does
			frame.addWindowListener(new WindowAdapter() {

				@Override
				public void windowClosing(WindowEvent e) {
					synchronized(SerialNbrDialog.this) {
						SerialNbrDialog.this.notifyAll();
					}
				}
			});
			try {
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						frame.setVisible(true);
					}
				});
				frame.setVisible(true);
				// wait releases the monitor taken above, which lets the handlers enter their
				// synchronized blocks to set retVal and notify.
				wait();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return retVal;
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
		JPanel panel = new JPanel(new GridBagLayout());
		
		// keep the instance already handed to the serial panel for focus moves
		btnOk.setText(lang.get("utils_btnOk"));
		btnOk.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only a key that passes checkKey closes the window with true; otherwise an error
				// message appears and the window stays open.
				if(serialPanel.checkKey()) {
					synchronized(SerialNbrDialog.this) {
						retVal = true;
						frame.setVisible(false);
						if(!isDialog) {
							SerialNbrDialog.this.notifyAll();
						}
					}
				}
				else {
					JOptionPane.showMessageDialog(frame, lang.get("utils_badSerial"), lang.get("utils_err"), JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		
		final JButton btnCancel = new JButton(lang.get("utils_btnCancel"));
		btnCancel.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				synchronized(SerialNbrDialog.this) {
					retVal = false;
					frame.setVisible(false);
					if(!isDialog) {
						SerialNbrDialog.this.notifyAll();
					}
				}
			}
		});
		
		GridBagConstraints gbc = GBC.gbc();
		
		GBC.add(panel, Box.createVerticalStrut(7), gbc, 0, 0, 5, 1);
		
		GBC.add(panel, btnOk, gbc, 1, 1, 1, 1);
		GBC.add(panel, Box.createHorizontalStrut(20), gbc, 2, 1, 1, 1);
		GBC.add(panel, btnCancel, gbc, 3, 1, 1, 1);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		// Weighted glue in columns 0 and 4 flanks OK and Cancel in row 1 and takes the spare
		// width, which keeps the buttons centered.
		GBC.add(panel, Box.createHorizontalGlue(), gbc, 0, 1, 1, 1);
		GBC.add(panel, Box.createHorizontalGlue(), gbc, 4, 1, 1, 1);
		
		GBC.add(panel, Box.createVerticalStrut(7), gbc, 0, 2, 5, 1);
		
		return panel;
	}
	
	private Component createMainPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = GBC.gbc();
		
		JLabel lblSerial = new JLabel(lang.get("utils_serialDsc")+": ");
		GBC.add(panel, lblSerial, gbc, 0, 2, 3, 1);
		
		GBC.add(panel, Box.createVerticalStrut(10), gbc, 0, 3, 3, 1);
		
		GBC.add(panel, serialPanel.getPanel(), gbc, 0, 4, 3, 1);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		
		return panel;
	}

	
	/**
	 * Gives the text of the four fields joined with no separators, whether or not it passed
	 * checkKey.
	 */
	public String getKey() {
		return serialPanel.getSerial();
	}
}
