package pl.soltara.sot.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.border.Border;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.ParagraphView;

/**
 * Akapit z tłem i ramką ustawionymi przez {@link ExtendedStyleConstants}.
 */
class ExtendedParagraphView extends ParagraphView {

	public ExtendedParagraphView(Element elem) {
		super(elem);
	}

	@Override
	public void paint(Graphics g, Shape allocation) {
		Rectangle r = allocation instanceof Rectangle ? (Rectangle) allocation : allocation.getBounds();
		AttributeSet attrs = getAttributes();
		Color bg = ExtendedStyleConstants.getParagraphBackground(attrs);
		if (bg != null) {
			g.setColor(bg);
			g.fillRect(r.x, r.y, r.width, r.height);
		}
		Border border = ExtendedStyleConstants.getParagraphBorder(attrs);
		if (border != null) {
			border.paintBorder(null, g, r.x, r.y, r.width, r.height);
		}
		super.paint(g, allocation);
	}
}
