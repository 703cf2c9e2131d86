package pl.soltara.megonfig.menu;

import java.util.ArrayList;

import pl.soltara.communication.dev.VDev;
import pl.soltara.meconfig.elements.Element;
import pl.soltara.meconfig.elements.SeparatorElem;
import pl.soltara.meconfig.elements.TextFieldElement;
import pl.soltara.meconfig.types.ObjectType;

/**
 * A node without an element is a menu branch; a node with one is a leaf. TEXT children are stored
 * but skipped by getChildCount and getChildAt.
 */
public class MenuObject {
	/*byte fieldType;
	 * 0 - menu
	 * 1 - do odczytu
	 * 2 - dynamiczne
	 * 3 - do zapisu
	 * 4 - tekst
	 * 5 - separator*/

	public static final byte MENU = 0, READ = 1, DYNAMIC = 2, WRITE = 3,
							 TEXT = 4, SEPARATOR = 5;
	
	private short addr, id;
	private byte fieldType;
	private MenuObject parent;
	
	private String name;
	private boolean isGlobal; /** set for leaves created without a parent menu*/
	
	private Element elem;
	/** Lista dzieci*/
	private ArrayList<MenuObject> childs = new ArrayList<MenuObject>(3);
	private int child_count;
	
	private boolean isDevice = false;
	/** Dev o którym mówi menu */
	private VDev dev;
	
	/**
	 * The name is cut at the first '['. For example, "Temp[] C" is stored as "Temp". Defaults are
	 * fieldType MENU and addr -1.
	 */
	public MenuObject(MenuObject parent, VDev dev, short id, String name){
		int x = name.indexOf('[');
		this.name = name;
		if(x>=0)
			this.name = name.substring(0,x);
		this.dev=dev;
		this.id=id;
		this.parent=parent;
		elem=null;
		isGlobal=false;
		fieldType=0;
		addr=(short)-1;
		child_count=0;
	}

	
	/** Konstruktor dla linku
	 * 
	 * @param addr Adres pola
	 * @param parent Element nadrzędny
	 * @param name Nazwa
	 * @param type Typ elementu
	 * @param isPrinted Czy element jest drukowany
	 * @param fieldType Typ pola
	 */
	public MenuObject(short addr, MenuObject parent, String name, ObjectType type,
			boolean isPrinted, byte fieldType){
		this(parent, type.getDev() , (short)-1, name);
	// Only leaves created without a parent start as global.
	if(parent==null)
		isGlobal=true;
	elem = type.createElement(name, addr, fieldType, isGlobal, isPrinted);
	this.fieldType = fieldType;
	this.addr=addr;
	}
	
	public MenuObject(MenuObject parent, String name, Element elem){
		this(parent, elem.getDev() , (short)-1, name);
	if(parent==null)
		isGlobal=true;
	this.elem = elem;
	fieldType = (byte)elem.getEFieldType();
	this.addr=(short)-1;
	}
	
	public MenuObject(MenuObject parent, VDev dev, String name){
		this(parent, dev, (short)-1, name);
	if(parent==null)
		isGlobal=true;
	// A blank name gives a separator. Otherwise it is a text field created while addr is still -1
	// and fieldType still MENU. Both cases end as TEXT.
	if(name.trim().equals("")){
		elem = new SeparatorElem(false);
		fieldType = TEXT;
	}else{
		elem = new TextFieldElement(dev, name, addr, fieldType, false);
		fieldType = TEXT;
	}
	}
	
	public MenuObject(String name){
		this(null, null, (short)-1, name);
	}
	
	/** Przypisuje obiekt jako dziecko, o ile ten obiekt nie jest lisciem.
	 * 
	 * @param obj - przypisywany obiekt
	 */
	public void addChild(MenuObject obj){
	// Adding to a leaf is silently ignored. TEXT children are kept but not counted in child_count.
	if(!isLeaf()){
		childs.add(obj);
		if(!obj.isText())child_count++;
	}
	}
	
	public int getChildCount(){
		return child_count;
	}
	
	/**
	 * The index counts only non-TEXT children. An out-of-range index returns null.
	 */
	public MenuObject getChildAt(int id){
		int x = 0;
		for(int i =0; i<childs.size(); i++){
			if(childs.get(i).isText()==false){
				if(id==x)
					return childs.get(i);
				else
					x++;
			}
		}
		return null;
	}
	
	/**
	 * Text and separator children have elements, so they count here even though getChildCount
	 * skips them.
	 */
	public int getElementsCount(){
		/*zliczanie tylko lisci*/
		int x=0;
		for(int i=0; i<childs.size(); i++){
			if(childs.get(i).isLeaf())
				x++;
		}
		return x;
	}
	
	/** Pobiera n-ty element dziecka. Liczy tylko liscie
	 * 
	 * @param id numer liscia
	 * @return element liscia lub null
	 */
	public Element getElementAt(int id){
		int x=0;
		for(int i=0; i<childs.size(); i++){
			if(childs.get(i).isLeaf()){
				if(id==x)
					return childs.get(i).getElement();
				else
					x++;
			}
		}
		return null;
	}
	
	public boolean isText(){
	if(fieldType==TEXT)
		return true;
	else
		return false;
	}
	
	public boolean isPrinted(){
		if(elem==null)
			return false;
		else
			return elem.isPrinted();
	}
	
	public short getId(){
		return id;
	}
	
	public String getName(){
		return name;
	}

	public MenuObject getParent(){
	return parent;
	}
	
	/** Zwraca nazwe obiektu.
	 * 
	 * @return Nazwa obiektu
	 */
	public String toString(){
	return name;
	}
	
	public boolean isLeaf(){
	// lisciem we wszystkich warstwach menu jest obiekt z elementem
	if(elem == null)
		return false;
	else
		return true;
	}
	
	public Element getElement(){
		return elem;
	}
	
	/** Informuje czy obiekt przeznaczony jest do dynamicznego odczytu cyklicznego
	 * 
	 * @return Czy obiekt dynamiczny
	 */
	public boolean isDynamic(){
	if(fieldType==DYNAMIC)
		return true;
	else
		return false;
	}
	
	/** Czy „globalne”. Tylko liscie moga byc globalne.
	 * 
	 * @return Czy element globalny
	 */
	public boolean isGlobal(){
		if(isLeaf())
			return isGlobal;
		else
			return false;
	}
	
	/** Zmiana czy obiekt jest „globalny” (tylko dla lisci z rodzicem)
	 * 
	 * @param isGlobal
	 */
	public void setGlobal(boolean isGlobal){
	// A leaf without a parent stays global permanently.
	if(isLeaf()&& parent!=null)
		this.isGlobal = isGlobal;
	}

	/**
	 *  Wymusza odswiezenie elementu
	 */
	public void forcedRefreshElem(){
	if(elem!=null)
		elem.forcedRefresh();
	}
	
	/** Wypisuje nazwe pola
	 * 
	 * @return nazwa pola
	 */
	public String print(){
	if(elem!=null)
		return elem.print();
	else
		return "";
	}
	
	public int getFieldLength(){
		if(elem == null)
			return 0;
		else
			return elem.getFieldLength();
	}
	
	public String getType(){
		if(elem == null)
			return "m";
		else 
			return elem.getType();
	}
	
	public String getText(){
		if(elem == null)
			return name;
		else 
			return elem.getText();
	}
	
	public String getValue(){
		if(elem == null)
			return " ";
		else 
			return elem.getValue();
	}
	
	public int getEFieldType(){
		if(elem ==null)
			return 0;
		else
			return elem.getEFieldType();
	}
	
	/**
	 * A branch is history only if it has at least one leaf child and every leaf child is history.
	 * Branch children are ignored.
	 */
	public boolean isHistory(){
		boolean retVal = false;
		if(elem!= null)
			return elem.isHistory();
		else
		for(int i = 0; i<childs.size(); i++){
			MenuObject obj = childs.get(i);
			if(obj.isLeaf()){
				if(obj.getElement().isHistory()==false)
					return false;
				else
					retVal=true;
			}
		}
		return retVal;
	}
	
	public ArrayList<MenuObject> getAllChilds(){
		return childs;
	}
	
	/**
	 * The parent can be set only while none exists, and doing so marks the node as a device node.
	 */
	public void setParent(MenuObject parent){
		if(this.parent == null){
			this.parent=parent;
			isDevice = true;
		}
	}
	
	public boolean isDevice(){
		return isDevice;
	}
	
	public VDev getDev(){
		return dev;
	}

}
