/*
 * Keeps one MeConfigDevPanel per discovered device in a sorted list and rebuilds the Swing layout
 * each time the list changes. Devices are added, removed one at a time or removed for a whole bus.
 * When the list is empty, a centred scanning message takes the place of the device rows. The
 * object registers itself as a settings listener, and on a language change it reloads each device
 * panel's texts and rebuilds the view. getPanel exposes the outer component for embedding.
 */
package pl.soltara.meconfig.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.Collections;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.meconfig.dev.MDev;
import pl.soltara.meconfig.dev.gui.MeConfigDevPanel;
import pl.soltara.utils.GBC;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.config.ConfigChangeListener;

/**
 * DevicesPanel jest elementem GUI, s³u¿¹cym do organizowania obiektów 
 * opisuj¹cych znalezione urz¹dzenia. 
 * Dla ka¿dego znalezionego urz¹dzenia 
 * przechowywany jest jego MeConfigDevPanel.
 *
 */
public class DevicesPanel implements ConfigChangeListener{
	/*-*************************************************************************
	* Formatki.                                                                 *
	**************************************************************************/
	private Container devPanel; //kontener dla list  
	/**
	 * The outer BorderLayout container: the info header sits in the north and a scroll pane
	 * wrapping devPanel in the centre.
	 */
	private JPanel panel;
	private JLabel info = new JLabel();       //informacje o sterowniku
	private JLabel scnInfo = new JLabel();   //comunikat o skanowaniu
	/**
	 * Kept sorted with Collections.sort after each insertion, so this order is the top-to-bottom
	 * row order built in createDevList.
	 */
	private LinkedList<MeConfigDevPanel> devs = new LinkedList<MeConfigDevPanel>();
	/*-*************************************************************************
	* Konstruktor.                                                              *
	**************************************************************************/
	/**
	 * Konstruktor.
	 *
	 */
	public DevicesPanel(){
		// initComps must run first because createGUI uses panel, devPanel and the labels.
		// configUpdate(true) then calls updateDevPanel again, with an empty list at this point.
		initComps();
        createGUI(); // Tworzy GUI
        configUpdate(true);
        // Registration comes last, so a settings callback never reaches components that are not
        // yet created.
        MeconfigSettings.addListener(this);
	}
	/*-*************************************************************************
	* Formatki.                                                                 *
	**************************************************************************/
	private void initComps(){
		panel = new JPanel( new BorderLayout() );
        devPanel = GBC.container( );
        info.setText(AbstractConfig.getLangKey("mck_pls_wait")+":");
        scnInfo.setText(AbstractConfig.getLangKey("mck_scanning"));
        scnInfo.setHorizontalAlignment(JLabel.CENTER);
        
	}
    
    public void setVisible(boolean isVisible){
        panel.setVisible(isVisible);
    }
	/*-*************************************************************************
	* Tworzenie i zatwierdzane patéw GUI.                                       *
	**************************************************************************/
	/**
	 * Tworzy GUI
	 *
	 */
	private void createGUI(){
        JScrollPane  scrPane = new JScrollPane(devPanel);
        // With no horizontal scrolling, the device rows are laid out to the viewport width.
        scrPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
        JPanel upPanel =GBC.panel();
        GBC gbc=new GBC();        
        // upPanel rows: a 7-pixel strut, the info label, then another 7-pixel strut.
        GBC.addVStrut(upPanel,7 ,0,0,1,1);     
        GBC.add(upPanel,info,gbc,0,1,1,1);
        GBC.addVStrut(upPanel,7 ,0,2,1,1);     

        // devPanel is filled before it goes into the layout, and each call builds a new scroll
        // pane and header panel.
        updateDevPanel();
        panel.add(upPanel,BorderLayout.NORTH); 
        panel.add(scrPane,BorderLayout.CENTER);
        
	}

	/**
	 * Przebudowuje GUI
	 *
	 */
    public void rebuildGUI(){
        // The labels are reused across rebuilds, so they are refreshed before being placed in the
        // new layout.
        info.updateUI();
        scnInfo.updateUI();
        panel.removeAll();
		panel.repaint();
		createGUI();       
    }
    
	/**
	 *Dodaje urz¹dzenie do listy ojektów 
	 **/
    public void addDev(MDev dev){
        // Any existing entry for an equal device is dropped, stopping at the first match, so
        // adding a device again replaces its panel instead of duplicating it.
        ListIterator<MeConfigDevPanel> iter = devs.listIterator();
        while(iter.hasNext()){
            MeConfigDevPanel phpanel=iter.next();
            if (phpanel.getDevice().equals(dev)){
                iter.remove();
                break;
            }                                    
        }
        
    	devs.add(dev.getPanel());
        // The list is re-sorted after each add, so the insertion position does not matter.
        Collections.sort(devs);        
    	updateDevPanel(); 
    }        
    
    
    /*-*************************************************************************
    * Usuwanie urz¹dzeñ z panela.                                               *
    **************************************************************************/
    /**
     * Usuwa urz¹dzenie z listy
     *
     */
    public void remDev(MDev dev){
        // Only the first panel whose device equals dev is removed; the view is rebuilt even when
        // nothing matched.
        ListIterator<MeConfigDevPanel> iter=devs.listIterator();
        while(iter.hasNext()){
            MeConfigDevPanel mcpanel=iter.next();
            if(mcpanel.getDevice().equals(dev )){
                iter.remove();
                break;
            }
        }
        updateDevPanel();
    }
    
    public void removeBus( String busID)
    {
        // Unlike remDev, this loop does not stop early, so every panel on that bus is removed;
        // iter.remove allows removal during the loop.
        ListIterator<MeConfigDevPanel> iter=devs.listIterator();
        while(iter.hasNext())
        {
            MeConfigDevPanel dp= iter.next();
            if (dp.getDevice().getBusID().equals(busID)){
                iter.remove();
            }
        }
        updateDevPanel();
    } 


    
	/**
	 * Odœwie¿a panel z list¹ urz¹dzeñ
	 *
	 */
	private void updateDevPanel(){
		// A non-empty list switches the header to the selection prompt and rebuilds the rows. An
		// empty list switches it back to the wait prompt and centres the scanning label in column
		// 1, between 10-pixel struts in columns 0 and 2 and vertical glue.
		if(!devs.isEmpty()){
            info.setText(MeconfigSettings.getLangKey("mck_selectchip")+":");
			resetAddrPanel();
			createDevList();				
		} else {
            GBC gbc = new GBC();
            resetAddrPanel();
            GBC.addHStrut(devPanel,10, 0,0,1,1);
            GBC.addHStrut(devPanel,10, 2,0,1,1);
            GBC.addVGlue(devPanel, 1, 0, 1, 1);
            
            gbc.fill = gbc.HORIZONTAL;
            gbc.weightx = 1.0;
            GBC.add(devPanel,scnInfo, gbc, 1, 1, 1, 1);
            GBC.addVGlue(devPanel, 1, 2, 1, 1);
            info.setText(MeconfigSettings.getLangKey("mck_pls_wait")+":");

            scnInfo.setText(MeconfigSettings.getLangKey("mck_scanning"));
		}
		// The container tree changed, so the layout has to be recomputed.
		panel.revalidate();
	}
	/*-*************************************************************************
	* Tworzenie panela z modu³ami.                                              *
	**************************************************************************/
	/**
	 * Czyœci panel z urz¹dzeniami
	 *
	 */
	private void resetAddrPanel(){
        // All rows are cleared before any rebuild; otherwise the old and new components would both
        // stay in devPanel.
        devPanel.removeAll();
		devPanel.repaint();
	}        
	/**
	 * Creates a panel with devices to access by bus.
	 *
	 *
	 */
    
    
	private void createDevList(){
        /* Tworzy wspólny kontener na elementy listy  */
        Container con = GBC.container();
        // The grey inner container holds the device rows and sits at column 1, row 2 of devPanel,
        // framed by 10-pixel struts.
        con.setBackground(new Color(233, 233, 233));

        /* Ustawia parametry panela */
        GBC gbc = new GBC();
        GBC.addHStrut(devPanel,10, 0,0,1,1);
        GBC.addHStrut(devPanel,10, 2,0,1,1);
        GBC.addVStrut(devPanel,10, 1,0,1,1);
        GBC.addVStrut(devPanel,10, 1,2,1,1);
        gbc.anchor = GBC.CENTER;
        gbc.fill = GBC.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        
        GBC.add(devPanel,con,gbc,1,2,1,1);
        GBC.addVGlue(con, 1, 0,1,1);
        GBC.addHStrut(con,30, 0,0,1,1);
        GBC.addHStrut(con,30, 2,0,1,1);
        
        /* Ustawienie parametrów */
        //gridx, gridy, przedzia³ w pionie i poziomie
        int i=1;
        // Devices go in odd rows with a 12-pixel strut below each. With 3 devices, the panels fill
        // rows 1, 3 and 5, the struts rows 2, 4 and 6, and the final glue row 7, which pushes the
        // rows to the top.
        for (MeConfigDevPanel dev : devs){
        	gbc.fill = gbc.HORIZONTAL;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
        	GBC.add(con, dev.getPanel(), gbc, 1,i, 1, 1);
            gbc.weightx=0.0;
        	GBC.addVStrut( con, 12, 1, i+1, 1,1);
        	i+=2;
        }
        GBC.addVGlue(con, 1,  i,1,1);

		devPanel.validate();
	}
    
	public void setEnabled(boolean b){
        panel.setEnabled(b);
	}
    
   
    /**
     * Only language changes are handled; any other settings change leaves the panel as it is.
     */
    public void configUpdate(boolean isLangChange){
        if (isLangChange){
            for (MeConfigDevPanel panel: devs){
                panel.reloadLang();
            }
            updateDevPanel();
        }
    }
    
    /**
     * Enables or disables only the panels whose device is on the given bus; the others are not
     * touched.
     */
    public void setEnabled( String busID, boolean isEnabled){
        for (MeConfigDevPanel dp : devs ){
            if ( dp.getDevice().getBusID().equals( busID ) ){
                dp.setEnabled( isEnabled );
            } 
        }
    }       
    
    public Component getPanel(){
        return panel;
    }
    
    /**
     * Returns a new list in display order that holds only the devices whose panels report being
     * selected.
     */
    public LinkedList<MDev> getSelectedDevs(){
        LinkedList<MDev> selectedDevs = new LinkedList<MDev>();
        for (MeConfigDevPanel devPanel : devs){
            if ( devPanel.isSelected() ) selectedDevs.add( devPanel.getDevice() );
        }
        return selectedDevs;
    }
}
