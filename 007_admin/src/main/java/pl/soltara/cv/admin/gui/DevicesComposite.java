/*
 * Edits the device list of a shop: a form with an address (0–255), a type, a description and, for
 * receiver-type devices only, descriptions of the high and low input states, next to a table of
 * the existing devices. Nothing can be edited until cardLoaded binds the card's ShopInfo and fills
 * the table. Add, modify and remove each change the ShopInfo device list, the table rows and the
 * parent's entrances view together, so that table row i always shows device i. The device list is
 * kept in ascending address order with no duplicate addresses. configUpdate relabels every widget
 * when the language changes, and the constructor calls it once to set the first texts.
 */
package pl.soltara.cv.admin.gui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import pl.soltara.cv.admin.AdminConfig;
import pl.soltara.cv.admin.CVAdmin;
import pl.soltara.cv.card.Card;
import pl.soltara.cv.card.Device;
import pl.soltara.cv.card.ShopInfo;
import pl.soltara.utils.config.ConfigChangeListener;

public class DevicesComposite extends Composite implements ConfigChangeListener
{
    private CVAdmin admin;
    private ShopComposite parent;
    /**
     * Null until cardLoaded runs; configUpdate skips reloading the table while it is null.
     */
    private ShopInfo shopInfo;
    private Group grpDev;
    private Text txtDevDesc, txtHighDesc, txtLowDesc;
    private Label lblDevAddr, lblDevType, lblDevDesc, lblInputDesc, lblHighDesc, lblLowDesc;
    private Button goBack, btnAddDev, btnModDev, btnRemDev;
    private Combo cmbDevType;
    private Spinner spnDevAddr;
    private Table listDevs;
    private TableColumn adrsCol, typeCol, descCol;
    
    /**
     * Widgets must exist before listeners are attached and before configUpdate(true) sets their
     * texts and fills the type combo; the panel then registers for later language changes.
     */
    DevicesComposite(final CVAdmin admin, final ShopComposite parent)
    {
        super(parent.getStack(), SWT.NONE);
        this.admin = admin;
        this.parent = parent;
        createGUI();
        addListeners();
        configUpdate(true);
        AdminConfig.addListener(this);
    }
    
    private void createGUI()
    {
        setLayout(new GridLayout());

        grpDev = new Group(this, SWT.NONE);
        grpDev.setLayout(new GridLayout(3, false));
        grpDev.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            Composite def = new Composite(grpDev, SWT.NONE);
            def.setLayout(new GridLayout(2, false));
            def.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
                lblDevAddr = new Label(def, SWT.NONE);
                lblDevAddr.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
                spnDevAddr = new Spinner(def, SWT.BORDER);
                spnDevAddr.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
                // With the Spinner's default minimum of 0, device addresses range from 0 to 255.
                spnDevAddr.setMaximum(255);
                lblDevType = new Label(def, SWT.NONE);
                lblDevType.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
                cmbDevType = new Combo(def, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
                cmbDevType.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
                lblDevDesc = new Label(def, SWT.NONE);
                lblDevDesc.setLayoutData(new GridData(SWT.END, SWT.TOP, false, false));
                txtDevDesc = new Text(def, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
                txtDevDesc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
                lblInputDesc = new Label(def, SWT.NONE);
                lblInputDesc.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 2, 1));
                lblHighDesc = new Label(def, SWT.NONE);
                lblHighDesc.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
                txtHighDesc = new Text(def, SWT.BORDER);
                txtHighDesc.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
                lblLowDesc = new Label(def, SWT.NONE);
                lblLowDesc.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
                txtLowDesc = new Text(def, SWT.BORDER);
                txtLowDesc.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            // The receiver-only fields start hidden; this call must come after those widgets are
            // created.
            showInput(false);
            Composite AMR = new Composite(grpDev, SWT.NONE);
            AMR.setLayout(new GridLayout());
            AMR.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, true));
                btnAddDev = new Button(AMR, SWT.PUSH);
                btnAddDev.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
                btnModDev = new Button(AMR, SWT.PUSH);
                btnModDev.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
                btnRemDev = new Button(AMR, SWT.PUSH);
                btnRemDev.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
            // Row order mirrors shopInfo.getDevices(), so a row index is also a list index in
            // every handler below.
            listDevs = new Table(grpDev, SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
            adrsCol = new TableColumn(listDevs, SWT.LEFT);
            typeCol = new TableColumn(listDevs, SWT.LEFT);
            descCol = new TableColumn(listDevs, SWT.LEFT);
            listDevs.setHeaderVisible(true);
            listDevs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        goBack = new Button(grpDev, SWT.PUSH);
        goBack.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, false, false, 3, 1));
    }
    
    private void addListeners()
    {
        cmbDevType.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event event)
            {
                // The high/low state fields appear only when the chosen entry's text matches the
                // localized receiver label.
                showInput(cmbDevType.getText().equalsIgnoreCase(AdminConfig.getLangKey("dev_rx")));
            }
        });
        goBack.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event event)
            {
                // Leaves this panel through the parent and resets the form so that the next visit
                // starts empty.
                parent.setTopControl(null);
                clear();
            }
        });
        listDevs.addListener(SWT.MouseDown, new Listener()
        {
            public void handleEvent(Event event)
            {
                // Acts on the row under the pointer rather than on the selection; clicks below the
                // last row find no item and are ignored.
                Point p = new Point(event.x, event.y);
                TableItem item = listDevs.getItem(p);
                if(item == null) return;
                
                setBtnEnable();
                // Checks each of the three column cells so that the form is loaded only when the
                // click lands inside a cell of the row.
                for(int i = 0; i < 3; i++)
                {
                    Rectangle rect = item.getBounds(i);
                    if(rect.contains(p))
                    {
                        int index = listDevs.indexOf(item);
                        if(index >= 0)
                        {
                            Device d = shopInfo.getDevices().get(index);
                            txtDevDesc.setText(d.getDescription());
                            // Device type codes are used directly as combo indices, because
                            // configUpdate adds the entries in the same order that resolveType
                            // numbers them (0 unknown … 4).
                            cmbDevType.select(d.getType());
                            spnDevAddr.setSelection(d.getAddr());
                            if(cmbDevType.getText().equalsIgnoreCase(AdminConfig.getLangKey("dev_rx")))
                            {
                                showInput(true);
                                // Null states are shown as empty text.
                                txtHighDesc.setText(d.getHighState() != null ? d.getHighState() : "");
                                txtLowDesc.setText(d.getLowState() != null ? d.getLowState() : "");
                            }
                            else showInput(false);
                        }
                    }                   
                }
            }
        });
        btnAddDev.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event event)
            {
                addDev();
            }
        });
        btnRemDev.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event event)
            {
                // Table row and list entry are removed at the same index to keep them aligned, and
                // the entrances view drops the device by its address.
                int index = listDevs.getSelectionIndex();
                if(index >= 0)
                {
                    listDevs.remove(index);
                    Device d = shopInfo.getDevices().remove(index);
                    parent.getEntrances().remDev(d.getAddr());
                }
                // Runs even when nothing was selected, and then resets the form.
                admin.modify();
                setBtnEnable();
                clear();
            }
        });
        btnModDev.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event event)
            {
                // Modify removes the selected device and re-adds it from the form, so that a
                // changed address moves it to its sorted position. If addDev rejects the new
                // address, the old values are put back into the form and added again; that address
                // was unique before, so the second add succeeds. For example, with devices 3, 5,
                // 7, changing 5 to 7 fails, and 5 is reinserted between 3 and 7.
                int index = listDevs.getSelectionIndex();
                Device temp = null;
                if(index >= 0)
                {
                    temp = shopInfo.getDevices().get(index);
                    listDevs.remove(index);
                    shopInfo.getDevices().remove(index);
                    parent.getEntrances().remDev(temp.getAddr());
                }
                // on failure put the original device back
                if(!addDev() && temp != null)
                {
                    txtDevDesc.setText(temp.getDescription());
                    txtHighDesc.setText(temp.getHighState() != null ? temp.getHighState() : "");
                    txtLowDesc.setText(temp.getLowState() != null ? temp.getLowState() : "");
                    spnDevAddr.setSelection(temp.getAddr());
                    cmbDevType.select(temp.getType());
                    addDev();
                }
                clear();
            }
        });
    }
    
    private boolean addDev()
    {
        // High and low states are copied even when their fields are hidden, so a non-receiver
        // device gets whatever text they hold (usually empty after clear).
        Device d = new Device();
        d.setDescription(txtDevDesc.getText());
        d.setAddr(spnDevAddr.getSelection());
        d.setType(cmbDevType.getSelectionIndex());
        d.setHighState(txtHighDesc.getText());
        d.setLowState(txtLowDesc.getText());
        boolean added = false;
        // keep the list sorted by address, rejecting duplicates
        for(int i = 0; i < shopInfo.getDevices().size(); i++)
        {
            int addr = shopInfo.getDevices().get(i).getAddr();
            if(d.getAddr() < addr)
            {
                shopInfo.getDevices().add(i, d);
                TableItem item = new TableItem(listDevs, SWT.NONE, i);
                item.setText(new String[] {String.valueOf(d.getAddr()), resolveType(d.getType()), d.getDescription() });
                added = true;
                break;
            }
            else if(d.getAddr() == addr)
            {
                // A duplicate address leaves the list and the table unchanged and returns before
                // clear, so the user's input stays in the form for correction.
                parent.warn(AdminConfig.getLangKey("shop_dev_same_address"));
                btnAddDev.getDisplay().beep();
                return false;
            }
        }
        if(!added)
        {
            shopInfo.getDevices().add(d);
            TableItem item = new TableItem(listDevs, SWT.NONE);
            item.setText(new String[] {String.valueOf(d.getAddr()), resolveType(d.getType()), d.getDescription() });
            added = true;
        }
        // Only reached on success; the device is passed to the entrances view, the shop is marked
        // modified and the form is reset.
        parent.getEntrances().addDev(d);
        admin.modify();
        setBtnEnable();
        clear();
        return added;
    }
    
    /**
     * Maps a type code to its localized name; codes outside 1–4, including 0, give the unknown
     * label.
     */
    static String resolveType(Integer type)
    {
        if(type == 1) return AdminConfig.getLangKey("dev_tx");
        else if(type == 2) return AdminConfig.getLangKey("dev_rx");
        else if(type == 3) return AdminConfig.getLangKey("dev_pc");
        else if(type == 4) return AdminConfig.getLangKey("dev_us");
        else return AdminConfig.getLangKey("dev_unknown");
    }
    
    /**
     * Changes visibility only; the hidden fields keep their text.
     */
    private void showInput(final boolean show)
    {
        lblInputDesc.setVisible(show);
        lblHighDesc.setVisible(show);
        lblLowDesc.setVisible(show);
        txtHighDesc.setVisible(show);
        txtLowDesc.setVisible(show);
    }
    
    private void setBtnEnable()
    {
        // Modify and remove are usable only while a table row is selected.
        boolean b = listDevs.getSelectionCount() > 0;
        btnModDev.setEnabled(b);
        btnRemDev.setEnabled(b);
    }
    
    private void clear()
    {
        txtDevDesc.setText("");
        txtHighDesc.setText("");
        txtLowDesc.setText("");
        // Resets the type to index 0 (unknown) and the address to 0, which also hides the receiver
        // fields.
        cmbDevType.select(0);
        spnDevAddr.setSelection(0);
        showInput(false);
    }
    
    private void loadList()
    {
        // Rebuilds every row from the list in list order, keeping the row and list indices
        // aligned.
        listDevs.removeAll();
        List<Device> list = shopInfo.getDevices();
        for(Device dev : list)
        {
            TableItem item = new TableItem(listDevs, SWT.NONE);
            item.setText(new String[] {String.valueOf(dev.getAddr()), resolveType(dev.getType()), dev.getDescription() });
        }
        // The entrances view receives the whole list again after each rebuild.
        parent.getEntrances().setDevs(list);
    }
    
    /*
     * PUBLIC INTERFACE --------------------------------------------------------------------------------------------------------
     */
    
    @Override
    public void configUpdate(final boolean langChange)
    {
        // Only language changes are handled; other configuration updates leave the panel
        // untouched.
        if(langChange)
        {
            goBack.setText(AdminConfig.getLangKey("shop_go_back"));
            grpDev.setText(AdminConfig.getLangKey("shop_dev"));
            adrsCol.setText(AdminConfig.getLangKey("shop_devAddr"));
            adrsCol.setWidth(60);
            typeCol.setText(AdminConfig.getLangKey("shop_devType"));
            typeCol.setWidth(60);
            descCol.setText(AdminConfig.getLangKey("shop_devDesc"));
            descCol.setWidth(100);
            btnAddDev.setText(AdminConfig.getLangKey("btn_add"));
            btnModDev.setText(AdminConfig.getLangKey("btn_mod"));
            btnRemDev.setText(AdminConfig.getLangKey("btn_rem"));
            lblDevAddr.setText(AdminConfig.getLangKey("shop_devAddr") + ": ");
            lblDevDesc.setText(AdminConfig.getLangKey("shop_devDesc") + ": ");
            lblDevType.setText(AdminConfig.getLangKey("shop_devType") + ": ");
            lblInputDesc.setText(AdminConfig.getLangKey("shop_devInput"));
            lblHighDesc.setText(AdminConfig.getLangKey("shop_devHigh") + ": ");
            lblLowDesc.setText(AdminConfig.getLangKey("shop_devLow") + ": ");
            // The selected index is kept across refilling the combo so the chosen type survives
            // relabeling; -1 (nothing selected) becomes 0.
            int id = cmbDevType.getSelectionIndex();
            cmbDevType.removeAll();
            cmbDevType.add(AdminConfig.getLangKey("dev_unknown"));
            cmbDevType.add(AdminConfig.getLangKey("dev_tx"));
            cmbDevType.add(AdminConfig.getLangKey("dev_rx"));
            cmbDevType.add(AdminConfig.getLangKey("dev_pc"));
            cmbDevType.add(AdminConfig.getLangKey("dev_us"));
            cmbDevType.select(id == -1 ? 0 : id);
            // Reloading the table retranslates the type column of the existing rows.
            if(shopInfo != null) loadList();
        }
    }
    
    public void cardLoaded(Card card)
    {
        // Replaces any earlier shop binding; the table, the entrances list and the button states
        // are all rebuilt from the new card.
        shopInfo = card.getShopInfo();
        loadList();
        setBtnEnable();
    }
   
}
