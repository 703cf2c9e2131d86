package pl.soltara.meconfig.print;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JPanel;

/**
 * Podgląd jednej strony wydruku, przeskalowanej do wielkości panelu.
 */
public class PrintPreview extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private Printable book;
	private PageFormat pf;
	/** Numer pokazywanej strony (od 0) */
	private int page;
	
	public PrintPreview(Printable book, PageFormat pf) {
		this.book = book;
		this.pf = pf;
		this.page = 0;
		setBackground(Color.GRAY);
		setPreferredSize(new Dimension((int) pf.getWidth() / 2, (int) pf.getHeight() / 2));
	}
	
	public int getCurrentPage() {
		return page;
	}
	
	/** Przechodzi o delta stron, o ile taka strona istnieje.
	 * 
	 * @param delta liczba stron (ujemna - wstecz)
	 */
	public void flipPage(int delta) {
		int newPage = page + delta;
		if(newPage < 0)
			return;
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		try {
			if(book.print(g, pf, newPage) == Printable.PAGE_EXISTS) {
				page = newPage;
				repaint();
			}
		} catch (PrinterException e) {
			e.printStackTrace();
		} finally {
			g.dispose();
		}
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		double scale = Math.min((getWidth() - 20) / pf.getWidth(), (getHeight() - 20) / pf.getHeight());
		if(scale <= 0)
			return;
		int w = (int) (pf.getWidth() * scale), h = (int) (pf.getHeight() * scale);
		Graphics2D g2 = (Graphics2D) g.create((getWidth() - w) / 2, (getHeight() - h) / 2, w, h);
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, w, h);
		g2.scale(scale, scale);
		g2.setColor(Color.BLACK);
		try {
			book.print(g2, pf, page);
		} catch (PrinterException e) {
			e.printStackTrace();
		} finally {
			g2.dispose();
		}
	}
}
