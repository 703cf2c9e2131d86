/*
 * Draws a horizontally scrollable stacked bar chart of time-bucketed counts taken from a
 * FlowControl, with a value scale on the left, date and time labels underneath, and a hover bubble
 * describing the bar under the mouse. Drawing goes into three off-screen images (plot, left scale,
 * bottom scale), and paint only copies them onto the panel. Setters that change data or layout
 * recompute the maximum, margins, scroll bar and scale as needed, then redraw through
 * M_Draw_Graph. Bar i starts near m_spc/2 + i*(m_data_w+m_spc) - m_x, so the scroll offset m_x,
 * bar width, gap and slots per bar m_data_c together fix every position. Each data slot covers
 * DATA_L minutes, and time labels are adjusted using isInWinterTime.
 */
package pl.soltara.cv.presenter.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

import pl.soltara.cv.presenter.config.LogViewerConfig;
import pl.soltara.cv.presenter.flowcontrol.FlowControl;
import pl.soltara.cv.presenter.images.LogViewerImages;
import pl.soltara.utils.Utils;

/**
 * Graph of pass log. Uses FlowControl to draw passes. 
 *
 */
public class LogGraph extends JPanel {
	
	/**
	 * Hit-tests the mouse against the bar stack and fills infobox, then repaints so paint can show
	 * or hide the bubble.
	 */
	private class MMotion extends MouseMotionAdapter {
		int x;
		int y;
		int y_s;
		int i; // x index
		int j; // bar index
		/**
		 * Row k holds segment k of the stack in data units: [0] is its base and [1] its height.
		 */
		int[][] h = new int[3][2]; // bars height
		
		@Override
		public void mouseMoved(MouseEvent e) {
			// Converts to plot coordinates, because the plot buffer starts after the left margin
			// m_lm.
			x = e.getX() - m_lm;
			y = e.getY();
			if (m_flow != null) {
				if (x > 0 && x < m_width && y > 0 && y < m_height) {
					// Inverts the bar layout to a bar index. For example, with width 14, gap 2,
					// m_x 300 and plot x 50, the index is (50-1+300)/16 = 21.
					i = (x - m_spc/2 + m_x)/(m_data_w+m_spc);
					// An index left of the first bar or past the data has nothing to describe, so
					// the bubble is hidden.
					if (i < 0 || i*m_data_c >= m_flow.length()) {
						infobox.show = false;
						LogGraph.this.repaint();
						return;
					}
					// Restores panel coordinates, because the bubble is placed relative to the
					// whole panel.
					x = x + m_lm;
					
					h[0][0] = 0;
					// Mirrors the stacking in M_Draw_Graph: average takes precedence over passes
					// as the base, then alarms, then FAlarms, each zero when hidden.
					h[0][1] = show[0] ? m_flow.getAvgIn(i,m_data_c) : (show[1] ? m_flow.getPassesIn(i, m_data_c) : 0);
					h[1][1] = show[2] ? m_flow.getAlarmsIn(i, m_data_c) : 0;
					h[2][1] = show[3] ? m_flow.getFAlarmsIn(i, m_data_c) : 0;
					// Each base is the top of the segment below it.
					for (j = 1; j < h.length; j++) h[j][0] = h[j-1][0] + h[j-1][1];
					
					// Maps pixel y to a data value, with the top equal to m_maxpass. For example,
					// with m_maxpass 253, m_height 506 and y 300, y_s = 253 - 150 = 103.
					y_s = m_maxpass - (int)( ((double)(y*m_maxpass)/(double)m_height) );
					// An empty stack reports "no data" wherever the cursor is in the column.
					if (h[h.length - 1][0] + h[h.length - 1][1] == 0) {
						info(x,y,i,-1);
					}
					else if (y_s >= h[0][0] && y_s < h[0][0] + h[0][1]) {
						info(x,y,i,h[0][1]);
					}
					else if (y_s >= h[1][0] && y_s < h[1][0] + h[1][1]) {
						info(x,y,i,h[1][1]);
					}
					else if (y_s >= h[2][0] && y_s < h[2][0] + h[2][1]) {
						info(x,y,i,h[2][1]);
					}
					
					else if (y_s > h[h.length - 1][0] + h[h.length - 1][1]) {
						LogGraph.this.infobox.show = false;
					}
				}
				else {
					LogGraph.this.infobox.show = false;
				}
				LogGraph.this.repaint();
			}
		}
		
		/**
		 * Fills the bubble with the bar's start time, its date and a value text; val -1 means no
		 * data and -2 means the hour skipped at the spring clock change.
		 */
		private void info(int x, int y, int i, int val) {
			LogGraph.this.infobox.show = true;
			LogGraph.this.infobox.x = x;
			LogGraph.this.infobox.y = y;
			GregorianCalendar date = m_flow.getStartDate();
			// Steps back an hour when the series starts in winter time. The hour read after
			// advancing gets that hour added back if the bar's own time is in winter time.
			if (isInWinterTime(date)[0]) date.add(Calendar.HOUR,-1);
			date.add(Calendar.MINUTE, i*m_data_c*DATA_L);
			int hour_int = date.get(Calendar.HOUR_OF_DAY);
			boolean[] winter_time = isInWinterTime(date);
			if (winter_time[0]) hour_int++;
			// The hour flagged by isInWinterTime[1] overrides the value with the time-change
			// message.
			if (winter_time[1]) val = -2;
			// Adding the winter hour back can give 24, which is shown as 0 on the following day.
			if (hour_int == 24) {
				date.add(Calendar.DAY_OF_MONTH, 1);
				hour_int = 0;
			}
			
			LogGraph.this.infobox.hour = hour_int;
			LogGraph.this.infobox.minute = date.get(Calendar.MINUTE);
			LogGraph.this.infobox.date = ""+date.get(Calendar.DAY_OF_MONTH)+"/"+(date.get(Calendar.MONTH)+1)+"/"+date.get(Calendar.YEAR);
			if (val == -2) LogGraph.this.infobox.str = LogViewerConfig.getLang().get("graph_timech");
			if (val == -1) LogGraph.this.infobox.str = LogViewerConfig.getLang().get("graph_nodata");
			if (val >= 0) LogGraph.this.infobox.str = ""+val;
			LogGraph.this.infobox.avgTime = m_flow.getAvgTime(i, m_data_c);
		}
	}
	
	/**
	 * Dane dymka z wartoscia slupka wskazanego mysza
	 */
	private class Info {
		boolean show = false;
		int x;
		int y;
		int hour;
		int minute;
		String date = "";
		String str = "";
		/**
		 * Average time in seconds; drawInfo splits it into minutes and seconds and leaves it out
		 * when it is zero or less.
		 */
		int avgTime;
	}
	
	/**
	 * Minutes covered by one data slot; m_data_c slots make one bar.
	 */
	private static int DATA_L = 15;
	private static final long serialVersionUID = 1L;
	/**
	 * Series switches: 0 average, 1 passes, 2 alarms, 3 FAlarms, 4 shading of empty slots. setShow
	 * accepts only arrays of at least five entries.
	 */
	private boolean[] show;
	/**
	 * Indexes used: 0 and 1 background gradient and scale fill, 2 and 3 empty-slot shading, 4
	 * average, 5 passes, 6 alarms, 7 FAlarms.
	 */
	private Color[] m_colors;
	private BufferedImage m_buffer;
	private BufferedImage m_buf_scaley;
	private BufferedImage m_buf_scalex;
	private Info infobox;
	/**
	 * Data value at the top of the plot: the summed series maxima plus about 1% headroom.
	 */
	private int m_maxpass;
	private int m_data_w;
	private int m_data_c;
	/**
	 * Total pixel width of all bars; it is the scroll bar maximum, and scrolling is needed when it
	 * exceeds m_width.
	 */
	private int m_data_width;
	/**
	 * Horizontal scroll offset in pixels, kept equal to the scroll bar value by the methods that
	 * change it.
	 */
	private int m_x;
	private int m_xscale;
	private int m_yscale;
	private int m_lm;
	private int m_rm;
	private int m_bm;
	private int m_width;
	private int m_height;
	private int m_spc;
	private boolean m_day_avg;
	private JScrollBar m_scrl;
	private FlowControl m_flow;
	private ImageIcon mecoShadow = LogViewerImages.get(11);
	
	public LogGraph(Color[] colors, JScrollBar scroll) {
		super();
		infobox = new Info();
		// Hides the bubble when the cursor leaves, because mouseMoved is no longer called to clear
		// it.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				infobox.show = false;
				LogGraph.this.repaint();
			}
		});
		addMouseMotionListener(new MMotion());
		m_scrl = scroll;
		M_setMargins();
		m_data_w = 14;
		m_data_c = 1;
		m_data_width = 0;
		m_spc = 3;
		m_colors = colors;
		m_yscale = 1;
		m_xscale = 1;
		m_day_avg = false;
		
		// Buffers are sized to the panel, so a resize rebuilds them and redraws.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				M_setMargins();
				M_setScroll();
				M_Draw_Graph(m_buffer.getGraphics());
				LogGraph.this.repaint();
			}
		});
	}
	
	/**
	 * Zero resets the bar width to 14 and other values adjust it. A result clamped to 1..50
	 * returns without any redraw.
	 */
	public void setZoom(int i) {
		if (i == 0) m_data_w = 14;
		else m_data_w += i;
		boolean change = true;
		if (m_data_w < 1) {
			m_data_w = 1;
			change = false;
		}
		if (m_data_w > 50) {
			m_data_w = 50;
			change = false;
		}
		if (!change) return;
		
		// The gap is a fifth of the bar width, at least 1: for example, width 14 gives gap 2.
		m_spc = m_data_w/5;
		if (m_spc <= 0) m_spc = 1;
		
		if (m_flow != null) {
			int old_width = m_data_width;
			// For example, 96 slots, m_data_c 1, width 14 and gap 2 give 96*16 + 1 = 1537 pixels.
			m_data_width = ((m_flow.length()/m_data_c)*(m_data_w+m_spc)) + m_spc/2;
			if (m_data_width > m_width) {
				// change width
				if (m_data_width - ((int)( ( ((double)m_data_width) / ((double)old_width) ) * m_x)) > m_width) {
					m_x = (int)( ( ((double)m_data_width) / ((double)old_width) ) * m_x);
					if (i > 0 && m_x != 0) m_x = m_x + 1;
				}
				else {
					m_x = m_data_width - m_width;
				}
			}
			else {
				m_x = 0;
			}
			// now, m_data_width is scrollbar maximum value
			int temp = m_x;
			m_scrl.setMaximum(m_data_width);
			m_x = temp;
			m_scrl.setValue(m_x);
			setMax();
			M_setXscale();
			M_setMargins();
			M_setScroll();
			M_Draw_Graph(m_buffer.getGraphics());
			repaint();
		}
	}
	
	/**
	 * The three buffers are copied into their regions: plot right of the left margin, scale in the
	 * margin, time labels across the bottom.
	 */
	public void paint(Graphics g) {
		g.drawImage(m_buffer,
				m_lm, 0, getWidth()-m_rm, getHeight()-m_bm,
				0, 0, m_width, m_height, this);
		g.drawImage(m_buf_scaley,
				0, 0, m_lm, getHeight()-m_bm,
				0, 0, m_lm, m_height, this);
		g.drawImage(m_buf_scalex,
				0, getHeight()-m_bm, getWidth(), getHeight(),
				0, 0, m_width+m_lm, m_bm, this);
		if (infobox.show) drawInfo((Graphics2D)g);
	}
	
	/**
	 * Builds the bubble lines (value, date, average time, time range), sizes a rounded box to the
	 * widest one and keeps it inside the panel.
	 */
	private void drawInfo(Graphics2D g2) {
		FontRenderContext font = g2.getFontRenderContext();
		String h_str = ""+infobox.hour+":";
		if (infobox.minute < 10) h_str += "0"; 
		h_str += infobox.minute+" - ";
		// For one or two slots per bar, the range end is start plus m_data_c*15 minutes. For
		// example, 10:45 with 2 slots gives 10:45 - 11:15.
		if (m_data_c < 3) {
			int h2 = infobox.hour;
			int m2 = infobox.minute;
			m2 += m_data_c*DATA_L;
			if (m2 >= 60) {
				h2++;
				m2 -= 60; 
			}
			h_str += h2+":";
			if (m2 < 10) h_str += "0";
			h_str += m2;
		}
		else if (m_data_c < 96) {
			int h2 = infobox.hour;
			if (m_data_c == 4) h2++;
			if (m_data_c == 12) h2+=3;
			h_str += h2+":";
			if (infobox.minute < 10) h_str += "0";
			h_str += infobox.minute;
		}
		else if (m_data_c == 96) {
			h_str += (infobox.hour+24)+":";
			if (infobox.minute < 10) h_str += "0";
			h_str += infobox.minute;
		}
		else {
			String[] dmy = infobox.date.split("/");
			GregorianCalendar date = new GregorianCalendar();
			date.set(Integer.parseInt(dmy[2]), Integer.parseInt(dmy[1])-1, Integer.parseInt(dmy[0]));
			date.add(Calendar.DAY_OF_YEAR, 7);
			h_str = ""+date.get(Calendar.DAY_OF_MONTH)+"/"+(date.get(Calendar.MONTH)+1)+"/"+date.get(Calendar.YEAR);
		}
		String avgTime = "";
		// For example, 125 seconds gives "2 min. " followed by the formatted remainder 5 and " s.
		// ".
		if (infobox.avgTime > 0) {
			if (infobox.avgTime/60 > 0) avgTime += ""+(infobox.avgTime/60)+" min. ";
			avgTime += Utils.format(infobox.avgTime % 60,10)+" s. ";
		}
		
		TextLayout info = new TextLayout(LogViewerConfig.getLang().get("graph_value")+" : "+infobox.str, g2.getFont(), font);
		TextLayout date = new TextLayout(LogViewerConfig.getLang().get("graph_date")+" : "+infobox.date, g2.getFont(), font);
		TextLayout hour = new TextLayout(h_str, g2.getFont(), font);
		TextLayout avg = null;
		if (!avgTime.isEmpty()) avg = new TextLayout(avgTime, g2.getFont(), font);
		// In day-average mode only the value and time lines are measured and drawn.
		double max = info.getBounds().getWidth();
		if (!m_day_avg) {
			if (max < date.getBounds().getWidth()) max = date.getBounds().getWidth();
			if (avg != null && max < avg.getBounds().getWidth()) max = avg.getBounds().getWidth();
		}
		if (max < hour.getBounds().getWidth()) max = hour.getBounds().getWidth();
		// Three pixels of padding on each side and between lines.
		int width = (int)Math.ceil(max) + 6;
		int height = (int)Math.ceil(info.getBounds().getHeight()+hour.getBounds().getHeight()) + 9;
		if (!m_day_avg) {
			height += date.getBounds().getHeight() + 3;
			if (avg != null) height += avg.getBounds().getHeight() + 3;
		}
		int x = 0;
		int y = 0;
		// Placed right of and below the cursor when it fits, otherwise flipped to the left or
		// above.
		if (infobox.x + 15 + width < getWidth()) // right side
			x = infobox.x + 10;
		else
			x = infobox.x - 1 - width;
		if (infobox.y + 5 + height < getHeight()) // down side
			y = infobox.y + 3;
		else
			y = infobox.y-1 - height;
		g2.setColor(new Color(150,150,200,200));
		g2.fillRoundRect(x, y, width, height, 10, 10);
		g2.setColor(Color.BLACK);
		// Each line is centred in the box and advances by its own height plus 3; the time range is
		// drawn last.
		float txt_x = (float)(x + ((width - info.getBounds().getWidth())/2.0));
		float txt_h = (float)(y + info.getBounds().getHeight() + 3.0);
		info.draw(g2, txt_x, txt_h);
		if (!m_day_avg) {
			txt_x = (float) (x + ((width-date.getBounds().getWidth())/2.0));
			txt_h += date.getBounds().getHeight() + 3;
			date.draw(g2, txt_x, txt_h);
			if (avg != null) {
				txt_x = (float) (x + ((width-avg.getBounds().getWidth())/2.0));
				txt_h += avg.getBounds().getHeight() + 3;
				avg.draw(g2,txt_x, txt_h);
			}
		}
		txt_x = (float) (x + ((width-hour.getBounds().getWidth())/2.0));
		txt_h = (float) (txt_h + ((hour.getBounds().getHeight() + 3.0)));
		hour.draw(g2, txt_x, txt_h);
	}


	/**
	 * Returns null for an id past the end of the palette.
	 */
	public Color getColor(int id) {
		if (id < m_colors.length) return m_colors[id];
		return null;
	}
	
	/**
	 * The arguments are not used; margins and buffers are recomputed from the panel's current
	 * size.
	 */
	public void setSizes(int w, int h) {
		M_setMargins();
		M_Draw_Graph(m_buffer.getGraphics());
		repaint();
	}
	
	/**
	 * datac must be positive, because it divides the data length and the offset.
	 */
	public void setDataC(int datac) {
		m_data_c = datac;
		// Index of the first visible bar under the current layout, used to keep the same position
		// after regrouping.
		int i = ((m_x - m_spc/2)/(m_data_w+m_spc)) * m_data_c;
		i = i / m_data_c;
		if (m_flow != null) {
			m_data_width = ((m_flow.length()/m_data_c)*(m_data_w+m_spc)) + m_spc/2;
			if (m_data_width > m_width) {
				// change width
				if (m_data_width - m_spc/2 - i*(m_data_w+m_spc) > m_width) {
					m_x = m_spc/2 + i*(m_data_w+m_spc);
					m_scrl.setValue(m_x);
				}
				else {
					m_x = m_data_width - m_width;
					m_scrl.setValue(m_x);
				}
			}
			else {
				m_x = 0;
				m_scrl.setValue(m_x);
			}
			setMax();
			M_setMargins();
			M_setScroll();
			M_setScale();
		}
		M_Draw_Graph(m_buffer.getGraphics());
		repaint();
	}
	
	/**
	 * getMax returns per-series maxima for the current grouping and show flags; their sum is the
	 * height of the tallest possible stack.
	 */
	private void setMax() {
		int counts[] = new int[4];
		counts = m_flow.getMax(m_data_c, show);
		int max = 0;
		int len = 0;
		for (int j = 0; j < counts.length; j++) {
			max += counts[j];
		}
		len += len > 0 ? 1 : 0;
		m_maxpass = max;
		// For example, a sum of 250 gives 250 + 3 = 253.
		m_maxpass = m_maxpass + (int)Math.ceil( ((double)m_maxpass / 100.0 ) ); // add a bit space above the highest bar
	}
	
	public void setFlow(FlowControl ctrl, boolean day_avg) {
		// Clearing the flow calls delete on the old one before dropping it; replacing it with
		// another non-null flow does not.
		if (ctrl == null && m_flow != null) { m_flow.delete(); }
		m_day_avg = day_avg;
		m_flow = ctrl;
		m_x = 0;
		m_scrl.setValue(0);
		if (m_flow != null) {
			setMax();
			m_data_width = ((m_flow.length()/m_data_c)*(m_data_w+m_spc)) + m_spc/2;
			M_setMargins();
			M_setScroll();
			M_setScale();
			M_Draw_Graph(m_buffer.getGraphics());
			repaint();
		}
		else {
			m_data_width = 0;
			m_maxpass = 0;
			M_setMargins();
			M_setScroll();
			M_Draw_Graph(m_buffer.getGraphics());
			repaint();
		}
	}

	public int getDataWidth() {
		return m_data_width;
	}

	public int getGraphWidth() {
		return m_width;
	}

	/**
	 * Called with a new scroll offset; only redraws, because scale and margins do not depend on
	 * the position.
	 */
	public void setX(int x) {
		m_x = x;
		M_Draw_Graph(m_buffer.getGraphics());
		repaint();
	}

	public void setColors(Color[] colors) {
		m_colors = colors;
		M_Draw_Graph(m_buffer.getGraphics());
		repaint();
	}

	/**
	 * Shorter arrays are ignored, because M_Draw_Graph reads index 4.
	 */
	public void setShow(boolean[] show) {
		if (show.length >= 5) {
			this.show = show;
			if (m_flow != null)
				setMax();
			M_setScale();
			M_setMargins();
			M_Draw_Graph(m_buffer.getGraphics());
			repaint();
		}
	}
	
	/**
	 * With data and at least one series shown, the left margin fits the widest scale label and the
	 * bottom margin holds two label rows. Without them there are no margins. Buffers are then
	 * reallocated to the new sizes.
	 */
	private void M_setMargins() {
		if (m_flow != null) {
			m_rm = 0;
			boolean is = false;
			for (int i = 0; i < show.length && !is; i++) {
				is = is || show[i];
			}
			if (is) {
				Graphics2D g2 = (Graphics2D)getGraphics();
				FontRenderContext font = g2.getFontRenderContext();
				int value = 0;
				while (value < m_maxpass) value += m_yscale;
				TextLayout txt = new TextLayout(""+value, g2.getFont(), font);
				m_lm = (int)txt.getBounds().getWidth() + 10;
				// Room for a date row at y 17 and a time row at y 34 in M_DrawXScale.
				m_bm = 35;
			}
			else {
				m_lm = 0;
				m_bm = 0;
			}
		}
		else {
			m_rm = 0;
			m_lm = 0;
			m_bm = 0;
		}
		m_width = getWidth() - m_lm - m_rm;
		m_height = getHeight() - m_bm;
		// A panel too small for the margins gets 1x1 buffers and zero plot size, so later drawing
		// has valid images to use.
		if (m_width > 0 && m_height > 0) {
			m_buffer = new BufferedImage(m_width, m_height, BufferedImage.TYPE_INT_RGB);
			if (m_lm > 0) m_buf_scaley = new BufferedImage(m_lm, m_height, BufferedImage.TYPE_INT_RGB);
			else m_buf_scaley = new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB);
			
			if (m_bm > 0) m_buf_scalex = new BufferedImage(m_width+m_lm,m_bm,BufferedImage.TYPE_INT_RGB);
			else m_buf_scalex = new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB);
		}
		else {
			m_width = 0;
			m_height = 0;
			m_buffer = new BufferedImage(1,1, BufferedImage.TYPE_INT_RGB);
			m_buf_scaley = new BufferedImage(1,1, BufferedImage.TYPE_INT_RGB);
			m_buf_scalex = new BufferedImage(1,1, BufferedImage.TYPE_INT_RGB);
		}
	}
	
	/**
	 * Picks a y step from the largest power of ten below m_maxpass, then divides it for few ticks.
	 * For example, 253 gives 100 with three steps, so the step becomes 50. 101 gives 100 with two
	 * steps, so it is divided by 5 and then by 2, giving 10.
	 */
	private void M_setScale() {
		m_yscale = 1;
		do m_yscale *= 10; while (m_yscale < m_maxpass);
		m_yscale /= 10;
		
		int value = 0;
		int i = 0;
		while (value < m_maxpass) {
			value += m_yscale;
			i++;
		}
		if (i <= 2) m_yscale /= 5;
		if (i <= 5) m_yscale /= 2;
		// Small maxima reduce the step to zero by integer division, so it is kept at least 1.
		if (m_yscale == 0) m_yscale = 1;
		M_setXscale();
	}
	
	/**
	 * Chooses how many bars lie between time labels, so labels are at least 120 pixels apart. For
	 * example, a 16-pixel pitch tries 2, 4 and 8, and stops at 8 (128 pixels).
	 */
	private void M_setXscale() {
		m_xscale = 2;
		int x_sc = 1;
		while (m_xscale*(m_data_w+m_spc) < 120) {
			m_xscale = x_sc*4;
			x_sc++;
		}
	}
	
	/**
	 * Draws the axis line, ticks and numbers into the left buffer, and a dashed grid line across
	 * the plot buffer for each step below m_maxpass.
	 */
	private void M_DrawYScale() {
		Graphics g = m_buf_scaley.getGraphics();
		Graphics2D g2 = (Graphics2D) m_buffer.getGraphics();
		g.setColor(m_colors[0]);
		g.fillRect(0,0,m_lm,m_height);
		
		int value = 0, height;
		g2.setColor(Color.GRAY);
		BasicStroke basicStroke=new BasicStroke(1.0f,BasicStroke.CAP_BUTT,
		            BasicStroke.JOIN_BEVEL, 1.0f,new float[]{4.0f,2.0f},0.0f);
		g2.setStroke(basicStroke);
		g.setColor(Color.BLACK);
		g.drawLine(m_lm-1, 0, m_lm-1, m_height);
		while (value < m_maxpass) {
			height = (int) ( m_height * (((double)value)/((double)m_maxpass)) );
			g.drawLine(m_lm-4, m_height-height, m_lm, m_height-height);
			g2.drawLine(0, m_height-height, m_width, m_height-height);
			// Zero sits on the bottom edge, so it is not shifted down like the other labels.
			if (value != 0)
				g.drawString(""+value, 0, m_height-height+5);
			else
				g.drawString(""+value, 0, m_height-height);
			value += m_yscale;
		}
	}
	
	/**
	 * Draws one tick and label every m_xscale bars, starting at a multiple of m_xscale at or
	 * before the view's left edge. Labels left of the buffer are clipped.
	 */
	private void M_DrawXScale() {
		Graphics g = m_buf_scalex.getGraphics();
		g.setColor(m_colors[0]);
		g.fillRect(0, 0, m_width+m_lm, m_bm);
		g.setColor(Color.BLACK);
		g.drawLine(0, 0, m_width+m_lm, 0);
		GregorianCalendar data = m_flow.getStartDate();
		int i = m_x / (m_xscale*(m_data_w+m_spc));
		i = i - i%m_xscale;
		// Applies the same winter-time shift as the bubble, so axis labels and the bubble agree.
		if (isInWinterTime(data)[0]) data.add(Calendar.HOUR, -1);
		int x = m_lm + m_spc/2 + i*(m_data_w+m_spc) - m_x;
		data.add(Calendar.MINUTE, i*m_data_c*DATA_L);
		String hour = "";
		// Stops past the right edge or one label step past the last bar.
		while (x < m_width+m_lm && i < m_flow.length()/m_data_c + m_xscale) {
			g.drawLine(x, 0, x, 4);
			int h = 17;
			int hour_int = data.get(Calendar.HOUR_OF_DAY);
			int day_int = data.get(Calendar.DAY_OF_MONTH);
			int month_int = data.get(Calendar.MONTH);
			int year_int = data.get(Calendar.YEAR);
			if (isInWinterTime(data)[0]) hour_int++;
			// An hour raised to 24 becomes 0, with the date read from a copy advanced one day, so
			// the running calendar stays on its step.
			if (hour_int == 24) {
				hour_int = 0;
				GregorianCalendar xx = (GregorianCalendar)data.clone();
				xx.add(Calendar.DAY_OF_MONTH, 1);
				day_int = xx.get(Calendar.DAY_OF_MONTH);
				month_int = xx.get(Calendar.MONTH);
				year_int = xx.get(Calendar.YEAR);
			}
			if (!m_day_avg) {
				g.drawString(""+day_int+"/"+(month_int+1)+"/"+year_int, x-30, h);
				h+=17;
			}
			hour = ""+hour_int+":";
			if (data.get(Calendar.MINUTE) < 10) hour += "0";
			hour+=data.get(Calendar.MINUTE);
			g.drawString(hour, x-15, h);
			i += m_xscale;
			x += m_xscale*(m_data_w+m_spc);
			data.add(Calendar.MINUTE, m_xscale*(m_data_c*DATA_L));
		}
	}
	
	/**
	 * Layer order matters: background, empty-slot shading, centred shadow image, scales with grid
	 * lines, then bars on top of the grid.
	 */
	private void M_Draw_Graph(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		g2.setPaint(new GradientPaint(0, 0, m_colors[0], 0, getHeight(), m_colors[1], true) );
		g2.fillRect(0,0,m_width,m_height);
		boolean is = false;
		for (int i = 0; i < show.length;i++)
			is = is || show[i];
		if (m_flow != null && is) {
			int h = 0;
			int[] values = new int[3];
			int x = 0;
			// First pass marks slots whose shown series sum to zero. Bars within one bar width
			// outside the view are still processed.
			for (int i = 0; i < m_flow.length()/m_data_c;i++) {
				x = m_spc/2 + i*(m_data_w+m_spc) - m_x;
				if (x+m_data_w >= 0 && x-m_data_w <= m_width) {
					h = 0;
					h = show[0] ? m_flow.getAvgIn(i,m_data_c) : (show[1] ? m_flow.getPassesIn(i, m_data_c) : 0);
					h += show[2] ? m_flow.getAlarmsIn(i,m_data_c) : 0;
					h += show[3] ? m_flow.getFAlarmsIn(i,m_data_c) : 0;
					if (show[4] && h == 0) drawEmpty(g,x);
				}
			}
			g.drawImage(mecoShadow.getImage(), (getWidth()-mecoShadow.getIconWidth())/2, (getHeight()-mecoShadow.getIconHeight())/5, null);
			M_DrawXScale();
			M_DrawYScale();
			for (int i = 0; i <= m_flow.length()/m_data_c;i++) {
				x = m_spc + i*(m_data_w+m_spc) - m_x;
				// With up to 12 slots per bar, a black strip marks every 96 slots, which is 24
				// hours of 15-minute slots.
				if (m_data_c <= 12 && i%(96/m_data_c) == 0) drawSeparator(g,x);
				if (x+m_data_w >= 0 && x-m_data_w <= m_width) {
					h = 0;
					values[0] = 0;
					// Average and passes are alternatives for the base segment. Alarms stack on
					// the base, and FAlarms stack on the running total h.
					if (show[0]) {
						values[0] = m_flow.getAvgIn(i,m_data_c);
						drawAvg(g,x,values[0]);
						h += values[0];
					}
					else if (show[1]) {
						values[0] = m_flow.getPassesIn(i, m_data_c);
						drawPass(g,x,values[0]);
						h+= values[0];
					}
					values[1] = 0;
					if (show[2]) {
						values[1] = m_flow.getAlarmsIn(i,m_data_c);
						if (values[1] != 0) {
							drawAlarm(g, x, values[1], values[0]);
							h += values[1];
						}
					}
					values[2] = 0;
					if (show[3]) {
						values[2] = m_flow.getFAlarmsIn(i,m_data_c);
						if (values[2] != 0) {
							drawFAlarm(g, x, values[2], h);
							h = h + values[2];
						}
					}
				}
			}
		}
		else {
			g.drawImage(mecoShadow.getImage(), (getWidth()-mecoShadow.getIconWidth())/2, (getHeight()-mecoShadow.getIconHeight())/5, null);
		}
	}
	
	private void drawSeparator(Graphics g, int x) {
		Graphics2D g2 = (Graphics2D)g;
		g2.setPaint(new GradientPaint(0,0,Color.BLACK,0,getHeight(),Color.BLACK,true));
		g2.fillRect(x-m_spc, 0, m_spc, m_height);
	}
	
	private void drawEmpty(Graphics g, int x) {
		Graphics2D g2 = (Graphics2D)g;
		g2.setPaint(new GradientPaint(0,0,m_colors[2],0,getHeight(),m_colors[3],true));
		g2.fillRect(x,0,m_data_w+m_spc,m_height);
	}
	
	private void drawAvg(Graphics g, int x, int h) {
		int height = (int)(m_height * ( ((double)h) / ((double)m_maxpass) ));
		drawBar(g, x, height, 0, m_colors[4]);
	}
	
	private void drawPass(Graphics g, int x, int h) {
		int height = (int)(m_height * ( ((double)h) / ((double)m_maxpass) ));
		drawBar(g, x, height, 0, m_colors[5]);
	}
	
	private void drawAlarm(Graphics g, int x, int h, int h_base) {
		int height = (int)(m_height * ( ((double)h) / ((double)m_maxpass) ));
		int height2 = (int)(m_height * ( ((double)h_base) / ((double)m_maxpass) ));
		drawBar(g, x, height, height2, m_colors[6]);
	}
	
	private void drawFAlarm(Graphics g, int x, int h, int h_base) {
		int height = (int)(m_height * ( ((double)h) / ((double)m_maxpass) ));
		int height2 = (int)(m_height * ( ((double)h_base) / ((double)m_maxpass) ));
		drawBar(g, x, height, height2, m_colors[7]);
	}
	
	/**
	 * The gradient runs from light to dark across the bar width. A nonzero height gets one extra
	 * pixel, so small values stay visible.
	 */
	private void drawBar(Graphics g, int x, int h, int h_base, Color c) {
		Graphics2D g2 = (Graphics2D)g;
		g2.setPaint(new GradientPaint(x,h,c.brighter(),x+m_data_w,h,c.darker(), true));
		if (h != 0) h++;
		g2.fillRect(x, m_height - h_base - h, m_data_w, h);
	}
	
	/**
	 * The scroll bar is shown only when the bars are wider than the plot. Its value is first
	 * clamped so it cannot point past the last screen.
	 */
	private void M_setScroll() {
		if (m_width < m_data_width) {
			if (m_scrl.getValue() > m_data_width - m_width)
				m_scrl.setValue(m_data_width - m_width);
			m_scrl.setMaximum(m_data_width);
			m_scrl.setVisibleAmount(m_width);
			m_scrl.setBlockIncrement(m_data_w);
			m_scrl.setUnitIncrement(m_data_w);
			m_scrl.setVisible(true);
		}
		else
			m_scrl.setVisible(false);
	}
	
	/**
	 * Returns {outside summer time, in the skipped hour}, using the last Sundays of March and
	 * October with the change at 02:00.
	 */
	private boolean[] isInWinterTime(GregorianCalendar date) {
		boolean is = false;
		boolean is_h = false;
		// Calendar months are zero-based: January and February (0, 1) and November and December
		// (10, 11) are winter.
		if (date.get(Calendar.MONTH) < 2 || date.get(Calendar.MONTH) > 9) is = true;
		if (date.get(Calendar.MONTH) == 2 || date.get(Calendar.MONTH) == 9) {
			GregorianCalendar xx = (GregorianCalendar) date.clone();
			xx.set(Calendar.DAY_OF_MONTH, 31);
			// Both March and October have 31 days, so stepping back from the 31st finds the last
			// Sunday.
			while (xx.get(Calendar.DAY_OF_WEEK) != 1) { // sunday == 1
				xx.add(Calendar.DAY_OF_MONTH, -1);
			}
			int last_sun = xx.get(Calendar.DAY_OF_MONTH);
			if (date.get(Calendar.MONTH) == 2) {
				if (date.get(Calendar.DAY_OF_MONTH) < last_sun) is = true; 
				if (date.get(Calendar.DAY_OF_MONTH) == last_sun) {
					if (date.get(Calendar.HOUR_OF_DAY) < 2) is = true;
					// Hour 1 on the March change day is flagged as the skipped hour.
					if (date.get(Calendar.HOUR_OF_DAY) == 1) is_h = true;
				}
			}
			if (date.get(Calendar.MONTH) == 9) {
				if (date.get(Calendar.DAY_OF_MONTH) > last_sun) is = true; 
				if (date.get(Calendar.DAY_OF_MONTH) == last_sun) {
					if (date.get(Calendar.HOUR_OF_DAY) > 2) is = true;
				}
			}
		}
		boolean[] result = {is, is_h};
		return result;
	}
}
