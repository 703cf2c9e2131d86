package pl.soltara.cv.presenter.print;

import java.awt.Graphics;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Podglad wydruku ksiazki (Book) - podglad strony z MeConfig (013), ktory drukuje strony ksiazki
 */
public class PrintPreview extends pl.soltara.meconfig.print.PrintPreview {

	private static final long serialVersionUID = 1L;

	private BookPrintable pages;

	public PrintPreview(Book book) {
		this(new BookPrintable(book));
	}

	private PrintPreview(BookPrintable pages) {
		super(pages, pages.book.getNumberOfPages() > 0 ? pages.book.getPageFormat(0) : new PageFormat());
		this.pages = pages;
	}

	/**
	 * Zmienia podgladana ksiazke, pokazuje pierwsza strone
	 */
	public void setBook(Book book) {
		pages.book = book;
		setPage(0);
		repaint();
	}

	public int getAllPages() {
		return pages.book.getNumberOfPages();
	}

	public void setPage(int page) {
		flipPage(page - getCurrentPage());
	}

	/**
	 * Strony ksiazki jako jeden Printable
	 */
	private static class BookPrintable implements Printable {
		private Book book;

		BookPrintable(Book book) {
			this.book = book;
		}

		public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
			if (page < 0 || page >= book.getNumberOfPages()) return NO_SUCH_PAGE;
			return book.getPrintable(page).print(g, book.getPageFormat(page), page);
		}
	}
}
