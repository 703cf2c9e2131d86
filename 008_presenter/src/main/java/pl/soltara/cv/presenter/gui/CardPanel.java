package pl.soltara.cv.presenter.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import pl.soltara.cv.presenter.LogViewer;
import pl.soltara.cv.presenter.LogViewerCard;
import pl.soltara.cv.presenter.config.LogViewerConfig;
import pl.soltara.cv.presenter.images.LogViewerImages;
import pl.soltara.cv.presenter.utils.ConfigChangeListener;
import pl.soltara.utils.GBC;
import pl.soltara.utils.lang.Lang;

/**
 * Biezaca karta: alias, miejsce, katalog logow i zmiana karty
 */
public class CardPanel extends JPanel implements ConfigChangeListener {

	private static final long serialVersionUID = 1L;

	private Lang         lang = LogViewerConfig.getLang();
	private TitledBorder brd;
	private JLabel       lbl_alias, lbl_place, lbl_dir;
	private JButton      btn_change;
	private LogViewerCard card;

	public CardPanel(final LogViewer parent) {
		super(new GridBagLayout());
		LogViewerConfig.get().addListener(this);
		brd = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
		setBorder(brd);
		lbl_alias = new JLabel(" ", LogViewerImages.get(LogViewerImages.CARD), JLabel.LEFT);
		lbl_place = new JLabel(" ");
		lbl_dir = new JLabel(" ");
		btn_change = new JButton();
		btn_change.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				parent.changeCard();
			}
		});
		GridBagConstraints gbc = GBC.gbc();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;
		GBC.add(this, lbl_alias, gbc, 0, 0, 1, 1);
		GBC.add(this, lbl_place, gbc, 0, 1, 1, 1);
		GBC.add(this, lbl_dir, gbc, 0, 2, 1, 1);
		gbc.anchor = GridBagConstraints.CENTER;
		GBC.addVStrut(this, 5, 0, 3, 1, 1);
		GBC.add(this, btn_change, gbc, 0, 4, 1, 1);
		updateCard(LogViewerConfig.get().getLastCard());
		configUpdate(true);
	}

	/**
	 * Pokazuje dane karty
	 * @param card - karta (null - brak karty)
	 */
	public void updateCard(LogViewerCard card) {
		this.card = card;
		if (card == null) {
			lbl_alias.setText(lang.get("card_none"));
			lbl_alias.setIcon(LogViewerImages.get(LogViewerImages.CARD_BROKEN));
			lbl_place.setText(" ");
			lbl_dir.setText(" ");
			lbl_dir.setToolTipText(null);
		} else {
			lbl_alias.setText(card.toString());
			lbl_alias.setIcon(LogViewerImages.get(card.isFileCorrupt() ? LogViewerImages.CARD_BROKEN
					: (card.isFtp() ? LogViewerImages.CARD_SYNCH : LogViewerImages.CARD)));
			String place = card.getCity() + (card.getCity().isEmpty() || card.getCountry().isEmpty() ? "" : ", ") + card.getCountry();
			lbl_place.setText(place.isEmpty() ? " " : place);
			String dir = card.getLogDirLocation();
			lbl_dir.setText(dir.length() > 30 ? "..." + dir.substring(dir.length() - 27) : dir);
			lbl_dir.setToolTipText(dir);
		}
	}

	public void configUpdate(boolean langChange) {
		if (langChange) {
			lang = LogViewerConfig.getLang();
			brd.setTitle(lang.get("card_title"));
			btn_change.setText(lang.get("card_change"));
			updateCard(card);
			repaint();
		}
	}
}
