package pl.soltara.sot.support.gui.comps;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import pl.soltara.sot.support.gui.ServiceGUISupervisor;
import pl.soltara.utils.GBC;
import pl.soltara.utils.GUIUtils;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.lang.Lang;

/** Okno informujące o trwającym łączeniu z serwerem. Umożliwia anulowanie logowania.
 */
public class LoginPane {
	private JFrame frame = new JFrame() {
		private static final long serialVersionUID = -2527245086982079060L;
		@Override
		public void setEnabled(boolean b) {
			super.setEnabled(b);
		}
	};

	private JLabel lblInfo = new JLabel();
	private JLabel lblInfo2 = new JLabel();
	private JButton buttonCancel = new JButton();

	/** Referencja do supervisora. */
	private ServiceGUISupervisor guiSupervisor;

	/** Konstruktor klasy. */
	public LoginPane(ServiceGUISupervisor guiSupervisor) {
		this.guiSupervisor = guiSupervisor;
		initComps();
		createGUI();
		frame.setIconImage(guiSupervisor.getIcon());
	}

	/** Inicjuje komponenty GUI. */
	private void initComps() {
		Lang lang = AbstractConfig.getLang();
		// Kept above other windows while the connection is in progress.
		frame.setAlwaysOnTop(true);
		frame.getContentPane().setLayout(new GridBagLayout());
		lblInfo.setHorizontalAlignment(SwingConstants.CENTER);
		lblInfo.setText(lang.get("sot_as_servConn"));
		lblInfo2.setText(lang.get("msg_wait"));
		buttonCancel.setText(lang.get("btn_cancel"));
	}

	/** Tworzy komponenty GUI. */
	private void createGUI() {
		GBC gbc = new GBC();
		gbc.setContainer(frame.getContentPane());

		gbc.addVStrut(20, 1,0,1,1);
		gbc.addHStrut(20, 0,0,1,5);
		gbc.addHStrut(20, 2,0,1,5);

		gbc.add(lblInfo, 1,1,1,1);
		// The 200-pixel strut gives the text column a minimum width, so short texts do not shrink
		// the window.
		gbc.addHStrut(200, 1,2,1,1);

		gbc.addVStrut(5, 1,3,1,1);
		gbc.add(lblInfo2, 1,4,1,1);

		gbc.addVStrut(5, 1,5,1,1);
		gbc.add(buttonCancel, 1,6,1,1);

		gbc.addVStrut(20, 1,7,1,1);

		buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only asks the supervisor to cancel; this window is not hidden here.
				guiSupervisor.cancelLogin();
			}
		});
	}

	/** Włącza lub wyłącza okno.
	 * @param isVisible Czy okno ma być włączone/wyłączone? */
	public void setVisible(boolean isVisible) {
		// Registered as the main window only when shown; hiding does not undo that.
		if (isVisible)
			guiSupervisor.setMainWindow(frame);
		// Centered both when showing and when hiding.
		GUIUtils.center(frame);
		frame.setVisible(isVisible);
	}

	/** Ustawia tekst informacji.
	 * @param info Tekst informacji. */
	public void setInfo(String info) {
		setInfo(info, null);
	}

	/** Ustawia tekst w dwóch informacjach. Pierwsza informacja jest podtytułem głównym wyświetlanej informacji.
	 * @param info1 Podtytuł informacji.
	 * @param info2 Tekst informacji. Jeśli wartość ma wartość null, to druga informacja jest pusta. */
	public void setInfo(String info1, String info2) {
		lblInfo.setText(info1);
		// null clears the second line instead of passing null to the label.
		lblInfo2.setText(info2 == null ? "" : info2);
	}

	/** Zwraca okno.
	 * @return Zwraca obiekt JFrame. */
	public JFrame getFrame() {
		return frame;
	}
}
