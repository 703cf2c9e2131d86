/*
 * Runs the installation step. getPanel hides the navigation buttons, lays out a label, a progress
 * bar and a text area, then starts an Install worker on a new thread with the options gathered in
 * the InstallFrame. The worker reports back through end, which advances the wizard on the event
 * dispatch thread, or through error, which rolls back and exits. cancel asks the worker to stop
 * and waits for it.
 */
package pl.soltara.instaler.frame.panels;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import pl.soltara.instaler.Install;
import pl.soltara.instaler.Uninstall;
import pl.soltara.instaler.frame.InstallFrame;
import pl.soltara.instaler.frame.PanelFactory;
import pl.soltara.instaler.lang.Lang;
import pl.soltara.instaler.utils.GBC;

public class InstallPanel extends InfPanel {

	private InstallFrame parent;

	private Install install;

	private Thread install_thread;

	private JTextArea ta;

	private JProgressBar progress;

	public InstallPanel(InstallFrame parent) {
		this.parent = parent;
		progress = new JProgressBar(JProgressBar.HORIZONTAL, 0, 400);
		ta = new JTextArea(3, 10);
		ta.setBackground(null);
		ta.setEditable(false);
		ta.setFont(new Font("Helvetica", Font.PLAIN, 12));
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);
	}

	@Override
	public Component getPanel() {
		parent.setBtnNextVisible(false);
		parent.setBtnPrevVisible(false);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0;

		// Info label

		GBC.add(panel, new JLabel(Lang.get("install")), gbc, 0, 0, 1, 1);
		GBC.add(panel, Box.createVerticalStrut(20), gbc, 0, 1, 1, 1);

		// Progress bar
		GBC.add(panel, progress, gbc, 0, 2, 1, 1);
		GBC.add(panel, Box.createVerticalStrut(20), gbc, 0, 3, 1, 1);

		// info
		GBC.add(panel, ta, gbc, 0, 4, 1, 1);

		// glue panel
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weighty = 3;
		GBC.add(panel, Box.createVerticalGlue(), gbc, 0, 5, 1, 1);

		// Every call to getPanel builds and starts a new Install thread.
		install = new Install(this, ta, progress, parent.getDir(), parent.isShortcut(), parent.isFastBar(),
				parent.isAllUsers(), parent.getPackages());
		install_thread = new Thread(install);
		install_thread.start();

		return PanelFactory.createHeaderPanel(Lang.get("ins_header"), Lang.get("ins_htip"), parent.getImg_slogo(),
				panel);
	}

	@Override
	public boolean beforeBtnNext() {
		return true;
	}

	/**
	 * Relies on getPanel having run, since install and install_thread are set only there; the wait
	 * for the worker is capped at 10 seconds.
	 */
	@Override
	public void cancel() {
		install.cancel();
		try {
			install_thread.join(10000);
		} catch (InterruptedException e) {
			JOptionPane.showMessageDialog(parent, Lang.get("err"), Lang.get("err_cancel"), JOptionPane.ERROR_MESSAGE);
		}
	}

	public void end() {
		// wywolywane z watku instalacji, panele tworzymy w watku zdarzen (EDT)
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				parent.onBtnNext();
			}
		});
	}

	/**
	 * Instalacja nie powiodla sie - wycofanie zmian i zakonczenie programu
	 */
	public void error() {

		// The rollback runs on its own thread, fed by what Install returns from getUninstall,
		// while the error dialog is shown.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				new Uninstall(install.getUninstall()).uninstall();
			}
		});
		t.start();

		try {
			// invokeAndWait throws an Error when called on the event dispatch thread, so error
			// must be called from another thread; it blocks until the dialog is closed.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(parent, Lang.get("err_install"), Lang.get("err"), JOptionPane.ERROR_MESSAGE);
					parent.setVisible(false);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The process waits at most 10 seconds for the rollback and always exits with status
			// 1.
			t.join(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.exit(1);
	}

}
