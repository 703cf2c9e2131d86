/*
 * Runs the installer as a wizard: the step panels sit in an ordered list, and the one at panel_id
 * is shown in the central container above a Prev/Next/Cancel bar. Next asks the current step's
 * beforeBtnNext before advancing, while Prev steps back without asking. Each step receives this
 * frame, reads and writes the shared choices (directory, shortcuts, packages, all-users) through
 * its getters and setters, and can toggle the buttons. Both closing the window and cancelling end
 * the process through System.exit.
 */
package pl.soltara.instaler.frame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import pl.soltara.instaler.frame.panels.ConfigPanel;
import pl.soltara.instaler.frame.panels.EndPanel;
import pl.soltara.instaler.frame.panels.InfPanel;
import pl.soltara.instaler.frame.panels.InstallPanel;
import pl.soltara.instaler.frame.panels.LicensePanel;
import pl.soltara.instaler.frame.panels.PackagesPanel;
import pl.soltara.instaler.frame.panels.StartPanel;
import pl.soltara.instaler.frame.panels.VersionPanel;
import pl.soltara.instaler.lang.Lang;
import pl.soltara.instaler.utils.GBC;

/**
 * Klasa odpowiedzialna za okno instalatora
 */
public class InstallFrame extends JFrame {
	private static final long serialVersionUID = 5175552756806864835L;

	/**
	 * Index into panels of the visible step, starting at 0; it changes only by one at a time
	 * through increment and decrement.
	 */
	private int panel_id;
	private LinkedList<InfPanel> panels;

	private File dir;
	private boolean isShortcut;
	private boolean isFastBar;
	/**
	 * Stays null until setPackages is called, because the constructor never sets it.
	 */
	private LinkedList<pl.soltara.instaler.Package> packages;

	private ImageIcon img_logo;
	private ImageIcon img_slogo;
	
	private boolean isAllUser;

	private JButton btn_prev, btn_next, btn_cancel;

	private JPanel panel;

	/**
	 * Konstruktor tworzy okno instalatora. Do okna wpakowywane sa wszystkie
	 * panele.
	 */
	public InstallFrame(File installDir) {

		dir = installDir;

		panel = new JPanel(new BorderLayout());

		try {
			// Loaded from the classpath next to this class; any exception here prints the trace
			// and ends the process with status 1.
			setIconImage(new ImageIcon(InstallFrame.class.getResource("install.png")).getImage());
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

		setTitle(Lang.get("titlebar"));

		// The close button does not dispose the window but goes to onExit, which exits at once
		// with no confirmation, unlike Cancel.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				onExit();
			}
		});

		try {
			// Loaded from the current working directory, unlike the window icon, which comes from
			// the classpath.
			img_logo = new ImageIcon("main.png");
			img_slogo = new ImageIcon("slogo.png");
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

		panel_id = 0;

		panels = new LinkedList<InfPanel>();

		// dodawanie paneli
		panels.add(new StartPanel(this));
		panels.add(new LicensePanel(this));
		panels.add(new ConfigPanel(this));
		panels.add(new VersionPanel(this));

		// The packages step exists only when Data/packages.dat is present, so the step count
		// varies; the navigation code therefore finds the last step with panels.size() rather than
		// a fixed index.
		if (new File("Data" + File.separator + "packages.dat").exists()) {
			panels.add(new PackagesPanel(this));
		}

		panels.add(new InstallPanel(this));
		panels.add(new EndPanel(this));

		panel = new JPanel(new BorderLayout());
		panel.add(panels.get(0).getPanel(), BorderLayout.CENTER);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(createBtns(), BorderLayout.SOUTH);
		// pack sizes the window from preferred sizes, so the 500-pixel strut in the button bar
		// sets the minimum width.
		pack();

		setResizable(false);

		// wysrodkuj okno na ekranie
		int loc_x = (int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2);
		int loc_y = (int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() / 2 - getHeight() / 2);

		if (loc_x < 0) {
			loc_x = 0;
		}

		if (loc_y < 0) {
			loc_y = 0;
		}

		setLocation(loc_x, loc_y);
	}

	/**
	 * Tworzy panel z przyciskami.
	 * 
	 * @return Panel z przyciskami.
	 */
	private Component createBtns() {

		// panel glowny
		JPanel btn_panel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1;
		gbc.weighty = 0;

		// przyciski

		btn_next = new JButton(Lang.get("btn_next"));
		btn_prev = new JButton(Lang.get("btn_prev"));
		btn_cancel = new JButton(Lang.get("btn_cancel"));

		// dodawanie akcji przyciskow

		btn_next.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onBtnNext();
			}
		});

		btn_prev.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onBtnPrev();
			}
		});

		btn_cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onBtnCancel();
			}
		});

		// rozkladanie przyciskow

		GBC.add(btn_panel, Box.createHorizontalStrut(500), gbc, 0, 0, 6, 1); // odlegosc
		GBC.add(btn_panel, Box.createVerticalStrut(15), gbc, 0, 1, 1, 1); // odlegosc

		GBC.add(btn_panel, Box.createHorizontalGlue(), gbc, 0, 2, 1, 1); // wyrownywanie

		// Only the struts and glue added before this line carry weightx 1, so the extra width goes
		// to them and the EAST-anchored buttons stay on the right.
		gbc.weightx = 0;

		GBC.add(btn_panel, btn_prev, gbc, 1, 2, 1, 1); // poprzedni
		// The first step has nothing before it, so Prev starts disabled.
		btn_prev.setEnabled(false);
		GBC.add(btn_panel, btn_next, gbc, 2, 2, 1, 1); // nastepny
		GBC.add(btn_panel, Box.createHorizontalStrut(20), gbc, 3, 2, 1, 1); // odleglosc
		GBC.add(btn_panel, btn_cancel, gbc, 4, 2, 1, 1); // zakoncz
		GBC.add(btn_panel, Box.createHorizontalStrut(25), gbc, 5, 2, 1, 1); // odleglosc

		GBC.add(btn_panel, Box.createVerticalStrut(15), gbc, 0, 3, 1, 1); // odlegosc

		return btn_panel;
	}

	/**
	 * These let step panels lock or hide navigation themselves, for example while work is in
	 * progress.
	 */
	public void setBtnNextEnable(boolean enable) {
		btn_next.setEnabled(enable);
	}

	public void setBtnPrevEnable(boolean enable) {
		btn_prev.setEnabled(enable);
	}

	public void setBtnNextVisible(boolean enable) {
		btn_next.setVisible(enable);
	}

	public void setBtnPrevVisible(boolean enable) {
		btn_prev.setVisible(enable);
	}

	public void setBtnCancelEnable(boolean enable) {
		btn_cancel.setEnabled(enable);
	}

	/**
	 * Funkcja wywolywana po nacisnieciu przycisku "Nastepny". Zmienia widoki.
	 */
	public void onBtnNext() {

		// A false result keeps the current step, which lets a panel validate its input or veto
		// leaving.
		if (panels.get(panel_id).beforeBtnNext()) {

			increment();

			// ustawianie przyciskow
			btn_next.setVisible(panel_id != panels.size() - 1);
			btn_prev.setVisible(panel_id != panels.size() - 1);
			btn_prev.setEnabled(panel_id != 0);
			btn_cancel.setText(panel_id == panels.size() - 1 ? Lang.get("btn_end") : Lang.get("btn_cancel"));

			// zmiana widoczenego zawartosc panelu
			panel.removeAll();
			panel.add(panels.get(panel_id).getPanel(), BorderLayout.CENTER);
			panel.revalidate(); // przerysuj
			validate();
		}
	}

	/**
	 * Funkcja wywolywana po nacisnieciu przycisku "Poprzedni". Zmienia widoki.
	 */
	private void onBtnPrev() {
		// Prev is hidden on the last step, so this never starts from there; that is why Cancel's
		// label and Prev's visibility need no reset here.
		decrement();

		// ustawianie przyciskow
		btn_prev.setEnabled(panel_id != 0);
		// This re-enables Next, which a step may have disabled through setBtnNextEnable.
		btn_next.setEnabled(panel_id != panels.size() - 1);
		btn_next.setVisible(panel_id != panels.size() - 1);

		// zmiana widoczenego zawartosc panelu
		panel.removeAll();
		panel.add(panels.get(panel_id).getPanel(), BorderLayout.CENTER);
		panel.revalidate(); // przerysuj
		validate();
	}

	/**
	 * Funkcja wywolywana po nacisnieciu przycisku "Zakoncz".
	 */
	private void onBtnCancel() {

		// On the last step the button acts as Finish and exits without asking; on any other step
		// the user must confirm, and the step's cancel() runs before the exit.
		if (panel_id == panels.size() - 1) {
			onExit();
		} else {

			if (JOptionPane.showConfirmDialog(this, Lang.get("abort"), Lang.get("are_u_sure"), JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {

				panels.get(panel_id).cancel();
				onExit();
			}
		}
	}

	/**
	 * zamyka program
	 */
	private void onExit() {
		// Finishing and cancelling both end with status 0.
		System.exit(0);
	}

	// //////////////////////////////////////////////////////////////////////////
	// GETTERY I SETTERY //
	// //////////////////////////////////////////////////////////////////////////

	public File getDir() {
		return dir;
	}

	public void setDir(File dir) {
		this.dir = dir;
	}

	public boolean isFastBar() {
		return isFastBar;
	}

	public void setFastBar(boolean isFastBar) {
		this.isFastBar = isFastBar;
	}

	public boolean isShortcut() {
		return isShortcut;
	}

	public void setShortcut(boolean isShortcut) {
		this.isShortcut = isShortcut;
	}

	public LinkedList<pl.soltara.instaler.Package> getPackages() {
		return packages;
	}

	public void setPackages(LinkedList<pl.soltara.instaler.Package> packages) {
		this.packages = packages;
	}

	public ImageIcon getImg_logo() {
		return img_logo;
	}
	
	public ImageIcon getImg_slogo() {
		return img_slogo;
	}

	public void setAllUsers(boolean isAllUser) {
		this.isAllUser = isAllUser;
	}

	public boolean isAllUsers() {
		return isAllUser;
	}

	/**
	 * These only move the index; the views and buttons update solely in onBtnNext and onBtnPrev
	 * after they call them.
	 */
	public void increment() {
		panel_id++;
	}

	public void decrement() {
		panel_id--;
	}
}
