package pl.soltara.cv.presenter.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import pl.soltara.cv.presenter.LogViewer;
import pl.soltara.cv.presenter.LogViewerCard;
import pl.soltara.cv.presenter.config.LogViewerConfig;
import pl.soltara.cv.presenter.gui.comps.CalendarRange;
import pl.soltara.cv.presenter.log.LogDirUtils;
import pl.soltara.utils.GBC;
import pl.soltara.utils.lang.Lang;

/**
 * Wybor karty i zakresu dat wczytywanych logow
 */
public class OpenLog extends JPanel {

	private static final long serialVersionUID = 1L;

	private Lang          lang = LogViewerConfig.getLang();
	private LogViewer     parent;
	private JLabel        lbl_card;
	private CalendarRange range;
	private JDialog       dialog;
	private boolean       status;

	public OpenLog(LogViewer parent) {
		super(new GridBagLayout());
		this.parent = parent;
		lbl_card = new JLabel();
		JButton change = new JButton(lang.get("card_change"));
		change.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OpenLog.this.parent.changeCard();
				setDates();
			}
		});
		JPanel card = new JPanel(new GridBagLayout());
		card.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), lang.get("card_title")));
		GBC.add(card, lbl_card, GBC.gbc(), 0, 0, 1, 1);
		GBC.addHStrut(card, 10, 1, 0, 1, 1);
		GBC.add(card, change, GBC.gbc(), 2, 0, 1, 1);
		range = new CalendarRange(0, lang);
		range.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), lang.get("cal_period") + " :"));
		JButton ok = new JButton(lang.get("btn_ok"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOk();
			}
		});
		JButton cancel = new JButton(lang.get("btn_cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				status = false;
				dialog.setVisible(false);
			}
		});
		GridBagConstraints gbc = GBC.gbc();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		GBC.addVStrut(this, 5, 0, 0, 1, 1);
		GBC.add(this, card, gbc, 0, 1, 1, 1);
		GBC.addVStrut(this, 10, 0, 2, 1, 1);
		GBC.add(this, range, gbc, 0, 3, 1, 1);
		GBC.addVStrut(this, 10, 0, 4, 1, 1);
		Container btns = GBC.container();
		GBC.add(btns, ok, GBC.gbc(), 0, 0, 1, 1);
		GBC.addHStrut(btns, 10, 1, 0, 1, 1);
		GBC.add(btns, cancel, GBC.gbc(), 2, 0, 1, 1);
		gbc.fill = GridBagConstraints.NONE;
		GBC.add(this, btns, gbc, 0, 5, 1, 1);
		GBC.addVStrut(this, 5, 0, 6, 1, 1);
		setDates();
	}

	/**
	 * Pokazuje biezaca karte, zakres dat: ostatni miesiac jej logow
	 */
	private void setDates() {
		LogViewerCard card = LogViewerConfig.get().getLastCard();
		lbl_card.setText(card == null ? lang.get("card_none") : card + " - " + card.getLogDirLocation());
		if (dialog != null) dialog.pack();
		if (card == null || card.isFileCorrupt()) return;
		GregorianCalendar from = LogDirUtils.getDate(card.getLogDirLocation(), 0);
		GregorianCalendar to = LogDirUtils.getDate(card.getLogDirLocation(), 1);
		if (from != null && to != null) {
			GregorianCalendar month = (GregorianCalendar)to.clone();
			month.add(Calendar.MONTH, -1);
			range.setStartDate(from.before(month) ? month : from);
			range.setEndDate(to);
		}
	}

	private void onOk() {
		LogViewerCard card = LogViewerConfig.get().getLastCard();
		if (card == null || card.isFileCorrupt()) {
			JOptionPane.showMessageDialog(dialog, lang.get("err_no_card_sel"), lang.get("err"), JOptionPane.ERROR_MESSAGE);
		} else if (!new File(card.getLogDirLocation()).isDirectory()) {
			JOptionPane.showMessageDialog(dialog, lang.get("err_no_logdir") + "\n" + card.getLogDirLocation(), lang.get("err"), JOptionPane.ERROR_MESSAGE);
		} else {
			status = true;
			dialog.setVisible(false);
		}
	}

	/**
	 * Pokazuje okno wyboru
	 * @return true - wybrano karte i zakres dat
	 */
	public boolean open(Component parent, String title) {
		status = false;
		Frame owner = (parent instanceof Frame) ? (Frame)parent : (Frame)SwingUtilities.getAncestorOfClass(Frame.class, parent);
		if (dialog == null || dialog.getOwner() != owner) {
			dialog = new JDialog(owner, true);
			dialog.getContentPane().add(this);
			dialog.pack();
		}
		dialog.setResizable(false);
		dialog.setTitle(title);
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		return status;
	}

	public GregorianCalendar getBottomDate() {
		return range.getStartDate();
	}

	public GregorianCalendar getTopDate() {
		return range.getEndDate();
	}

	public File getLogDir() {
		return new File(LogViewerConfig.get().getLastCard().getLogDirLocation());
	}
}
