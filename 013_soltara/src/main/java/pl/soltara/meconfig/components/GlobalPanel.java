/*
 * Lays out a separate list of elements one per row, with a separator in the last row taking the
 * spare height. Unlike ElementPanel, it never checks the observed flag: every listed element is
 * shown, refreshed and sent focus events. Adding or removing an element changes only the list, so
 * createGUI has to be called to show the change. clear marks each element as no longer observed,
 * empties the list and rebuilds the now empty panel.
 */
package pl.soltara.meconfig.components;

import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.Box;
import javax.swing.JPanel;

import pl.soltara.meconfig.elements.Element;
import pl.soltara.meconfig.elements.HistogramableElement;
import pl.soltara.meconfig.elements.SeparatorElem;
import pl.soltara.utils.GBC;

public class GlobalPanel extends JPanel{
	private static final long serialVersionUID = 1L;
	private LinkedList<Element> list;
    
    public GlobalPanel(){
        super();
        setLayout(new GridBagLayout());
        list=new LinkedList<Element>();
        setBackground(Element.FOCUS_LOST);
    }
    
    public void createGUI()
    {
        removeAll();
        // With an empty list, nothing is added after removeAll, so the panel shows blank.
        if (!list.isEmpty()){
            int i=0;
            GBC gbc=new GBC();
            gbc.fill=gbc.HORIZONTAL;
            gbc.weightx=1.0;
            gbc.weighty=0.0;
            for (Element e:list){
                GBC.add(this,e,gbc,0,i,1,1);
                i++;
            }
            gbc.fill=gbc.BOTH;
            gbc.weighty=1.0;
            // The separator goes in the row after the last element and takes weighty 1.0, with a
            // 10-pixel strut in column 1. For 2 elements, the rows are 0 and 1 and the separator
            // sits in row 2.
            GBC.add(this,new SeparatorElem(true),gbc,0,i,1,1);
            gbc.weightx=0.0;
            GBC.add(this, Box.createVerticalStrut(10), gbc, 1,i,1,1);
        }
        repaint();
        revalidate();
    }
    /**
     *Dodaje element do listy elements
     */
    public boolean addElement(Element elem){
        // The list accepts duplicates and the panel is not rebuilt here.
        return list.add(elem);
    }
    /**
     * Usuwa element z listy elements
     */
    public boolean removeElement(Element elem){
        // Returns false if the element was not in the list; the panel is not rebuilt.
        return list.remove(elem);
    }
    /**
     *
     * Czysci ustawiajac wszystkie elementy na false observed 
     */
    public void clear(){
        ListIterator<Element> iter =list.listIterator();
        while(iter.hasNext()){
            Element e=iter.next();
            // The observed flag is reset before removal, so a cleared element no longer counts as
            // observed elsewhere.
            e.setObserved(false);
            iter.remove();       
        }
        createGUI();
    }
    
    public void refresh(boolean readonly){          
        for( Element elem : list){
            // The refresh rule is the same as in ElementPanel, but without the observed check.
            if (readonly){
                if(elem.isRead() ) elem.refreshElem();
            }else
            if (!elem.isDynamic()) elem.refreshElem();                    
        }
    }
    
    public int getEWidth(){
        int max=0;
        for( Element elem : list){
            int c=elem.getEWidth();
            // Largest element width; 0 when the list is empty.
            max=(c>max)?(c):(max);
        }
        return max;
    }
    
    public void focusCtrl(Element element){
        for( Element elem : list){
            if(elem!=element){ elem.focusLost();}
        }
    }
    
    public void clearHisto()
    {
        Iterator<Element> iter= list.iterator();
        while(iter.hasNext())
        {
            Element elem=iter.next();
            if (elem instanceof HistogramableElement){
                ((HistogramableElement)elem).clearHisto();
            }
        }
    }
    
    public boolean isEmpty(){
        return list.isEmpty();
    }
    
}
