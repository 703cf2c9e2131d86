/*
 * Draws the hover tooltip for a Histogram. It maps the mouse x position back to a sample index,
 * formats that sample's time and its value, and paints both lines in a rounded box. The box is
 * placed beside the cursor and flipped to the other side when it would run past the panel's edge.
 * Histogram sets isShow, x and y from its mouse listeners and calls draw while it repaints its
 * buffer.
 */
package pl.soltara.meconfig.components.histo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;

import pl.soltara.utils.Utils;

public class HistoInfo {
	 public boolean isShow;
	 public int x;
	 public int y;
	 private Histogram parent;
	 
	public HistoInfo(Histogram parent) {
	this.parent = parent;
	}
	
	public void draw(Graphics2D g2) {
	// Uses the same index formula as Histogram's mouse handler, for example startX 8, scale width
	// 20 and x 33 give 8/4 + 13/4 = 2 + 3 = 5.
	int i = (parent.getStartX()/Histogram.DATAW) + (x-parent.getScaleWidth())/Histogram.DATAW;
	HistValue value = parent.get(i);
	
	FontRenderContext font = g2.getFontRenderContext();
	TextLayout info = new TextLayout(Utils.getTime2String(value.getTime(), true), g2.getFont(), font);
	String str = "";
		if (parent.isDrawChk() ){
		// In threshold mode the raw value is treated as 0–255 and shown as a percentage, for
		// example 128 gives 50%.
		str = (int) (100.0 * (value.getValue() / 255.0))+"%";
		}
		else str=""+value.getValue();
	TextLayout val = new TextLayout(str, g2.getFont(), font);
	
	double max = info.getBounds().getWidth();
		if (max<val.getBounds().getWidth()) 
			max=val.getBounds().getWidth();
	// The box is as wide as the wider of the two text lines, plus 6 pixels of padding.
	int width = (int)Math.ceil(max) + 6;
	int height = (int)Math.ceil(info.getBounds().getHeight() + val.getBounds().getHeight()) + 9;
		
	int x=0; int y=0;
	
	//poziomo
		if (this.x+15+width < parent.getWidth())
		x = this.x+10;
		else
		x = this.x-1-width;
	//pionowo
		if (this.y+5+height < parent.getHeight())
		y = this.y+3;
		else
		y = this.y-1-height;
		// Keeps the box inside the top edge when flipping it upward would leave it above the
		// panel.
		if (y<=0) y = 1;
	
	//rysuj	
	g2.setColor(new Color(200, 222, 244, 210)); //tlo - kolor niebieski
	g2.fillRoundRect(x, y, width, height, 10, 10);
	
	g2.setColor(Color.BLACK);
	
	float txt_x; float txt_h;
	
	// Each line is centred horizontally inside the box, and the second line's baseline sits 3
	// pixels below the first line's height.
	txt_x = (float) (x+(width-info.getBounds().getWidth())/2.0);
	txt_h = (float) (y+info.getBounds().getHeight()+3.0);
	info.draw(g2, txt_x, txt_h);
	txt_x = (float) (x+(width-val.getBounds().getWidth())/2.0);
	txt_h += (val.getBounds().getHeight()+3.0);
	val.draw(g2, txt_x, txt_h);
	}

}
