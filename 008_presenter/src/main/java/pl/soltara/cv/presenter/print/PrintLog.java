package pl.soltara.cv.presenter.print;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import pl.soltara.cv.presenter.AvgCounter;
import pl.soltara.cv.presenter.config.LogViewerConfig;
import pl.soltara.cv.presenter.flowcontrol.FlowControl;
import pl.soltara.utils.lang.Lang;

/**
 * Wydruk wykresu logow: jednego dnia, dni srednich lub zakresu dat
 */
public class PrintLog implements Printable {

	private static int DATA_L = 15;
	private static int DAY    = (60/DATA_L) * 24;
	private static String[] DAYS = {"graph_day", "graph_monday", "graph_tuesday", "graph_wednesday",
	                                "graph_thursday", "graph_friday", "graph_saturday", "graph_sunday"};

	private FlowControl       flow;
	private int               p;            // 0 - jeden dzien, 1 - dzien sredni, 2 - zakres dat
	private boolean[]         options;      // kolor, statystyki, legenda, numery stron, wartosci slupkow
	private boolean[]         avgDay;       // dzien sredni: kazdy dzien, pon. .. niedz.
	private boolean[]         draw;         // srednia wejsc, przejscia, alarmy, falszywe alarmy, brak danych
	private boolean           scaleTime;
	private boolean           scaleWidth;
	private int               scaleT;       // dlugosc slupka w przedzialach 15 min
	private int               scaleW;       // liczba stron na szerokosc wykresu
	private GregorianCalendar date, lowDate, highDate, bottomDate, topDate;

	/**
	 * Czesc wydruku - wykres jednego przeplywu
	 */
	private class Part {
		FlowControl flow;
		int from, to;
		String title;
		boolean avg;

		Part(FlowControl flow, int from, int to, String title, boolean avg) {
			this.flow = flow;
			this.from = from;
			this.to = to;
			this.title = title;
			this.avg = avg;
		}
	}

	public PrintLog() {
		LogViewerConfig conf = LogViewerConfig.get();
		p = conf.getPrintOpt();
		options = conf.getPrintOptions().clone();
		avgDay = conf.getPrintAvgDay().clone();
		draw = conf.getPrintDraw().clone();
		scaleTime = conf.isPrintScaleTime();
		scaleWidth = conf.isPrintScaleWidth();
		scaleT = conf.getPrintScaleTime();
		scaleW = conf.getPrintScaleWidth();
		GregorianCalendar now = new GregorianCalendar();
		date = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		lowDate = date;
		bottomDate = date;
		setHighDate(date);
	}

	private ArrayList<Part> getParts() {
		ArrayList<Part> parts = new ArrayList<Part>();
		if (flow == null || flow.length() == 0) return parts;
		Lang lang = LogViewerConfig.getLang();
		if (p == 0) {
			int from = flow.getSlot(date.getTimeInMillis());
			if (from >= 0) parts.add(new Part(flow, from, Math.min(from + DAY, flow.length()), format(date), false));
		} else if (p == 1) {
			for (int i = 0; i < avgDay.length; i++) {
				if (avgDay[i]) {
					parts.add(new Part(AvgCounter.countAvg(flow, i), 0, DAY, lang.get("graph_average") + " - " + lang.get(DAYS[i]), true));
				}
			}
		} else {
			int from = Math.max(flow.getSlot(bottomDate.getTimeInMillis()), 0);
			int to = flow.getSlot(topDate.getTimeInMillis());
			if (to < 0) to = flow.length();
			GregorianCalendar last = (GregorianCalendar)topDate.clone();
			last.add(Calendar.DAY_OF_MONTH, -1);
			if (from < to) parts.add(new Part(flow, from, to, format(bottomDate) + " - " + format(last), false));
		}
		return parts;
	}

	private int getPagesPerPart() {
		return (scaleWidth && scaleW > 0) ? scaleW : 1;
	}

	/**
	 * @param g - nie uzywany (moze byc null)
	 * @return liczba stron wydruku
	 */
	public int getPageCount(Graphics2D g, PageFormat pf) {
		return getParts().size() * getPagesPerPart();
	}

	private int getDataC(Part part) {
		if (scaleTime) return scaleT;
		if (part.to - part.from > 14 * DAY) return 96;
		if (part.to - part.from > 3 * DAY) return 12;
		return 4;
	}

	public int print(Graphics g, PageFormat pf, int page) {
		ArrayList<Part> parts = getParts();
		int pagesPerPart = getPagesPerPart();
		if (page < 0 || page >= parts.size() * pagesPerPart) return NO_SUCH_PAGE;
		Part part = parts.get(page / pagesPerPart);
		int seg = page % pagesPerPart;
		Lang lang = LogViewerConfig.getLang();

		Graphics2D g2 = (Graphics2D)g.create();
		g2.translate(pf.getImageableX(), pf.getImageableY());
		int w = (int)pf.getImageableWidth();
		int h = (int)pf.getImageableHeight();
		Font font = new Font("SansSerif", Font.PLAIN, 8);
		g2.setFont(font.deriveFont(Font.BOLD, 12f));
		g2.setColor(Color.BLACK);
		g2.drawString(part.title, 0, 14);
		if (LogViewerConfig.get().getLastCard() != null) {
			String alias = LogViewerConfig.get().getLastCard().getAlias();
			g2.drawString(alias, w - g2.getFontMetrics().stringWidth(alias), 14);
		}
		g2.setFont(font);
		FontMetrics fm = g2.getFontMetrics();
		int line = fm.getHeight();

		// uklad strony
		int bottom = h;
		if (options[3]) bottom -= line + 4;
		int keyY = bottom;
		if (options[2]) bottom -= line + 8;
		int statY = bottom;
		if (options[1]) bottom -= 3 * line + 8;
		int graphTop = 30 + line;
		int graphBottom = bottom - (part.avg ? 1 : 2) * line - 8;

		// wartosci slupkow
		int dataC = getDataC(part);
		int count = (part.to - part.from + dataC - 1) / dataC;
		int perPage = (count + pagesPerPart - 1) / pagesPerPart;
		int first = seg * perPage;
		int last = Math.min(first + perPage, count);
		int[][] values = new int[Math.max(last - first, 0)][3];
		int max = 0;
		for (int b = first; b < last; b++) {
			int slot = part.from + b * dataC;
			int[] v = values[b - first];
			v[0] = draw[0] ? value(part, 0, slot, dataC) : (draw[1] ? value(part, 1, slot, dataC) : 0);
			v[1] = draw[2] ? value(part, 2, slot, dataC) : 0;
			v[2] = draw[3] ? value(part, 3, slot, dataC) : 0;
			max = Math.max(max, v[0] + v[1] + v[2]);
		}
		int step = 1;
		while (step * 10 < max) step *= 10;
		if (max / step < 2) step /= 5;
		else if (max / step < 5) step /= 2;
		if (step <= 0) step = 1;
		int top = ((max / step) + 1) * step;

		// os Y
		int left = fm.stringWidth("" + top) + 6;
		int gw = w - left;
		int gh = graphBottom - graphTop;
		Stroke stroke = g2.getStroke();
		for (int value = 0; value <= top; value += step) {
			int y = graphBottom - (int)((long)gh * value / top);
			g2.setColor(Color.LIGHT_GRAY);
			g2.setStroke(new BasicStroke(0.5f));
			g2.drawLine(left, y, w, y);
			g2.setColor(Color.BLACK);
			g2.setStroke(stroke);
			g2.drawString("" + value, left - 4 - fm.stringWidth("" + value), y + fm.getAscent() / 2);
		}
		g2.drawLine(left, graphTop, left, graphBottom);
		g2.drawLine(left, graphBottom, w, graphBottom);

		// slupki
		Color[] colors = LogViewerConfig.get().getGraphC();
		double barW = values.length > 0 ? (double)gw / values.length : gw;
		int label = part.avg ? fm.stringWidth("00:00") : fm.stringWidth("00/00/0000");
		int every = Math.max(1, (int)Math.ceil((label + 4) / barW));
		for (int i = 0; i < values.length; i++) {
			int x = left + (int)(i * barW);
			int bw = Math.max(1, (int)(barW * 0.8));
			int[] v = values[i];
			if (draw[4] && v[0] + v[1] + v[2] == 0) {
				g2.setColor(color(colors[2]));
				g2.fillRect(x, graphTop, (int)Math.ceil(barW), gh);
			}
			int base = graphBottom;
			Color[] bars = {colors[draw[0] ? 4 : 5], colors[6], colors[7]};
			for (int j = 0; j < 3; j++) {
				int bh = (int)((long)gh * v[j] / top);
				if (bh > 0) {
					g2.setColor(color(bars[j]));
					g2.fillRect(x, base - bh, bw, bh);
					g2.setColor(Color.BLACK);
					g2.drawRect(x, base - bh, bw, bh);
				}
				base -= bh;
			}
			g2.setColor(Color.BLACK);
			if (options[4] && v[0] + v[1] + v[2] > 0 && fm.stringWidth("" + (v[0] + v[1] + v[2])) <= barW) {
				String s = "" + (v[0] + v[1] + v[2]);
				g2.drawString(s, x + (bw - fm.stringWidth(s)) / 2, base - 2);
			}
			if (i % every == 0) {
				GregorianCalendar d = slotDate(part, part.from + (first + i) * dataC);
				g2.drawLine(x, graphBottom, x, graphBottom + 3);
				int y = graphBottom + 3 + fm.getAscent();
				if (!part.avg) {
					g2.drawString(format(d), x, y);
					y += line;
				}
				g2.drawString(d.get(Calendar.HOUR_OF_DAY) + ":" + (d.get(Calendar.MINUTE) < 10 ? "0" : "") + d.get(Calendar.MINUTE), x, y);
			}
		}

		// statystyki calej czesci
		if (options[1]) {
			int passes = 0, alarms = 0, falarms = 0;
			if (part.avg) {
				passes = part.flow.getAllPasses();
				alarms = part.flow.getAllAlarms();
				falarms = part.flow.getAllFAlarms();
			} else {
				for (int s = part.from; s < part.to; s++) {
					passes += part.flow.getPassesIn(s, 1);
					alarms += part.flow.getAlarmsIn(s, 1);
					falarms += part.flow.getFAlarmsIn(s, 1);
				}
			}
			int y = statY - 3 * line;
			g2.drawString(lang.get("graph_people") + " : " + (passes / 2), 0, y);
			g2.drawString(lang.get("graph_alarms") + " : " + alarms, 0, y + line);
			g2.drawString(lang.get("graph_falarms") + " : " + falarms, 0, y + 2 * line);
		}

		// legenda
		if (options[2]) {
			String[] names = {lang.get("conf_cin"), lang.get("conf_cpass"), lang.get("conf_calarm"), lang.get("conf_cfalarm"), lang.get("conf_cnodata")};
			int[] ids = {4, 5, 6, 7, 2};
			int x = 0;
			for (int i = 0; i < names.length; i++) {
				if (draw[i]) {
					g2.setColor(color(colors[ids[i]]));
					g2.fillRect(x, keyY - line, line - 2, line - 2);
					g2.setColor(Color.BLACK);
					g2.drawRect(x, keyY - line, line - 2, line - 2);
					g2.drawString(names[i], x + line + 2, keyY - 3);
					x += line + fm.stringWidth(names[i]) + 15;
				}
			}
		}

		// numer strony
		if (options[3]) {
			String s = (page + 1) + " / " + (parts.size() * pagesPerPart);
			g2.drawString(s, (w - fm.stringWidth(s)) / 2, h - 2);
		}
		g2.dispose();
		return PAGE_EXISTS;
	}

	/** Wartosc slupka: 0 - srednia wejsc, 1 - przejscia, 2 - alarmy, 3 - falszywe alarmy */
	private int value(Part part, int kind, int slot, int len) {
		if (slot % len == 0 && slot + len <= part.to) return get(part.flow, kind, slot / len, len);
		int v = 0;
		for (int s = slot; s < slot + len && s < part.to; s++) {
			v += get(part.flow, kind, s, 1);
		}
		return v;
	}

	private int get(FlowControl f, int kind, int i, int len) {
		switch (kind) {
		case 0: return f.getAvgIn(i, len);
		case 1: return f.getPassesIn(i, len);
		case 2: return f.getAlarmsIn(i, len);
		default: return f.getFAlarmsIn(i, len);
		}
	}

	/** Data poczatku przedzialu (doba ma 96 przedzialow) */
	private GregorianCalendar slotDate(Part part, int slot) {
		GregorianCalendar d = part.flow.getStartDate();
		d.add(Calendar.DAY_OF_MONTH, slot / DAY);
		d.set(Calendar.HOUR_OF_DAY, (slot % DAY) * DATA_L / 60);
		d.set(Calendar.MINUTE, (slot % DAY) * DATA_L % 60);
		return d;
	}

	/** Kolor wydruku - odcien szarosci gdy wydruk nie jest kolorowy */
	private Color color(Color c) {
		if (options[0]) return c;
		int v = (c.getRed() * 30 + c.getGreen() * 59 + c.getBlue() * 11) / 100;
		return new Color(v, v, v);
	}

	private static String format(GregorianCalendar d) {
		return d.get(Calendar.DAY_OF_MONTH) + "/" + (d.get(Calendar.MONTH) + 1) + "/" + d.get(Calendar.YEAR);
	}

	public void setFlow(FlowControl flow) {
		this.flow = flow;
		lowDate = flow.getStartDate();
		bottomDate = flow.getStartDate();
		date = flow.getStartDate();
	}

	public boolean[] getOptions() {
		return options;
	}

	public void setOptions(boolean[] options) {
		this.options = options;
	}

	public boolean[] getAvgDay() {
		return avgDay;
	}

	public void setAvgDay(int day, boolean print) {
		avgDay[day] = print;
	}

	public boolean[] getDraw() {
		return draw;
	}

	public void setDraw(boolean[] draw) {
		this.draw = draw;
	}

	public int getP() {
		return p;
	}

	public void setP(int p) {
		this.p = p;
	}

	public boolean isScaleTime() {
		return scaleTime;
	}

	public void setScaleTime(boolean scaleTime) {
		this.scaleTime = scaleTime;
	}

	public boolean isScaleWidth() {
		return scaleWidth;
	}

	public void setScaleWidth(boolean scaleWidth) {
		this.scaleWidth = scaleWidth;
	}

	public int getScaleT() {
		return scaleT;
	}

	public void setScaleT(int scaleT) {
		this.scaleT = scaleT;
	}

	public int getScaleW() {
		return scaleW;
	}

	public void setScaleW(int scaleW) {
		this.scaleW = scaleW;
	}

	/**
	 * Ustawia ostatni wczytany dzien (i koniec zakresu wydruku)
	 */
	public void setHighDate(GregorianCalendar highDate) {
		this.highDate = (GregorianCalendar)highDate.clone();
		topDate = (GregorianCalendar)highDate.clone();
		topDate.add(Calendar.DAY_OF_MONTH, 1);
	}

	public GregorianCalendar getHighDate() {
		return (GregorianCalendar)highDate.clone();
	}

	public GregorianCalendar getLowdate() {
		return (GregorianCalendar)lowDate.clone();
	}

	public GregorianCalendar getBottomDate() {
		return (GregorianCalendar)bottomDate.clone();
	}

	public void setBottomDate(GregorianCalendar bottomDate) {
		this.bottomDate = (GregorianCalendar)bottomDate.clone();
	}

	/**
	 * @return koniec zakresu wydruku (dzien po ostatnim drukowanym)
	 */
	public GregorianCalendar getTopdate() {
		return (GregorianCalendar)topDate.clone();
	}

	public void setTopdate(GregorianCalendar topDate) {
		this.topDate = (GregorianCalendar)topDate.clone();
	}

	public GregorianCalendar getDate() {
		return (GregorianCalendar)date.clone();
	}

	public void setDate(GregorianCalendar date) {
		this.date = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
	}
}
