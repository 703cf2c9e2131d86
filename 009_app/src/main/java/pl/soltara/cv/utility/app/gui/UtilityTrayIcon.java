package pl.soltara.cv.utility.app.gui;

import java.awt.Font;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

import pl.soltara.cv.card.SendingOptions;
import pl.soltara.cv.utility.app.Utility;
import pl.soltara.cv.utility.app.config.UAppConfig;
import pl.soltara.cv.utility.app.images.LogmakerImgs;
import pl.soltara.utils.config.ConfigChangeListener;
import pl.soltara.utils.lang.Lang;

/**
 * Ikona CV Utility w zasobniku systemowym: stan uslugi (animacja), statystyki w podpowiedzi
 * i menu (okno programu, ostrzezenia, wyslanie logow e-mailem i przez FTP, zakonczenie).
 */
public class UtilityTrayIcon extends TrayIcon implements ConfigChangeListener {

	private Utility gui;

	private MenuItem miShow = new MenuItem();
	private MenuItem miWarnings = new MenuItem();
	private MenuItem miEMail = new MenuItem();
	private MenuItem miFTP = new MenuItem();
	private MenuItem miExit = new MenuItem();

	private Timer timer;
	private Image[] imgs;
	private int imgNbr;
	private int status = -1;
	// po braku magistrali (status 0) ikona stoi do wywolania deFreeze()
	private boolean frozen;

	public UtilityTrayIcon(Utility gui) {
		super(LogmakerImgs.get(LogmakerImgs.TRAY_ANIM_ID)[0], UAppConfig.getVersion().getTitle());
		this.gui = gui;
		setImageAutoSize(true);

		timer = new Timer(250, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				imgNbr = (imgNbr + 1) % imgs.length;
				setImage(imgs[imgNbr]);
			}
		});

		initPopupMenu();
		setIconStatus(1);
		updateSenders();
		UAppConfig.addListener(this);
	}

	private void initPopupMenu() {

		miShow.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				gui.showFrame();
			}
		});
		miShow.setFont(new Font("Serif", Font.BOLD, 12));

		miWarnings.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				gui.showWarningDlg();
			}
		});

		miEMail.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				gui.sendEMail();
			}
		});

		miFTP.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				gui.sendFTP();
			}
		});

		miExit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				gui.onExit();
			}
		});

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
					gui.showFrame();
			}
		});

		configUpdate(true);

		PopupMenu menu = new PopupMenu();
		menu.add(miShow);
		menu.add(miWarnings);
		menu.addSeparator();
		menu.add(miEMail);
		menu.add(miFTP);
		menu.addSeparator();
		menu.add(miExit);
		setPopupMenu(menu);
	}

	/**
	 * Stan uslugi na ikonie
	 * 
	 * @param status
	 *            0 - zatrzymana (brak magistrali), 1 - dziala, 2 - ostrzezenia
	 */
	public void setIconStatus(int status) {
		if (frozen && status != 0)
			return;
		frozen = status == 0;
		this.status = status;
		miWarnings.setEnabled(status != 1);
		if (status == 0)
			imgs = LogmakerImgs.get(LogmakerImgs.TRAY_STOP_ANIM_ID);
		else if (status == 2)
			imgs = LogmakerImgs.get(LogmakerImgs.TRAY_WRN_ANIM_ID);
		else
			imgs = LogmakerImgs.get(LogmakerImgs.TRAY_ANIM_ID);
		imgNbr = 0;
		setImage(imgs[0]);
		if (UAppConfig.isAnim() && imgs.length > 1)
			timer.restart();
		else
			timer.stop();
	}

	/**
	 * Zwalnia ikone zatrzymana na stanie 0 (magistrala znow jest)
	 */
	public void deFreeze() {
		frozen = false;
	}

	/**
	 * Wysylanie na zadanie tylko tym sposobem, ktory wlaczono w wizytowce
	 */
	public void updateSenders() {
		SendingOptions so = UAppConfig.getCard().getSendingOptions();
		miEMail.setEnabled(so != null && Boolean.TRUE.equals(so.isSendMail()));
		miFTP.setEnabled(so != null && Boolean.TRUE.equals(so.isSendFtp()));
	}

	/**
	 * Statystyki w podpowiedzi ikony
	 */
	public void stat(String tooltip) {
		setToolTip(UAppConfig.getVersion().getTitle() + "\n" + tooltip);
	}

	@Override
	public void configUpdate(boolean langChange) {
		if (langChange) {
			Lang lang = UAppConfig.getLang();
			miShow.setLabel(lang.get("tray_show"));
			miWarnings.setLabel(lang.get("btn_warning"));
			miEMail.setLabel(lang.get("tray_email"));
			miFTP.setLabel(lang.get("tray_ftp"));
			miExit.setLabel(lang.get("btn_exit"));
		}
		if (status != -1) {
			updateSenders();
			setIconStatus(status);
		}
	}
}
