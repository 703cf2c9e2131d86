/*
 * Parses an XML help file into a tree of HelpTopic nodes, exposes that tree to Swing as a
 * read-only TreeModel, and renders any topic as an HTML page. The constructor walks the root
 * element's children, builds the root topic, style paths and header, and recursively turns each
 * topic element into a HelpTopic whose page body comes from loadSrc. createPage later joins the
 * header, a navigation bar built from HelpTopic neighbours, and the stored body. The XML parser is
 * shared by all instances.
 */
package pl.soltara.helper.document;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.event.TreeModelListener;
import javax.swing.text.html.StyleSheet;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.soltara.utils.lang.Lang;

/**
 * reprezentuje plik pomocy
 *
 */
public class HelpDocument implements TreeModel {

	/**
	 * Shared by every instance; it is created once with external entities and DTD loading
	 * disabled, and reset before each later parse.
	 */
	private static DocumentBuilder builder;
	
	/**
	 * Set only when a description element is read, so description must come before topic elements
	 * or they get a null parent and are not attached.
	 */
	private HelpTopic rootHelp;
	private Document doc;
	private File cssFile;
	private String header;
	private String description;
	private String name;
	private String imgFolder;
	
	private Lang lang;

	/**
	 * tworzy nowy dokument pomocy
	 * 
	 * @param file plik pomocy
	 * @param lang jezyk strony
	 * @throws Exception jezeli plik pomocy nie jest poprawny lub nie udalo sie go wczytac
	 */
	public HelpDocument(File file, Lang lang) throws Exception {
		String homeFolder = "file:///" + file.getParent().replace("\\", "/") + "/";
		if(builder == null) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// zewnetrzne encje nie sa wczytywane
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			builder = factory.newDocumentBuilder();
		}
		else {
			builder.reset();
		}
		doc = builder.parse(file);
		Element root = doc.getDocumentElement();
		// Any root other than help aborts construction with a bare Exception.
		if(!root.getTagName().equals("help")) {
			throw new Exception();
		}
		name = root.getAttribute("name");
		String styleHref = "";
		String backgroundImg = "";
		NodeList children = root.getChildNodes();
		for(int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if(child instanceof Element) {
				Element childE = (Element)child;
				if(childE.getTagName().equals("description")) {
					// Only the first child node's text is used, so markup inside description cuts
					// the text short.
					description = childE.getChildNodes().item(0).getTextContent();
					rootHelp = new HelpTopic(null, -1, description, name);
				}
				else if(childE.getTagName().equals("style")) {
					styleHref = homeFolder + childE.getAttribute("href"); 
					cssFile = new File(file.getParent() + File.separator + childE.getAttribute("href").replace("/", File.separator));
					// Always ends with a slash; img="images" yields .../images/, which loadSrc
					// prefixes to image sources, so style must precede topics.
					imgFolder = homeFolder + childE.getAttribute("img");
					if(!imgFolder.endsWith("/"))
						imgFolder = imgFolder + "/";
					backgroundImg = imgFolder + childE.getAttribute("background");
				}
				else if(childE.getTagName().equals("topic")) {
					addTopic(rootHelp, childE);
				}
			}
		}
		this.lang = lang;
		// Without a style element the stylesheet href and background stay empty strings.
		header = "<html>\n" +
				"<head>\n" +
				"<link rel=\"stylesheet\" type=\"text/css\" href=\"" + styleHref + "\" /> \n" +
				"</head>\n" +
				"<body background=\"" + backgroundImg + "\">";
	}

	/**
	 * zawsze zwraca null
	 * 
	 * @param id id strony
	 * @return null
	 */
	public String[] getPageAndNavi(String id) {
		return null;
	}
	
	/**
	 * zwraca temat po jego sciezce id
	 * 
	 * @param id sciezka id
	 * @return temat strony
	 * @throws Exception -
	 */
	public HelpTopic getPage(String id) throws Exception {
		// An empty id selects the root; otherwise the colon-separated id path is resolved by
		// HelpTopic.getChildId, which may return null.
		return (id.equals("")) ? rootHelp : rootHelp.getChildId(id);
	}
	
	/**
	 * A missing or non-numeric id attribute makes parseInt throw and fails the whole load; each
	 * src child creates a topic.
	 */
	private void addTopic(HelpTopic parent, Element topic) throws Exception {
		HelpTopic helpTopic = null;
		NodeList children = topic.getChildNodes();
		for(int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if(child instanceof Element) {
				Element childE = (Element)child;
				if(childE.getTagName().equals("src")) {
					String src = loadSrc(childE);
					String name = topic.getAttribute("name");
					int id = Integer.parseInt(topic.getAttribute("id"));
					helpTopic = new HelpTopic(parent, id, src, name);
					if(parent != null)
						parent.addChild(helpTopic);
				}
				else if(childE.getTagName().equals("topic")) {
					// Nested topics are attached only after a src has created this topic; earlier
					// ones are skipped.
					if(helpTopic != null) {
						addTopic(helpTopic, childE);
					}
				}
			}
		}
	}
	
	private String loadSrc(Element parent) {
		String src = "";
		NodeList children = parent.getChildNodes();
		for(int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if(child instanceof Element) {
				Element childE = (Element)child;
				src += "<" + childE.getTagName();
				NamedNodeMap attrs = childE.getAttributes();
				for(int k = 0; k < attrs.getLength(); k++) {
					Node node = attrs.item(k);
					if(node instanceof Attr) {
						Attr attr = (Attr)node;
						if(childE.getTagName().toLowerCase().equals("img") && attr.getName().toLowerCase().equals("src"))
							src += " " + attr.getName() + "=\"" + imgFolder + attr.getValue() + "\"";
						else
							src += " " + attr.getName() + "=\"" + attr.getValue() + "\"";
					}
				}
				src += ">";
				src += loadSrc(childE);
				src += "</" + childE.getTagName() + ">";
			}
			else {
				// Replaces the two characters backslash and t in text with four non-breaking
				// spaces.
				src += child.getTextContent().replace("\\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
			}
		}
		return src;
	}

	/**
	 * Nodes that are not HelpTopic count as childless leaves in the methods below.
	 */
	@Override
	public Object getChild(Object parent, int index) {
		if(parent instanceof HelpTopic) {
			return ((HelpTopic)parent).getChild(index);
		}
		else
			return null;
	}

	@Override
	public int getChildCount(Object parent) {
		if(parent instanceof HelpTopic) {
			return ((HelpTopic)parent).getChildCount();
		}
		else
			return 0;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		if(parent instanceof HelpTopic && child instanceof HelpTopic) {
			return ((HelpTopic)parent).getIndexOfChild((HelpTopic)child);
		}
		else
			return 0;
	}

	@Override
	public Object getRoot() {
		return rootHelp;
	}

	@Override
	public boolean isLeaf(Object node) {
		if(node instanceof HelpTopic) {
			return ((HelpTopic)node).isLeaf();
		}
		else
			return true;
	}

	/**
	 * The tree never changes after construction, so edits and listeners are ignored.
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		
	}

	private void loadCSS(StyleSheet styleSheet) {
		try {
			// Rules are loaded into the given sheet on every createPage call; any failure is
			// ignored so the page is still built.
			styleSheet.loadRules(new BufferedReader(new FileReader(cssFile)), null);
		} catch (Exception e) {
		}
	}
	
	/**
	 * tworzy strone HTML dla podanego tematu
	 * 
	 * @param styleSheet arkusz stylow
	 * @param topic temat
	 * @return wiadomosc HTML strony
	 */
	public String createPage(StyleSheet styleSheet, HelpTopic topic) {
		loadCSS(styleSheet);
		String src = header;
		if(topic != null) {
			HelpTopic prev = null;
			HelpTopic next = null;
			if(topic.getParent() != null) {
				// Both calls go to topic itself, which is not among its own children, so prev
				// resolves to the parent and next to the first child, or failing that to the next
				// topic found walking up through parents.
				prev = topic.getPrevChild(topic);
				next = topic.getNextChild(topic);
				src += "<table width=\"100%\" ><tr><td class=\"left\">";
				if(prev != null)
					src += "<a href=\"" + prev.getPath() +  "\">&lt;&lt;" + prev.getName() + "</a>";
				src += "</td><td class=\"center\"><h1>" +  topic.getName() + "</h1></td>" +
						"<td class=\"right\">";
				if(next != null)
					src += "<a href=\"" + next.getPath() +  "\">" + next.getName() + " &gt;&gt;</a>";
				src += "</td></tr></table>";
			}
			else {
				src += "<h1>" + topic.getName() + "</h1>";
			}
			src += topic.getSrc();
		}
		else {
			// A null topic yields a localized not-loaded message instead of content.
			src += "<h2>" + lang.get("page_not_loaded") + "</h2>";
		}
		src += "</body></html>";
		return src;
	}
	
}
