/*
 * Drives an Updater from inside another window: on each action it builds a new Updater without a
 * frame and checks for a newer version. The question, progress, restart and failure panels are
 * shown in turn inside one modal dialog. Updater.downloadUpdate calls back into onEnd when its
 * worker finishes, and the restart choice is passed to the Restarter.
 */
package pl.soltara.updater;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class UpdaterActionListener implements ActionListener {
	private Frame frame;
	private String appName;
	private String lng;

	private JDialog dlg;
	private Updater upd;
	private Restarter parent;

	public UpdaterActionListener(Restarter parent, Frame frame, String appName, String lng) {
		this.parent = parent;
		this.frame = frame;
		this.appName = appName;
		this.lng = lng;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The wait cursor stays on only while the Updater is being constructed. Because
				// the dialog is modal, setVisible(true) returns only after the dialog has been
				// hidden.
				try {
					upd = new Updater(appName, lng, false);
					frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					boolean isNewVersion = upd.isNewVersion();
					if(isNewVersion) {
						dlg = new JDialog(frame, upd.getTitle(), true);
						JButton btnYes = new JButton(upd.getLang().get("btn_yes"));
						btnYes.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								onUpdate();
							}
						});
						JButton btnNo = new JButton(upd.getLang().get("btn_no"));
						btnNo.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								dlg.setVisible(false);
							}
						});

						GUIMaker.createGUI(frame, dlg, dlg.getContentPane(), GUIMaker.createQGUI(btnYes, btnNo, upd.getLang().get("update_new")));
						dlg.setVisible(true);
					} else {
						JOptionPane.showMessageDialog(frame, upd.getLang().get("no_upd"), upd.getTitle(), JOptionPane.INFORMATION_MESSAGE);
						// Clearing upd here means any later error path shows the raw exception
						// text instead of a localized message.
						upd = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					// Without an Updater the exception text is shown; with an Updater but no
					// dialog, the localized failure message is shown. Once the dialog exists, the
					// failure is shown inside it instead.
					if(upd == null || dlg == null)
						JOptionPane.showMessageDialog(frame, upd == null ? e.toString() : upd.getLang().get("update_failed"), appName, JOptionPane.ERROR_MESSAGE);
					else onError();
				}
			}
		});
	}

	private void onUpdate() {
		try {
			JLabel lbl_note = new JLabel(upd.getLang().get("dwn_info"));
			JProgressBar proBar = new JProgressBar(0, 1000);
			JButton btn_cancel = new JButton(upd.getLang().get("btn_cancel"));
			btn_cancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					upd.cancel();
				}
			});

			// Every descriptor is downloaded and parsed before the progress panel replaces the
			// question panel. A parse or network failure therefore goes straight to onError.
			upd.downloadUpdate(this, proBar, lbl_note);
			GUIMaker.createGUI(frame, dlg, dlg.getContentPane(), GUIMaker.createUGUI(btn_cancel, proBar, lbl_note));
		} catch (Exception e) {
			e.printStackTrace();
			onError();
		}
	}

	/**
	 * The Updater's timer calls this with isError true only when the worker reported -5. On
	 * success the user is asked whether to restart, and Yes delegates to the Restarter.
	 */
	public void onEnd(boolean isError) {
		JButton btnNo = new JButton(upd.getLang().get("btn_no"));
		btnNo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dlg.setVisible(false);
			}
		});

		if(!isError) {
			JButton btnYes = new JButton(upd.getLang().get("btn_yes"));
			btnYes.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					parent.restart();
				}
			});
			GUIMaker.createGUI(frame, dlg, dlg.getContentPane(), GUIMaker.createQGUI(btnYes, btnNo, upd.getLang().get("q_restart")));
		} else onError();
	}

	/**
	 * This replaces the dialog's content with the failure panel; OK only hides the dialog and
	 * leaves the application running.
	 */
	private void onError() {
		JButton btnOk = new JButton(upd.getLang().get("btn_ok"));
		btnOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dlg.setVisible(false);
			}
		});
		GUIMaker.createGUI(frame, dlg, dlg.getContentPane(), GUIMaker.createBGUI(btnOk, upd.getLang().get("update_failed")));
	}
}
