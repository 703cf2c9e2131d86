/*
 * Builds the tab that edits the loaded card's local branch: alias, name, description and address.
 * cardLoaded stores the card, passes the local contact to the address panel and fills the other
 * fields. Focus-out handlers write changed values back into the card and call admin.modify(). The
 * alias must fully match the folder-id pattern. Otherwise the field turns red and the card keeps
 * its old alias. Captions come from language keys through configUpdate.
 */
package pl.soltara.cv.admin.gui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

import pl.soltara.cv.admin.AdminConfig;
import pl.soltara.cv.admin.CVAdmin;
import pl.soltara.cv.admin.CardLoadedListener;
import pl.soltara.cv.card.Card;
import pl.soltara.utils.RegexPatterns;
import pl.soltara.utils.config.ConfigChangeListener;

/**
 * Panel edycji oddziału lokalnego
 * 
 */
public class LocalBranchComposite implements CardLoadedListener, ConfigChangeListener {
    private CVAdmin admin;
    /**
     * Card being edited; null until cardLoaded, and every handler checks this before writing.
     */
    private Card card;
    private CTabItem tab;
    private Composite comp;
    private Label lblLocal, lblDescription;
    private AddressComposite address;
    private Group grpAlias;
    private Text txtAlias, txtDescription;
    private LblTextComposite name;

    /**
     * Konstruktor
     * @param admin
     * @param tabs
     */
    public LocalBranchComposite(final CVAdmin admin, final CTabFolder tabs) {
        comp = new Composite(tabs, SWT.BORDER);
        comp.setBackground(comp.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        this.admin = admin;

        tab = new CTabItem(tabs, SWT.NONE);
        tab.setControl(comp);
        createGUI();
        addListeners();
        configUpdate(true);
        AdminConfig.addListener(this);
    }

    /**
     * Tworzy interface
     */
    private void createGUI() {
        // Two equal columns. After the three title rows, the left column holds the alias group,
        // name, description label and description text, one per row. The address panel fills the
        // right column beside all four.
        comp.setLayout(new GridLayout(2, true));
        new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        lblLocal = new Label(comp, SWT.CENTER | SWT.BEGINNING);
        lblLocal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        grpAlias = new Group(comp, SWT.NONE);
        grpAlias.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        address = new AddressComposite(admin, comp, SWT.NONE);
        // A vertical span of 4 lets the address panel sit beside the alias, name, description
        // label and description text rows.
        address.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 4));
        // SWT.VERTICAL makes LblTextComposite stack its label above its text field with
        // FillLayout.
        name = new LblTextComposite(comp, SWT.VERTICAL);
        name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // FillLayout with margins lets txtAlias, the group's only child, fill the group inside a
        // 25-pixel side and 10-pixel top and bottom border.
        FillLayout l = new FillLayout();
        l.marginHeight = 10;
        l.marginWidth = 25;
        grpAlias.setLayout(l);
        txtAlias = new Text(grpAlias, SWT.BORDER | SWT.SINGLE);
        lblDescription = new Label(comp, SWT.CENTER);
        lblDescription.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
        txtDescription = new Text(comp, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        // The description grabs both directions, so it takes whatever height is left in the left
        // column.
        txtDescription.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    /**
     * Dodaje listenery do komponentów
     */
    private void addListeners() {
        txtAlias.addListener(SWT.FocusOut, new Listener() {
            @Override
            public void handleEvent(Event event) {
                Pattern p = RegexPatterns.get(RegexPatterns.PATTERN_FOLDER_ID);
                // matches() requires the whole text to fit the pattern, not just part of it.
                Matcher m = p.matcher(txtAlias.getText());
                if (!m.matches()) {
                    txtAlias.setBackground(txtAlias.getDisplay().getSystemColor(SWT.COLOR_RED));
                    // Returning here leaves the card's alias unchanged while the field shows red;
                    // the next valid edit restores the normal background.
                    return;
                }
                txtAlias.setBackground(txtAlias.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

                // Reached only with a valid alias, and written only when it differs from the
                // card's.
                if (card != null && !card.getAlias().equals(txtAlias.getText())) {
                    card.setAlias(txtAlias.getText());
                    admin.modify();
                }
            }
        });
        txtDescription.addListener(SWT.FocusOut, new Listener() {
            @Override
            public void handleEvent(Event event) {
                // The description is stored as the comments of the local branch contact.
                if (card != null && !card.getLocal().getContact().getComments().equals(txtDescription.getText())) {
                    card.getLocal().getContact().setComments(txtDescription.getText());
                    admin.modify();
                }
            }
        });
        name.addListener(SWT.FocusOut, new Listener() {
            @Override
            public void handleEvent(Event event) {
                // Comparing from the field side tolerates a null name on the card, because the
                // field text itself is never null.
                if (card != null && !name.getText().equals(card.getLocal().getName())) {
                    card.getLocal().setName(name.getText());
                    admin.modify();
                }
            }
        });
    }

    @Override
    public void cardLoaded(final Card card) {
        this.card = card;
        // The address panel edits the local branch contact, the same object whose comments the
        // description field uses.
        address.setBranch(card.getLocal().getContact());
        txtAlias.setText(card.getAlias());
        txtDescription.setText(card.getLocal().getContact().getComments());

        // LblTextComposite.setText turns a null name into an empty field.
        name.setText(card.getLocal().getName());
    }

    @Override
    public void configUpdate(boolean langChange) {
        if (langChange) {
            // Labels get a trailing ": " after the translated text; the tab caption does not.
            name.setLblText(AdminConfig.getLangKey("main_name") + ": ");
            lblLocal.setText(AdminConfig.getLangKey("local_title"));
            lblDescription.setText(AdminConfig.getLangKey("local_add") + ": ");
            grpAlias.setText(AdminConfig.getLangKey("local_alias") + ": ");
            tab.setText(AdminConfig.getLangKey("tab_local"));
        }
    }
}
