package pl.soltara.cv.admin.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Etykieta z polem tekstowym
 * 
 */
public class LblTextComposite extends Composite {
    private Label lbl;
    private Text txt;

    /**
     * Konstruktor
     * @param parent
     */
    public LblTextComposite(final Composite parent) {
        // Defaults to a horizontal layout: label on the left, text on the right.
        this(parent, SWT.HORIZONTAL);
    }

    /**
     * Konstruktor
     * @param parent
     * @param style
     */
    public LblTextComposite(final Composite parent, final int style) {
        // Defaults to a bordered single-line text field.
        this(parent, style, SWT.BORDER | SWT.SINGLE);
    }

    /**
     * Konstruktor
     * @param parent
     * @param style
     * @param txtStyle
     */
    public LblTextComposite(final Composite parent, final int style, final int txtStyle) {
        super(parent, SWT.NONE);
        lbl = new Label(this, SWT.CENTER);
        txt = new Text(this, txtStyle);

        // Only SWT.VERTICAL stacks the label above the text. Any other style value gives the
        // horizontal grid. FillLayout ignores layout data, so none is set here.
        if (style == SWT.VERTICAL) {
            FillLayout l = new FillLayout(SWT.VERTICAL);
            l.marginWidth = 15;
            setLayout(l);
        } else {
            setLayout(new GridLayout(2, false));
            // The label keeps its natural width and the text field takes the remaining space.
            lbl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
            txt.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        }
    }

    /**
     * Dodaje listener do pola tekstowego
     * @param eventType typ
     * @param listener
     */
    public void addListener(final int eventType, final Listener listener) {
        // Listeners go to the inner text field, so for example FocusOut on this composite fires
        // when the text loses focus.
        txt.addListener(eventType, listener);
    }

    /**
     * Ustawia tekst
     * @param s tekst
     */
    public void setText(final String s) {
        // Null is turned into an empty string, because SWT Text rejects a null argument.
        txt.setText(s == null ? "" : s);
    }

    /**
     * Pobiera tekst
     * @return tekst
     */
    public String getText() {
        return txt.getText();
    }

    /**
     * Ustawia tekst labela
     * @param s tekst
     */
    public void setLblText(final String s) {
        lbl.setText(s);
    }
}
