/*
 * Swing panel that plots a shared list of HistValue samples as a step line, DATAW pixels per
 * sample, scrolled horizontally by a pixel offset. Drawing goes into an off-screen BufferedImage
 * that redraw rebuilds and paint scales onto the panel. redraw does nothing until init(true) has
 * been called and the panel has a width. With setChk the plot switches to threshold mode: the left
 * scale is hidden, and each sample gets a green, yellow and red bar split at two levels. Mouse
 * motion shows or hides a HistoInfo tooltip, and every mouse move triggers a full redraw.
 */
package pl.soltara.meconfig.components.histo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JPanel;

public class Histogram extends JPanel {
	private static final long serialVersionUID = 1L;
	private HistoInfo infobox; //data for the info panel (when mouse is over)
	private List<HistValue> list; //data list
	private BufferedImage bufor; //graphic buffer
	private int startX; //where to start from
	private int min, max; //min & max values
	private int scaleWidth; //width of the scale (on left)
	private boolean draw; //drawing enabled
	private boolean draw_chk; //three check draw
	/**
	 * Threshold levels used by drawChk, in the same units as the sample values.
	 */
	private int chk1, chk2;
	public static final int DATAW = 4; //data width in pixels
	private static final int IMGHEIGHT = 50;

	public Histogram(List<HistValue> list) {
		draw = false;
		this.list = list;
		startX = 0; min = 0; max = 0;
		chk1 = 0; chk2 = 0; draw_chk = false;

		infobox = new HistoInfo(this);
		
		addMouseMotionListener(new MMotion());
		// Hides the tooltip as soon as the pointer leaves the panel.
		addMouseListener(new MouseAdapter() {
			public void mouseExited(MouseEvent e) { //mouse moved out of panel
				infobox.isShow = false; redraw();
			}
		});
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (bufor != null) {
			g.drawImage(bufor, 0, 0, getWidth(), getHeight(), this);
		}
	}

	public void setX(int x) {
		startX = x;
		redraw();
	}

	/**
	 * Builds a fresh image the size of the panel on every call, so resizing needs no extra
	 * handling.
	 */
	public void redraw() {
		if ((!draw) || (getWidth() == 0)) return;
		bufor = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
		draw(bufor); repaint();
	}

	public void setMinMax(int min, int max) {
		this.max = max;
		this.min = min;
	}

	/**
	 * Paints the background, the optional scale, the sample line and the tooltip into buff,
	 * clipping the plot so it cannot overwrite the scale.
	 */
	public void draw(BufferedImage buff) {
		double h;							//multiple value for: img heigh / value range 
		int start, y, val, lastY = 0; 		//index of starting value, Y from top, value, previous Y 
		
		Graphics2D g2 = (Graphics2D) buff.getGraphics();
		
		//1. draw background
		g2.setColor(Color.white);
		g2.fillRect(0, 0, buff.getWidth(), buff.getHeight());
		
		//2. draw scale
		g2.setColor(Color.black);
		int scaleWidth = 0;
		if (!draw_chk) {
			scaleWidth = drawScale(g2);
		}
		
		int width = buff.getWidth()-scaleWidth;  //width of the drawn area
		Shape temp = g2.getClip();
		g2.setClip(scaleWidth, 0, buff.getWidth()-scaleWidth, buff.getHeight()); //for drawing a histogram

			//3. draw a histogram
			synchronized(list){	
				// Pixels per value unit, for example min 0 and max 255 give 50/255, about 0.196.
				h = (double) IMGHEIGHT / (max-min);	
				// Index of the first visible sample, derived from the pixel scroll offset.
				start = startX/DATAW;
				int i=0; 
				// Iterates under the list's lock, so any code adding samples must also synchronize
				// on the same list.
				for (HistValue hVal: list){
					val = hVal.getValue();
					//fit-in the range
					if (val<min) {
						val = min;
					} else
					if (val>max) {
						val = max;
					}
				
					// Larger values sit higher on the panel: with min 0 and max 255, a value of
					// 255 gives y 0 and a value of 0 gives y 50.
					y = (int) ((max-val) * h);
					// Only samples from start up to one past the visible width are drawn, but
					// lastY is still tracked for the earlier ones, so the first visible vertical
					// joint is correct.
					if (i >= start) {
						if (i < start + width/DATAW +1) {
							int x = (i*DATAW)-startX+scaleWidth;
							if (draw_chk) {
								drawChk(g2, x, y); g2.setColor(Color.black);
							} if (i>0) g2.drawLine(x, lastY, x, y);
							g2.drawLine(x, y, x+DATAW, y);
						}
					}
					lastY = y;
					// Stops reading the list once the samples are past the right edge of the
					// panel.
					if (i > start + getWidth()/DATAW) break;
					i++;
				}
			}
		//4. draw info panel
		if (infobox.isShow) infobox.draw(g2);
		
		// Restores the clip so that later users of the buffer's graphics are not limited to the
		// plot area.
		g2.setClip(temp);
	}

	//calculate and draw scale.
	//returns width of the scale
	private int drawScale(Graphics2D g2){
		FontRenderContext font = g2.getFontRenderContext();
		Font tempFont = g2.getFont();
		
		Font nf = new Font(tempFont.getName(), Font.PLAIN, 10);
		g2.setFont(nf);
		
		TextLayout tmin = new TextLayout(""+min, g2.getFont(), font);
		TextLayout tmax = new TextLayout(""+max, g2.getFont(), font);
			
		//zmniejszaj czcionke poki skala sie nie miesci
		while (tmin.getBounds().getWidth()>35 || tmax.getBounds().getWidth()>35) {
			nf = new Font(tempFont.getName(), Font.PLAIN, g2.getFont().getSize()-1);
			g2.setFont(nf);
			if (tmin.getBounds().getWidth()>35)
			tmin = new TextLayout(""+min, g2.getFont(), font);
			if (tmax.getBounds().getWidth()>35)
			tmax = new TextLayout(""+max, g2.getFont(), font);
		}
		
		if (tmin.getBounds().getWidth()>tmax.getBounds().getWidth())
		 scaleWidth = (int) tmin.getBounds().getWidth(); else 
		 scaleWidth = (int) tmax.getBounds().getWidth();

		// The field scaleWidth is set here and read by getScaleWidth, getDWidth and the mouse
		// handler; it stays unchanged in threshold mode.
		scaleWidth += 6;
		// The min label sits on the bottom edge, the max label near the top, and a vertical rule
		// separates the scale from the plot.
		tmin.draw(g2, 0, getHeight());
		tmax.draw(g2, 0, (float) tmax.getBounds().getHeight()+2);
		g2.drawLine(scaleWidth-1, 0, scaleWidth-1, getHeight());
		g2.setFont(tempFont);		
		return(scaleWidth);
	}

	//draws three check
	private void drawChk(Graphics2D g2, int x, int y) {
		Color c;
		int c1_y=0, c2_y=0;
		// A band edge left at 0 means that threshold is not drawn: c2_y is set only when chk2 is
		// below max, and c1_y only when chk1 lies inside the range.
		double h = (double) IMGHEIGHT / (max-min);
		if (max>chk2) {
			c2_y = (int) ((max-chk2) * h);
		
			if (min<chk1) {
				c1_y = (int) ((max-chk1) * h);
			}
		} else
			if (max>chk1 && min<chk1) {
				c1_y = (int) ((max-chk1) * h);
			}
		
		c = Color.GREEN; g2.setColor (c);
		
		// Smaller y means higher, so the sample rises above chk1 when c1_y > y: green fills below
		// chk1, yellow fills up to chk2 or up to the sample, and red fills any part above chk2.
		if (c1_y > y) {
			
			g2.fillRect(x, c1_y, DATAW, getHeight()-c1_y);
			c = Color.YELLOW; g2.setColor (c);
			
			if (c2_y > y) {
				g2.fillRect(x, c2_y, DATAW, c1_y-c2_y);
				c = Color.RED; g2.setColor (c);
				g2.fillRect(x, y, DATAW, c2_y-y);
			} else {
				g2.fillRect(x, y, DATAW, c1_y-y);
			}
		}
		else {
			g2.fillRect(x, y, DATAW, getHeight()-y);
		}		
	}
	
	/**
	 * Turning drawing on also sets the preferred height to the fixed plot height plus one pixel.
	 */
	public void init(boolean b) {
		if (b) 
		{setPreferredSize(new Dimension(getWidth(), IMGHEIGHT+1));	}
		draw = b;
	}
	
	/**
	 * Calling this permanently enables threshold mode, which also drops the scale from draw.
	 */
	public void setChk(short chk1, short chk2) {
		this.chk1 = chk1;
		this.chk2 = chk2;
		draw_chk = true;
	}
	
	public int getDWidth() { return(getWidth()-scaleWidth); }
	
	public int getScaleWidth() { return(scaleWidth); }
	
	public int getStartX() { return(startX); }
	
	public HistValue get(int i) {
		return(list.get(i));
	}

	public int listSize() { return(list.size()); }
	
	public boolean isDrawChk() { return(draw_chk); }
	
	//mouse move (info box on/off)
	private class MMotion extends MouseMotionAdapter {
	/**
	 * A pointer inside the plot area but beyond the end of the list hides the tooltip instead of
	 * showing it.
	 */
	public void mouseMoved(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		if (x>scaleWidth && x<getWidth()) {
			//index in the histogram list
			int i = (startX/DATAW) + (x-scaleWidth)/DATAW;
			if (i<0 || i>=list.size()) 
				{ infobox.isShow = false; redraw(); return; }
			info(x, y);
		} else
		infobox.isShow = false;
		redraw();
		}//mouseMoved
	
	private void info(int x, int y) {
		infobox.isShow = true;
		infobox.x = x;
		infobox.y = y;
	}
    }//MMotion
}//class
