package pl.soltara.utils;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * <p>Etykieta łamiąca tekst w wiersze nie szersze niż {@link #setMaxWidth(int)},
 * z możliwością wyjustowania wierszy.</p>
 */
public class JMultilineLabel extends JComponent {
	private static final long serialVersionUID = 1L;

	private String text = "";
	private int maxWidth = 200;
	private boolean justified = false;

	public JMultilineLabel() {
		setOpaque(false);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		revalidate();
		repaint();
	}

	public String getText() {
		return text;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
		revalidate();
	}

	public void setJustified(boolean justified) {
		this.justified = justified;
		repaint();
	}

	/**
	 * Dzieli tekst na wiersze (każdy wiersz to lista słów).
	 */
	private List<List<String>> lines(FontMetrics fm, int width) {
		List<List<String>> lines = new ArrayList<List<String>>();
		for (String par : text.split("\n")) {
			List<String> line = new ArrayList<String>();
			int w = 0;
			for (String word : par.trim().split("\\s+")) {
				int ww = fm.stringWidth(word);
				int sp = line.isEmpty() ? 0 : fm.stringWidth(" ");
				if (!line.isEmpty() && w + sp + ww > width) {
					lines.add(line);
					line = new ArrayList<String>();
					w = 0;
					sp = 0;
				}
				line.add(word);
				w += sp + ww;
			}
			line.add(null); // koniec akapitu - wiersza nie justujemy
			lines.add(line);
		}
		return lines;
	}

	@Override
	public Dimension getPreferredSize() {
		Insets in = getInsets();
		FontMetrics fm = getFontMetrics(getFont());
		int n = lines(fm, maxWidth).size();
		return new Dimension(maxWidth + in.left + in.right, n * fm.getHeight() + in.top + in.bottom);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(getFont());
		g.setColor(getForeground());
		Insets in = getInsets();
		FontMetrics fm = g.getFontMetrics();
		int width = getWidth() - in.left - in.right;
		int y = in.top + fm.getAscent();
		for (List<String> line : lines(fm, Math.min(width, maxWidth))) {
			boolean last = line.get(line.size() - 1) == null;
			if (last)
				line = line.subList(0, line.size() - 1);
			int words = 0;
			for (String s : line)
				words += fm.stringWidth(s);
			double gap = fm.stringWidth(" ");
			if (justified && !last && line.size() > 1)
				gap = (double) (Math.min(width, maxWidth) - words) / (line.size() - 1);
			double x = in.left;
			for (String s : line) {
				g.drawString(s, (int) x, y);
				x += fm.stringWidth(s) + gap;
			}
			y += fm.getHeight();
		}
	}
}
