/*
 * Paints a horizontal bar centred vertically in the panel, at most 8 pixels tall, shaded by two
 * mirrored vertical gradients running from Element.FOCUS_LOST at its edges to DARKER along the
 * middle.
 */
package pl.soltara.meconfig.components;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import pl.soltara.meconfig.elements.Element;

/***
 * JPanel wyglądem przypominający separator
 */
@SuppressWarnings("serial")
public class Separator extends JPanel {

	public static final Color DARKER = new Color(200, 205, 210);

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2 = (Graphics2D) g;
		// The bar is capped at 8 pixels; for a 20-pixel panel the upper half fills rows 6 to 9 and
		// the lower half fills rows 10 to 13.
		int height = getHeight() > 8 ? 8 : getHeight();
		GradientPaint paint = new GradientPaint(0, getHeight() / 2 - height / 2, Element.FOCUS_LOST, 0, getHeight() / 2,
				DARKER, true);
		g2.setPaint(paint);
		g2.fillRect(0, getHeight() / 2 - height / 2, getWidth(), height / 2);
		paint = new GradientPaint(0, getHeight() / 2, DARKER, 0, getHeight() / 2 + height / 2, Element.FOCUS_LOST, true);
		g2.setPaint(paint);
		g2.fillRect(0, getHeight() / 2, getWidth(), height / 2);

	}
}
