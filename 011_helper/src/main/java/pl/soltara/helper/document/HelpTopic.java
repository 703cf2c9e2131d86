package pl.soltara.helper.document;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * reprezentuje temat pomocy
 * 
 */
public class HelpTopic {

	private HelpTopic parent;
	private ArrayList<HelpTopic> childs;
	private String src;
	private int id;
	private String name;
	
	/**
	 * tworzy nowy temat
	 * 
	 * @param parent nadrzedny temat
	 * @param id id tematu
	 * @param src tresc HTML strony
	 * @param name nazwa tematu
	 */
	public HelpTopic(HelpTopic parent, int id, String src, String name) {
		this.id = id;
		this.parent = parent;
		this.src = src;
		this.name = name;
		childs = new ArrayList<>();
	}
	
	/**
	 * dodaje temat nizszy
	 * 
	 * @param child temat nizszy
	 */
	public void addChild(HelpTopic child) {
		childs.add(child);
	}
	
	/**
	 * zwraca czy jest ostatnim tematem
	 * 
	 * @return czy ostatni
	 */
	public boolean isLeaf() {
		return childs.isEmpty();
	}

	/**
	 * zwraca temat po jego sciezce id
	 * @param path sciezka id
	 * @return temat
	 * @throws Exception jezeli blad pliku
	 */
	public HelpTopic getChildId(String path) throws Exception {
		StringTokenizer st = new StringTokenizer(path, ":");
		// The root has a negative id and consumes no token, so the first token names its child.
		// From the root, "1:2:" goes to child 1, then to its child 2; an empty path on a non-root
		// topic throws.
		if(id < 0 || id == Integer.parseInt(st.nextToken())) {
			String nextId = "";
			if(st.hasMoreTokens()) {
				nextId += st.nextToken();
				int childId = Integer.parseInt(nextId);
				while(st.hasMoreTokens()) {
					nextId += ":" + st.nextToken();
				}
				for(HelpTopic child : childs) {
					if(child.getId() == childId) {
						return child.getChildId(nextId);
					}
				}
			}
			else {
				return this;
			}
		}
		return null;
	}
	
	/**
	 * zwraca id tematu
	 * 
	 * @return id
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * zwraca nadrzedny temat
	 * 
	 * @return temat
	 */
	public HelpTopic getParent() {
		return parent;
	}
	
	/**
	 * zwraca tresc strony
	 * 
	 * @return tresc HTML strony
	 */
	public String getSrc() {
		return src;
	}
	
	/**
	 * zwraca nazwe tematu
	 * 
	 * @return nazwa
	 */
	public String getName() {
		return name;
	}

	/**
	 * zwraca liczbe tematow nizszych
	 * 
	 * @return liczba
	 */
	public int getChildCount() {
		return childs.size();
	}

	/**
	 * zwraca temat nizszy o podanym indeksie
	 * 
	 * @param i indeks
	 * @return temat 
	 */
	public HelpTopic getChild(int i) {
		return childs.get(i);
	}

	/**
	 * zwraca indeks podanego tematu
	 * 
	 * @param child temat
	 * @return indeks
	 */
	public int getIndexOfChild(HelpTopic child) {
		return childs.indexOf(child);
	}

	@Override
	public String toString() {
		return name;
	}
	
	/**
	 * Prepends each id with a colon up to, but not including, the root. Topic 2 under topic 1
	 * gives "1:2:", which getChildId on the root resolves.
	 */
	String getPath(String path) {
		return parent != null ? parent.getPath(path = id + ":" + path) : path;
	}
	
	/**
	 * zwraca sciezke id
	 * 
	 * @return sciezka
	 */
	public String getPath() {
		return getPath("");
	}
	
	/**
	 * Joins names with "-" from the top down and leaves out the root's name. Topic C under B under
	 * the root gives "B-C".
	 */
	String getTitle(String title) {
		if(!title.equals("") && parent != null) {
			title = "-" + title;
		}
		return parent != null ? parent.getTitle(name + title) : title;
	}
	
	/**
	 * zwraca sciezke nadrzednych tematow
	 * 
	 * @return sciezka
	 */
	public String getTitle() {
		return (parent != null ? parent.getTitle(name) : name);
	}

	/**
	 * zwraca temat poprzedni
	 * 
	 * @param topic temat
	 * @return poprzedni temat
	 */
	public HelpTopic getPrevChild(HelpTopic topic) {
		// For the first child this returns the parent. A topic not in the list gives index -1 and
		// also returns the parent.
		int id = childs.indexOf(topic);
		if(--id < 0)
			return parent;
		return childs.get(id);
	}

	/**
	 * zwraca temat nastepny
	 * 
	 * @param topic temat
	 * @return nastepny temat
	 */
	public HelpTopic getNextChild(HelpTopic topic) {
		int id = childs.indexOf(topic);
		id++;
		if(id >= childs.size()) {
			return (parent != null) ? parent.getNextChild(this) : null;
		}
		return childs.get(id);
	}
	
}
