package pl.soltara.meconfig.elements;

import java.util.Iterator;
import java.util.LinkedList;

import pl.soltara.meconfig.MecoTreeModel;
import pl.soltara.megonfig.menu.MenuObject;

/**
 * Klasa bazowa nadzorcy elementów dobudowanego systemu
 */
public abstract class ElemSupervisor {

	/**
	 * Drzewo MEC'a, ze wszystkimi elementami
	 */
	protected MecoTreeModel treeModel;

	/**
	 * Czy dobudowa ma obsługiwać komunikację historyczną
	 * <P>true - historia po MCX<br>false - jej nie ma
	 */
	protected boolean isHistory;

	/**
	 * Ustawienie drzewa MEC'a, do obslugi i rejestracja w konkretnych Elementach
	 * @param treeModel drzewo MEC'a
	 */
	public ElemSupervisor(MecoTreeModel treeModel) {
		// Walks every tree node in pre-order and registers this supervisor on each node that
		// carries an element; nodes without an element are skipped. Registration must happen here,
		// since Element.focusGained only reports to a supervisor once one is set.
		this.treeModel = treeModel;
		
		//rejestracja, w kazdym dobudowanym elemencie, tego nadzorcy oraz identyfikacja czy dobudowana jest dobudowa historyczna
		LinkedList<MenuObject> pre = treeModel.allPreOrder();	//wez dzieci tego fragmentu do przerobienia
		Iterator<MenuObject> itr = pre.iterator();
		MenuObject mo;
		Element e;
		while( itr.hasNext() ) {
			mo = itr.next();
			e = mo.getElement();
			if( e != null ) {
				e.setSupervisor(this);
				// One historical element is enough to mark the whole supervisor as historical; the
				// flag is never reset to false.
				if( e.isHistory() )
					isHistory = true;
			}
		}

	}

	/**
	 * Czy tabela historyczna
	 * @return true - to tabela historyczna po MCX'ie, false - standard
	 */
	public boolean isHistory() {
		return isHistory;
	}
	
	/**
	 * Metoda kontroluje fokus na ekranie.
	 * @param comp komponent, który ma zostać aktywowany
	 */	
	public abstract void focusCtrl(Element comp);
	
	
	/**
	 * Wykonanie rozkazu, który nie pochodzi z menu (z palca), tzn. pochodzi z akcji programu
	 * @param comp komponent, który ma zostać obserwowany
	 */
	public abstract void observation(Element comp);

}
