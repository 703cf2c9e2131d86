/*
 * Shows the elements of one menu node as stacked rows and manages their life cycle as the
 * selection changes. Switching to another menu first asks to save modified elements; on cancel the
 * switch is abandoned. On the switch, auto-refresh stops for the outgoing dynamic elements and
 * starts for the incoming ones. Observed elements stay in the list, where save, refresh, focus and
 * histogram clearing can still reach them. They are never placed on this panel, and their refresh
 * state is left alone. Saving writes every element and then asks the parent supervisor to refresh.
 */
package pl.soltara.meconfig.components;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.TreePath;

import pl.soltara.meconfig.MeConfigSupervisor;
import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.meconfig.elements.Element;
import pl.soltara.meconfig.elements.HistogramableElement;
import pl.soltara.megonfig.menu.MenuObject;

/**
 * Klasa ElementPanel
 * Odpowiada za wyœwietlanie na ekranie g³ównym aplikacji 
 * grupy komponentów GUI.
 * 
 */
public class ElementPanel extends JPanel{
	private static final long serialVersionUID = 1L;
	/**
	 * The menu now shown; it is null until the first createGUIFor call.
	 */
	private MenuObject thisMenu;
    /**
     * Holds all elements of the current menu, observed ones included, although only non-observed
     * elements are placed on the panel.
     */
    private LinkedList<Element> list;
    private MeConfigSupervisor parent;
    
    /*-*************************************************************************
     * Konstruktor.                                                              *
     **************************************************************************/
    /**
     * Konstruktor.
     * 
     * @param parent Element zewnêtrzny, który to obs³uguje.
     * 
     */
    public ElementPanel(MeConfigSupervisor parent){
        super(new GridBagLayout());
        this.parent=parent;
        /* Tworzy listê paneli/kontenerów dla elementów. */
        list=new LinkedList<Element>();
        /* Nadaje kolor panelowi. */
        setBackground(Element.FOCUS_LOST);
    }
    
    /*-*************************************************************************
     * Rysowanie głównej części GUI.                                             *
     **************************************************************************/    
    /**
     * Tworzy GUI dla wybranego panela.
     * 
     * @param path
     * 
     */
    public void createGUIFor(TreePath path){
        // A selected leaf is replaced by its parent node, so the whole parent menu is shown. For
        // the path root, A, leaf, the count is 3 and index 1 gives A.
        MenuObject menu=(MenuObject)path.getLastPathComponent();
        if(menu.isLeaf()){ 
            menu=(MenuObject)path
                    .getPathComponent(path.getPathCount()-2);
        }
        createGUIFor(menu);
    }
    
    public void createGUIFor(MenuObject menu)
    {
        // Reselecting the shown menu does nothing, which avoids a save prompt and a restart of
        // refreshing.
        if (thisMenu !=null && thisMenu.equals(menu)) return;

        // If saveDlg returns false (cancel), the current menu and its elements are kept unchanged.
        if(saveDlg()){
            thisMenu=menu;
            for(Element elem : list ){
                // Only non-observed elements are stopped and cleared; observed ones keep their
                // refresh running.
                if(!elem.isObserved()) {
                    if (elem.isDynamic()) elem.setAutoRefresh( false );
                    elem.clear();
                }
            }
            list.clear();
            removeAll();
            repaint();
            /* Layout paneli rezerwowanych. */
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1.0;
            int posY=0;
            // posY advances only for placed elements, so the rows stay contiguous even when
            // observed elements are skipped.
            for(int i=0; i<menu.getElementsCount(); i++) {
                Element elem=menu.getElementAt(i);
                list.add(elem);
                if(!elem.isObserved()) {
                    add(this, elem, gbc, 0, posY, 1, 1);
                    posY++;
                    if (elem.isDynamic()) elem.setAutoRefresh( true );
                }
            }
            gbc.fill = GridBagConstraints.BOTH;
            gbc.weighty = 1.0;
            // The glue in the last row takes weighty 1.0, absorbing the extra height so the rows
            // stay at the top.
            add(this, Box.createVerticalGlue(), gbc, 0, posY, 1, 1);
            /* Odœwie¿a i prze³aduje. */
            refresh(false);
            revalidate();
        }        
    }
    
    /**
     * Re-lays out the current list without a save prompt and without clearing any element;
     * auto-refresh is switched on again for dynamic non-observed elements.
     */
    public void createGUI(){
        removeAll();
        repaint();
        /* Layout  */
        GridBagConstraints gbc= new GridBagConstraints();
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.weightx=1.0;
        int posY=0;
        for( Element elem : list){
            if(!elem.isObserved()) {
                add(this,elem,gbc,0,posY,1,1);
                posY++;
                if (elem.isDynamic()) elem.setAutoRefresh( true );
            }
        }
        /* Box wype³niaj¹cy przestrzeñ. */
        gbc.fill=GridBagConstraints.BOTH;
        gbc.weighty=1.0;
        add(this,Box.createVerticalGlue(),gbc,0,posY,1,1);
        /* Refresh and redraw. */
        refresh(false);
        revalidate();
    }
    
    /*-*************************************************************************
     * Opearcje na elementach panela.                                            *
     **************************************************************************/    
    /**
     * Zapisuje wszystkie elementy panelu, a nastêpnie
     * wywo³uje odœwie¿enie w MeConfigSupervisor.
     * 
     */
    public void save(){
        // Every element is saved, observed ones included, before the parent refreshes.
        for(Element elem : list){
            elem.save();
        }            
        parent.onRefresh();
    }
    
    /**
     * Wstawia element do panelu.
     * 
     */
            
    protected void add(Container here, Component k, GridBagConstraints w, int x, int y, int width, int height) {
        // The shared constraints object is changed in place; this is safe to reuse because
        // GridBagLayout keeps its own copy of the constraints for each added component.
        w.gridx = x;
        w.gridy = y;
        w.gridwidth = width;
        w.gridheight = height;
        here.add(k, w);
    }
    
    /**
     * Pyta o zapisanie zmian, jeœli któryœ element zosta³ zmodyfikowany.
     * 
     * @return false gdy u¿ytkownik anulowa³, w przeciwnym razie true
     * 
     */
    public boolean saveDlg(){
        // The scan looks at every element, and one modified element is enough to trigger the
        // prompt.
        boolean ismodified=false;        
        Iterator iterator=list.iterator();
        while(iterator.hasNext()){    
            Element elem=(Element)iterator.next();
            if(elem.isModified()) ismodified = true;
        }            
        if(ismodified){
            // YES saves and returns true; NO returns true without saving; CANCEL or closing the
            // dialog returns false.
            int wynik=JOptionPane.showConfirmDialog(this, MeconfigSettings.getLang()
                    .get("question_save") , MeconfigSettings.getLang()
                    .get("save"),JOptionPane.YES_NO_CANCEL_OPTION, 
                    JOptionPane.QUESTION_MESSAGE);
            //0 - tak
            if(wynik==JOptionPane.YES_OPTION){
                save();
                return true;
            }
            //1 -nie
            else if(wynik==JOptionPane.NO_OPTION){
                return true;
            }
            //2-cancel            
            else if(wynik==JOptionPane.CANCEL_OPTION || wynik==JOptionPane.CLOSED_OPTION){
                return false;
            }
        }
        // Also the result when nothing was modified, so no dialog is shown.
        return true;
    }
    
    /**
     * Odœwie¿a elementy panelu
     * 
     */
    public void refresh(boolean readonly){
        /* Refresh/update. */
        for(Element elem : list) {
            // Observed elements are skipped. When readonly is true, every readable element is
            // refreshed, dynamic ones included. Otherwise only non-dynamic elements are refreshed.
            if(!elem.isObserved()) {
                if(readonly) {
                    if( elem.isRead() ) {
                        elem.refreshElem();
                    }
                }else {
                    if(!elem.isDynamic()) {
                        elem.refreshElem();
                    }
                }
            }
        }        
    }
    
    public int getEWidth(){
        // Largest element width in the list; 0 for an empty list.
        int max=0;        
        Iterator iterator=list.iterator();
        while(iterator.hasNext()){
            Element elem=(Element)iterator.next();
            int c=elem.getEWidth();
            max=(c>max)?(c):(max);
        }
        
        return max;
    }
    
    /**
     * Deaktywuje wszystkie elementy w danym panelu poza podanym.
     * 
     * @param element element, który zachowuje fokus
     * 
     */
    public void focusCtrl(Element element){
        Iterator<Element> iterator=list.iterator();
        while(iterator.hasNext()){     
            Element elem=(Element)iterator.next();
            // Compared by identity, so the given element keeps its focus state and every other
            // element is sent focusLost.
            if(elem!=element){
                elem.focusLost();
            }
        }
    }
    
    public void clearHisto()
    {
        Iterator<Element> iter= list.iterator();
        while(iter.hasNext())
        {
            Element elem=iter.next();
            // Only elements that keep a histogram are cleared; the others are skipped.
            if (elem instanceof HistogramableElement){
                ((HistogramableElement)elem).clearHisto();
            }
        }
    }
}
