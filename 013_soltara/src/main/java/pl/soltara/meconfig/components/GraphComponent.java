/*
 * Draws a horizontal level bar for a value clamped to 0..255. It is green up to chk1, yellow up to
 * chk2 and red above, over a light grey background, with grey marker lines at both thresholds. The
 * preferred, minimum and maximum sizes are all set to width times the pixel width of "W" in
 * 12-point monospaced, by 20 pixels high. setValue clamps the value and repaints.
 */
package pl.soltara.meconfig.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class GraphComponent extends JPanel{
    private short chk1;
    private short chk2;
    private short value;
    
    public GraphComponent(int width,short chk1,short chk2){
        super();
        this.chk1=chk1;
        this.chk2=chk2;
        this.value=0;
        // The text is measured on a small off-screen image, because the component has no graphics
        // context before it is shown.
        BufferedImage img= new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2=(Graphics2D)img.getGraphics();
        g2.setFont(new Font(Font.MONOSPACED,Font.PLAIN,12));
        FontRenderContext frc=g2.getFontRenderContext();
        TextLayout txt=new TextLayout("W",g2.getFont(),frc);
        int charW;
        charW=(int)txt.getBounds().getWidth();
        // The size is fixed: if "W" measures 7 pixels and width is 10, the bar is always 70 by 20.
        setMinimumSize(new Dimension(width*charW,20));
        setMaximumSize(new Dimension(width*charW,20));
        setPreferredSize(new Dimension(width*charW,20));
    }
    
    public void setValue(short value){
        // Values outside the byte range are clamped: 300 becomes 255 and -5 becomes 0.
        if (value>255){
            value=255;
        }else
            if (value<0){
                value=0;
            }
        this.value=value;
        repaint();
        revalidate();
    }
    
    public short getValue(){
        return this.value;
    }
    
    @Override
    public void paint(Graphics g){
        Graphics2D g2=(Graphics2D) g;
        int  start=0,end=0;
        Color c=null;
        
        // Positions scale value/255 to the pixel width. For a width of 255 with chk1 at 100, chk2
        // at 200 and value 150, green ends at 100, yellow ends at 150, red is skipped, and grey
        // starts at 150.
        if (value<chk1){
            c=Color.green;
            end=(int)(this.getWidth()*(value/255.0));
            drawGraph(g2,c,start,end);
        }else {
            c=Color.green;
            end=(int)(this.getWidth()*(chk1/255.0));
            drawGraph(g2,c,start,end);
            start=end;
        }
        
        if (value>=chk1 && value < chk2){
            c=Color.yellow;
            end=(int)(this.getWidth()*(value/255.0));
            drawGraph(g2,c,start,end);            
        }else if(value>=chk2){
            c=Color.yellow;
            end=(int)(this.getWidth()*(chk2/255.0));
            drawGraph(g2,c,start,end);
            start=end;            
        }
        
        if(value>=chk2){
            c=Color.red;
            end=(int)(this.getWidth()*(value/255.0));
            drawGraph(g2,c,start,end);
        }
        
        // Grey is painted from the last end position rightwards, covering the part of the bar
        // above the value.
        g2.setPaint(new GradientPaint(0,0,Color.LIGHT_GRAY.brighter(),0,this.getHeight(),Color.LIGHT_GRAY,true));
        g2.fillRect(end,0,this.getWidth(),this.getHeight());
        
        g2.setColor(Color.GRAY);
        g2.drawRect(0,0,this.getWidth()-1,this.getHeight()-1);        
        
        // The markers are drawn after the bars, so the thresholds stay visible over any colour.
        int x=(int)(this.getWidth()*(chk1/255.0));
        g2.drawLine(x,0,x,this.getHeight());
        
        x=(int)(this.getWidth()*(chk2/255.0));
        g2.drawLine(x,0,x,this.getHeight());        
    }
    
    private void drawGraph(Graphics2D g2,Color c,int start,int end){
        // The vertical gradient runs from a brighter to a darker shade of the colour, giving a
        // raised look.
        g2.setPaint(new GradientPaint(0,0,c.brighter(),0,this.getHeight(),c.darker(),true));
        g2.fillRect(start,0,end,this.getHeight());        
    }
    
    public short getChk1(){
        return chk1;
    }
    
    public short getChk2(){
        return chk2;
    }    
}
