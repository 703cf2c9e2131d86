/*
 * Stand-in: a small replacement for the maker's "commons" library (pl.soltara.commons),
 * which is not published anywhere. Only the members this project calls: an XML binder
 * driven by mapping files, Castor-like.
 *
 * Mapping file:
 *   <mapping>
 *     <class name="a.b.Card" element="card">           root element name (classes saved at top level)
 *       <field name="alias" attribute="alias"/>       simple value as an attribute
 *       <field name="logsDir" element="logs_dir"/>    simple value as element text, or a mapped bean
 *       <field name="devices" element="device" collection="true" type="a.b.Device"/>
 *     </class>                                        live list from getDevices(), one element per item
 *   </mapping>
 * Properties go through getX()/isX() and setX(..); a bean's type is its setter's parameter type.
 * Simple values: String, int, long, double, boolean and their wrappers. Nulls are left out.
 */
package pl.soltara.commons.xml.context;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLSerializationContext {

	private final Map<Class<?>, Element> classes = new HashMap<Class<?>, Element>();

	public void addFile(URL mapping) throws Exception {
		InputStream in = mapping.openStream();
		try {
			Document doc = builder().parse(in);
			for (Element c : children(doc.getDocumentElement(), "class"))
				classes.put(Class.forName(c.getAttribute("name")), c);
		} finally {
			in.close();
		}
	}

	public void save(Object object, OutputStream out) throws Exception {
		Document doc = builder().newDocument();
		Element map = mapping(object.getClass());
		doc.appendChild(write(doc, map.getAttribute("element"), object));
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.transform(new DOMSource(doc), new StreamResult(out));
	}

	public Object load(Class<?> type, InputStream in) throws Exception {
		return load(type, builder().parse(in));
	}

	public Object load(Class<?> type, Document document) throws Exception {
		return read(type, document.getDocumentElement());
	}

	private Element write(Document doc, String name, Object object) throws Exception {
		Element elem = doc.createElement(name);
		for (Element f : children(mapping(object.getClass()), "field")) {
			Object value = getter(object.getClass(), f.getAttribute("name")).invoke(object);
			if (value == null)
				continue;
			if (f.hasAttribute("attribute"))
				elem.setAttribute(f.getAttribute("attribute"), value.toString());
			else if ("true".equals(f.getAttribute("collection")))
				for (Object item : (Iterable<?>) value)
					elem.appendChild(writeValue(doc, f.getAttribute("element"), item));
			else
				elem.appendChild(writeValue(doc, f.getAttribute("element"), value));
		}
		return elem;
	}

	private Node writeValue(Document doc, String name, Object value) throws Exception {
		if (!isSimple(value.getClass()))
			return write(doc, name, value);
		Element elem = doc.createElement(name);
		elem.setTextContent(value.toString());
		return elem;
	}

	@SuppressWarnings("unchecked")
	private Object read(Class<?> type, Element elem) throws Exception {
		Object object = type.getDeclaredConstructor().newInstance();
		for (Element f : children(mapping(type), "field")) {
			String name = f.getAttribute("name");
			if (f.hasAttribute("attribute")) {
				if (elem.hasAttribute(f.getAttribute("attribute")))
					set(object, name, elem.getAttribute(f.getAttribute("attribute")), null);
			} else if ("true".equals(f.getAttribute("collection"))) {
				Class<?> item = Class.forName(f.getAttribute("type"));
				List<Object> list = (List<Object>) getter(type, name).invoke(object);
				for (Element e : children(elem, f.getAttribute("element")))
					list.add(isSimple(item) ? convert(e.getTextContent(), item) : read(item, e));
			} else {
				List<Element> found = children(elem, f.getAttribute("element"));
				if (!found.isEmpty())
					set(object, name, found.get(0).getTextContent(), found.get(0));
			}
		}
		return object;
	}

	// elem != null: the value comes from an element (a simple value from its text, else a mapped bean)
	private void set(Object object, String name, String text, Element elem) throws Exception {
		String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (Method m : object.getClass().getMethods())
			if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
				Class<?> type = m.getParameterTypes()[0];
				m.invoke(object, elem == null || isSimple(type) ? convert(text, type) : read(type, elem));
				return;
			}
		throw new NoSuchMethodException(object.getClass().getName() + "." + setter);
	}

	private Method getter(Class<?> type, String name) throws Exception {
		String n = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		try {
			return type.getMethod("get" + n);
		} catch (NoSuchMethodException e) {
			return type.getMethod("is" + n);
		}
	}

	private Element mapping(Class<?> type) {
		for (Class<?> c = type; c != null; c = c.getSuperclass())
			if (classes.containsKey(c))
				return classes.get(c);
		throw new IllegalArgumentException("No mapping for " + type.getName());
	}

	private static boolean isSimple(Class<?> type) {
		return type.isPrimitive() || type == String.class || type == Boolean.class || Number.class.isAssignableFrom(type);
	}

	private static Object convert(String text, Class<?> type) {
		if (type == String.class)
			return text;
		if (type == int.class || type == Integer.class)
			return Integer.valueOf(text.trim());
		if (type == long.class || type == Long.class)
			return Long.valueOf(text.trim());
		if (type == double.class || type == Double.class)
			return Double.valueOf(text.trim());
		if (type == boolean.class || type == Boolean.class)
			return Boolean.valueOf(text.trim());
		throw new IllegalArgumentException("Not a simple type: " + type.getName());
	}

	static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).getTagName().equals(name))
				list.add((Element) n);
		return list;
	}

	private static DocumentBuilder builder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}
}
