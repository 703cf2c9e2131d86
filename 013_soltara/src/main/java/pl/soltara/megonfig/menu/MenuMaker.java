/*
 * Builds the menu tree of one device from text lines and fills the oscilloscope list it was given.
 * makeMenu first creates root node 0 from the device address and name, then dispatches each line
 * by its marker character. Type lines fill the types map, '>' lines create submenu nodes
 * registered by id, ':' and '^' lines add leaves under a numbered parent or under the root, and
 * '$' lines append Oscilloscope entries. Types and parents are looked up from earlier lines, so a
 * definition must come before its use. Parsing stops at the first malformed line, and null is then
 * returned.
 */
package pl.soltara.megonfig.menu;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.meconfig.dev.MDev;
import pl.soltara.meconfig.types.ObjectType;
import pl.soltara.meconfig.utils.Oscilloscope;

public class MenuMaker {
	
	/**
	 * Keyed by node id, with the root stored under 0; a later node with the same id replaces the
	 * earlier entry.
	 */
	private HashMap<Integer, MenuObject> treeNodes = new HashMap<Integer, MenuObject>();
	/**
	 * Keyed by the first token of a type line and looked up by name in bracketed leaf parameters.
	 */
	private HashMap<String, ObjectType> types = new HashMap<String, ObjectType>();
	private MDev dev;
	private LinkedList<Oscilloscope> voList;
	
	public MenuMaker(MDev dev, LinkedList<Oscilloscope> voList){
		this.dev = dev;
		this.voList = voList;
	}
	
	private Oscilloscope addVOLine(String line) throws NoSuchElementException,
		NumberFormatException{
		// Form addr;name[;flag], where a third token starting with 'h' turns on history;
		// "12;Vout;h" gives address 12, name Vout and history on.
		StringTokenizer list = new StringTokenizer(line,";");
		short addr = new Short(list.nextToken()).shortValue();
		String name = list.nextToken();
		boolean history = false;
		if(list.hasMoreTokens()){
			String hist = list.nextToken();
			if(hist.charAt(0)=='h')
				history = true;
		}
		return new Oscilloscope(dev, name, addr, history);
	}
	
	private void addMenuLine(String line) throws NoSuchElementException, NumberFormatException{
			MenuObject obj;
			short parent,id;
			StringTokenizer list = new StringTokenizer(line, ";");
			parent = new Short(list.nextToken()).shortValue();
			id = new Short(list.nextToken()).shortValue();
			// A parent id not in treeNodes gives null, and the new node is then registered by id
			// but not attached anywhere.
			obj = (MenuObject)treeNodes.get(new Integer(parent));
			addNewNode(obj, id, list.nextToken());
	}
	
	private void addLine(String line) throws NoSuchElementException, NumberFormatException{
			short parent;
			StringTokenizer list = new StringTokenizer(line,";");
			parent = new Short(list.nextToken()).shortValue();
			// Everything after the first ';' is the leaf description, which may itself contain ';'
			// inside brackets.
			String test = line.substring(line.indexOf(';')+1, line.length());
			MenuObject obj = (MenuObject)treeNodes.get(new Integer(parent));
			addLeaf(createMenuObj(obj, test), obj);
	}

	private void addGlobalLine(String line) throws NoSuchElementException, NumberFormatException{
		addLeaf(createMenuObj(null, line),null);
	}

	private void addType(String line) throws NoSuchElementException, NumberFormatException{
	ObjectType type = ObjectType.createObject(dev, line);
	StringTokenizer list = new StringTokenizer(line,";");
	String typename = list.nextToken();
	types.put(typename, type);
	}
	
	private void addNewNode( MenuObject parent, int id, String name){
	MenuObject main = new MenuObject(parent, dev, (short)id, name);
	if(parent!=null)
		parent.addChild(main);
	treeNodes.put(new Integer(id),main);
	}
	
	private void addLeaf( MenuObject leaf, MenuObject parent){
		if(parent == null)
			parent = (MenuObject)treeNodes.get(new Integer(0));
		if(parent!=null)
			parent.addChild(leaf);
	}

	private MenuObject createMenuObj(MenuObject parent, String line)
		throws NoSuchElementException, NumberFormatException{
		// Bracketed form name[type;flag;addr]rest; "Temp[t1;rp;40] C" gives the name "Temp[] C",
		// type t1, READ, printed and address 40, and MenuObject then cuts the node name at '['.
		int param_start = line.indexOf('['), param_end=0;
		MenuObject menu = null;
		if(param_start>=0){
			param_end =line.indexOf(']');
			String name = line.substring(0,param_start+1)+line.substring(param_end,line.length());
			String param = line.substring(param_start+1, param_end);
			ObjectType type;
			StringTokenizer list = new StringTokenizer(param,";");
			String tp = list.nextToken();
			type = (ObjectType)types.get(tp);
			// An unknown type or flag letter is raised as NumberFormatException, so makeMenu
			// treats the line as malformed.
			if(type == null)
				throw new NumberFormatException();
			tp = list.nextToken();
			char k = tp.charAt(0);
			byte fieldType=0;
			if(k=='r')fieldType = MenuObject.READ;
			else if(k=='d')fieldType = MenuObject.DYNAMIC;
			else if(k=='w')fieldType = MenuObject.WRITE;
			else throw new NumberFormatException();
			boolean isPrinted = false,history=false;
			// Only a two-character flag carries a modifier, either 'p' for printed or 'h' for
			// history, never both.
			if(tp.length()==2){
				if(tp.charAt(1)=='p')isPrinted=true;
				else if(tp.charAt(1)=='h')history=true;
			}
			short addr = new Short(list.nextToken()).shortValue();
			menu = new MenuObject(addr, parent, name, type, isPrinted,fieldType);
			if(history)
				menu.getElement().history();
		}else
			menu = new MenuObject( parent, dev, line);
		return menu;
	}
	
	/** Parses input data to menu. Stops at the first malformed line.
	 * 
	 * @param rawMenu menu description lines
	 * @return root of the menu, or null if any line was malformed
	 */
	public MenuObject makeMenu(List<String> rawMenu){
		int i, badline = 0;
		i=0;
		// The root must exist first, so parentless leaves and '>' lines with parent 0 can attach.
		addNewNode(null, 0,dev.getEAddr()+": " + dev.getName());
		for(String line : rawMenu){
			i++;
			// An empty line counts as malformed and ends parsing.
			if(line.length() == 0){
				badline = i; break;
			}
			// A line not starting with '&' carries a leading selector byte, which is stripped; the
			// line is skipped when MeconfigSettings.isForApp rejects that byte.
			byte firstbyte = line.getBytes()[0];
			if(firstbyte!=(byte)'&'){
				line = line.substring(1);
				if(!MeconfigSettings.isForApp(firstbyte))
					continue;
			}
			try{
				StringTokenizer list = new StringTokenizer(line, ";");
				// The marker is the first character of the first token, and the text after it goes
				// to the matching handler.
				char type = list.nextToken().charAt(0);
				if(type == '&'){
					addType(line.substring(1,line.length()));
				}else if(type == '^'){
					addGlobalLine(line.substring(1,line.length()));
				}else if(type == ':'){
					addLine(line.substring(1, line.length()));
				}else if(type == '>'){
					addMenuLine(line.substring(1, line.length()));
				}else if(type == '$'){
					voList.add(addVOLine(line.substring(1, line.length())));
				}else{
					badline = i; break;
				}
				
			}catch(NoSuchElementException ex){
				ex.printStackTrace();
				badline = i; break;
			}catch(NumberFormatException ex){
				ex.printStackTrace();
				badline = i;break;
			}
		}
		// badline holds the 1-based number of the failing line, but here only whether it is
		// non-zero matters.
		if(badline==0)
			return (MenuObject)treeNodes.get(new Integer(0));
		else
			return null;
	}

}
