/*
 * Stand-in: a small replacement for the maker's "commons" library (pl.soltara.commons),
 * which is not published anywhere. Only the members this project calls: moving attributes
 * and elements of a document, to bring older layouts in line with the current mapping.
 * Paths are dotted element names from the root, e.g. "card.local.shop_info"; in
 * moveAttribute the last part is the attribute's name. A missing source is left alone.
 */
package pl.soltara.commons.xml.context;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DOMUtils {

	private final Document document;

	public DOMUtils(Document document) {
		this.document = document;
	}

	/**
	 * Moves attribute "a.b.name" of element a.b to the element at targetPath.
	 */
	public void moveAttribute(String path, String targetPath) {
		int dot = path.lastIndexOf('.');
		Element from = find(path.substring(0, dot));
		String name = path.substring(dot + 1);
		Element to = find(targetPath);
		if (from == null || to == null || !from.hasAttribute(name))
			return;
		to.setAttribute(name, from.getAttribute(name));
		from.removeAttribute(name);
	}

	/**
	 * Moves the element at path into the element at parentPath, just after its child
	 * element named after (at the end when there is none).
	 */
	public void moveElement(String path, String parentPath, String after) {
		Element elem = find(path);
		Element parent = find(parentPath);
		if (elem == null || parent == null)
			return;
		elem.getParentNode().removeChild(elem);
		List<Element> prev = XMLSerializationContext.children(parent, after);
		Node next = prev.isEmpty() ? null : prev.get(0).getNextSibling();
		parent.insertBefore(elem, next);
	}

	private Element find(String path) {
		String[] names = path.split("\\.");
		Element elem = document.getDocumentElement();
		if (!elem.getTagName().equals(names[0]))
			return null;
		for (int i = 1; i < names.length && elem != null; i++) {
			List<Element> found = XMLSerializationContext.children(elem, names[i]);
			elem = found.isEmpty() ? null : found.get(0);
		}
		return elem;
	}
}
