package pl.soltara.uberserial;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

import pl.soltara.utils.lang.Lang;

/**
 * Pola numeru seryjnego w SWT (odpowiednik {@link SerialPanelSWING}): przedrostek i trzy grupy
 * po cztery znaki, z których ostatnia jest sumą kontrolną pozostałych.
 */
public class SerialNbrComposite extends Composite {

	private Text[] txtRegKey = new Text[4];
	private Button btnOk;

	public SerialNbrComposite(Composite parent, Lang lang, String appID, String serialNbr, boolean canGenerate) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(7, false);
		layout.marginWidth = 0;
		setLayout(layout);
		setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		Font font = new Font(getDisplay(), "Monospace", 10, SWT.NORMAL);
		addListener(SWT.Dispose, e -> font.dispose());
		for (int i = 0; i < 4; ++i) {
			if (i > 0) {
				new Label(this, SWT.NONE).setText("-");
			}
			txtRegKey[i] = new Text(this, SWT.BORDER);
			txtRegKey[i].setFont(font);
			txtRegKey[i].setTextLimit(i == 0 ? 3 : 4);
			GridData gd = new GridData();
			gd.widthHint = (i == 0 ? 3 : 4) * 10;
			txtRegKey[i].setLayoutData(gd);
			txtRegKey[i].addListener(SWT.Verify, new SerialUpdater(i));
			txtRegKey[i].addListener(SWT.Modify, new SerialUpdater(i));
		}
		if (serialNbr != null && serialNbr.length() == 15) {
			txtRegKey[0].setText(serialNbr.substring(0, 3));
			txtRegKey[1].setText(serialNbr.substring(3, 7));
			txtRegKey[2].setText(serialNbr.substring(7, 11));
			txtRegKey[3].setText(serialNbr.substring(11, 15));
		} else if (appID != null && appID.length() == 3) {
			txtRegKey[0].setText(appID);
		}
	}

	/**
	 * Przepuszcza tylko litery i cyfry (zamienione na wielkie), po wypełnieniu pola przechodzi do następnego.
	 */
	private class SerialUpdater implements Listener {
		private int i;

		public SerialUpdater(int i) {
			this.i = i;
		}

		@Override
		public void handleEvent(Event e) {
			if (e.type == SWT.Verify) {
				StringBuilder sb = new StringBuilder();
				for (char c : e.text.toCharArray()) {
					if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
						sb.append(Character.toUpperCase(c));
					}
				}
				e.text = sb.toString();
			} else if (txtRegKey[i].getText().length() == (i == 0 ? 3 : 4) && txtRegKey[i].isFocusControl()) {
				if (i < 3) {
					txtRegKey[i + 1].setFocus();
				} else if (btnOk != null) {
					btnOk.setFocus();
				}
			}
		}
	}

	public void setBtn(Button btnOk) {
		this.btnOk = btnOk;
	}

	/**
	 * Check whether key entered by user is correct (the same check as {@link SerialPanelSWING#checkKey()})
	 */
	public boolean checkKey() {
		return new SerialPanelSWING(getSerial(), null).checkKey();
	}

	public String getSerial() {
		String userKey = "";
		for (int k = 0; k < txtRegKey.length; k++) {
			userKey += txtRegKey[k].getText();
		}
		return userKey;
	}
}
