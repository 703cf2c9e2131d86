/*
 * Stand-in: a small replacement for FormLayoutMaker's LayoutConstraintsManager
 * (org.mlc.swing.layout), which is not published anywhere. Only the members this project
 * calls. It reads the layout XML that FormLayoutMaker writes,
 *   <containers><container name columnSpecs rowSpecs>
 *     <cellconstraints name gridX gridY gridWidth gridHeight horizontalAlignment
 *       verticalAlignment topInset bottomInset rightInset leftInset/>...
 * and builds a JGoodies FormLayout for a container; its components are added under the
 * names of their constraints: container.add(component, "name").
 */
package org.mlc.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

public class LayoutConstraintsManager {

	private final Document document;

	private LayoutConstraintsManager(Document document) {
		this.document = document;
	}

	public static LayoutConstraintsManager getLayoutConstraintsManager(InputStream stream) {
		try {
			return new LayoutConstraintsManager(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream));
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read the layout", e);
		}
	}

	/**
	 * @param name
	 *            the name of the container element in the layout XML
	 */
	public LayoutManager createLayout(String name, Container container) {
		NodeList list = document.getElementsByTagName("container");
		for (int i = 0; i < list.getLength(); i++) {
			Element elem = (Element) list.item(i);
			if (elem.getAttribute("name").equals(name))
				return new NamedFormLayout(elem);
		}
		throw new IllegalArgumentException("No layout for container " + name);
	}

	/**
	 * A FormLayout (final) that takes the names of constraints in the layout XML.
	 */
	private static class NamedFormLayout implements LayoutManager2 {

		private final Element container;
		private final FormLayout layout;

		NamedFormLayout(Element container) {
			this.container = container;
			layout = new FormLayout(container.getAttribute("columnSpecs"), container.getAttribute("rowSpecs"));
		}

		public void addLayoutComponent(Component comp, Object constraints) {
			NodeList list = container.getElementsByTagName("cellconstraints");
			for (int i = 0; i < list.getLength(); i++) {
				Element cc = (Element) list.item(i);
				if (cc.getAttribute("name").equals(constraints)) {
					CellConstraints cellConstraints = new CellConstraints(cc.getAttribute("gridX") + ", " + cc.getAttribute("gridY") + ", "
							+ cc.getAttribute("gridWidth") + ", " + cc.getAttribute("gridHeight") + ", "
							+ cc.getAttribute("horizontalAlignment") + ", " + cc.getAttribute("verticalAlignment"));
					cellConstraints.insets = new Insets(inset(cc, "topInset"), inset(cc, "leftInset"), inset(cc, "bottomInset"), inset(cc, "rightInset"));
					layout.addLayoutComponent(comp, cellConstraints);
					return;
				}
			}
			throw new IllegalArgumentException("No constraints for component " + constraints);
		}

		private static int inset(Element cc, String name) {
			String value = cc.getAttribute(name);
			return value.isEmpty() ? 0 : Integer.parseInt(value);
		}

		public void addLayoutComponent(String name, Component comp) {
			addLayoutComponent(comp, name);
		}

		public void removeLayoutComponent(Component comp) {
			layout.removeLayoutComponent(comp);
		}

		public Dimension preferredLayoutSize(Container parent) {
			return layout.preferredLayoutSize(parent);
		}

		public Dimension minimumLayoutSize(Container parent) {
			return layout.minimumLayoutSize(parent);
		}

		public Dimension maximumLayoutSize(Container target) {
			return layout.maximumLayoutSize(target);
		}

		public void layoutContainer(Container parent) {
			layout.layoutContainer(parent);
		}

		public float getLayoutAlignmentX(Container target) {
			return layout.getLayoutAlignmentX(target);
		}

		public float getLayoutAlignmentY(Container target) {
			return layout.getLayoutAlignmentY(target);
		}

		public void invalidateLayout(Container target) {
			layout.invalidateLayout(target);
		}
	}
}
