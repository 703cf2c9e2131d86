/*
 * Integer spinner made of a text field and stacked up/down buttons in a GridBagLayout. The value
 * changes through the buttons, the Up and Down arrow keys, Enter, or the field losing focus. Each
 * change posts a SpinChangeEvent to the system event queue instead of calling listeners directly.
 * processEvent intercepts that event type and passes it to each SpinChangeListener stored in the
 * EventListenerList. Bounds default to -32000..32000 and the step defaults to 1.
 */
package pl.soltara.meconfig.components.spin;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;

public class wSpinBox  extends JPanel   implements ActionListener, FocusListener, KeyListener
	{
	private EventListenerList listeners = new EventListenerList(); 
	private static final long serialVersionUID = 1L;
	private JButton btnUp;
	private JButton btnDown;
	private JTextField txt;
	
	private int m_value;
	private int m_inc;
	private int m_max;
	private int m_min;
	
	public wSpinBox(int value,int inc,int min,int max){
		// Fully transparent background, so only the text field and buttons show.
		this.setBackground(new Color(0,0,0,0));
		try {		
			//ustawienie menedzera (GridBagLayout)
    	GridBagLayout layout = new GridBagLayout();
    	this.setLayout(layout);
    	
    	//ustawienie parametrow komponentow 
		GridBagConstraints c = new GridBagConstraints();
		c.fill      = GridBagConstraints.NONE;
		c.anchor    = GridBagConstraints.CENTER;
		c.weightx   = 0;
		c.weighty   = 1;
		
		//utworzenie pol tekstowych, przyciskow
    	txt=new JTextField(3);
    	btnUp = new JButton(getUpIcon());
		btnDown = new JButton(getDownIcon());
				
    	//ustaw wyrownanie tekstu i marginesy przyciskow
    	txt.setHorizontalAlignment(JTextField.RIGHT);
    	Insets ins=new Insets(0,1,0,1);
    	btnUp.setMargin(ins);
    	btnDown.setMargin(ins);
    	
    	// The text field spans both rows of column 0, and the two buttons stack in column 1.
    	add(txt,c,0,0,1,2);
    	add(btnUp,c,1,0,1,1);
    	add(btnDown,c,1,1,1,1);
    	
    	// This runs while m_inc is still 0 and before the bounds are assigned, so the clamping and
    	// step snapping in setValue are skipped and the starting value is shown as given.
    	setValue(value);
		setInc(inc);
   	    	
		//ustaw listenery
		btnUp.addActionListener(this);    	
		btnDown.addActionListener(this);
		txt.addFocusListener(this);
		txt.addKeyListener(this);
		// The key listener sits on both the field and the panel, so arrow keys work whichever one
		// has focus.
		this.addKeyListener(this);
		
		m_max=max;
		m_min=min;
		
		} 
		catch(Exception e) {e.printStackTrace();}
	   }
	// konstruktor 
	public wSpinBox(int value,int inc){this(value,inc,-32000,32000);};
	public wSpinBox(int value) {this(value,1,-32000,32000);};
	public wSpinBox() {this(0,1,-32000,32000);};
	
	public void setTextBackColor(Color c){this.txt.setBackground(c);}
	
	// Ustwa enabled & disabled dla textbox & buttons
	public void setEnable(boolean b){
			// Disabling removes both buttons from the layout, and enabling adds them back to the
			// same grid cells; revalidate then lays the panel out again.
			if(b){
			GridBagConstraints c = new GridBagConstraints();
			c.fill      = GridBagConstraints.NONE;
			c.anchor    = GridBagConstraints.CENTER;
			c.weightx   = 0;
			c.weighty   = 1;
			
			
			add(btnUp,c,1,0,1,1);
	    	add(btnDown,c,1,1,1,1);
	    	
			
			}	
			else {
				this.remove(btnUp);
				this.remove(btnDown);
			} 
			this.txt.setEditable(b);
			this.repaint();
			this.revalidate();
		}
			
	// set/get max & min
	public void setMaxMin(int max,int min){
			m_max=max;
			m_min=min;
		}
	
	public void setMax(int max){m_max=max;}
	public void setMin(int min){m_min=min;}
	
	public int getMax(){return m_max;};
	public int getMin(){return m_min;};
	
	// set & get value
	public void setValue(int value){
		// With a non-zero step, the value is clamped to the bounds and then rounded to the nearest
		// step counted from m_min. For example, with min 0 and step 5, 13 has remainder 3 > 2 and
		// becomes 15, while 12 has remainder 2 and becomes 10. This method posts no event.
		if(m_inc!=0)
		{	
		if(value>m_max)
			value=m_max;
		else
		if(value<m_min)
			value=m_min;

		int x=(value-m_min) % m_inc;
		if(x!=0){
			if(x>(m_inc/2))
				value=value-x+m_inc;
				else
			value -=x;
		}
		
		}
		m_value=value;
		this.txt.setText(String.valueOf(m_value));
	}
	public int getValue(){return m_value;}
	
	// inc & get inc
	public void setInc(int inc){m_inc=inc;}
	public int getInc(){return m_inc;}
	
	// kolumny tekstowe
	public void setColumn(int col){txt.setColumns(col);}
	
	// post zdarzenie wartosci
	private void postEvent(){
		// wysylamy komunikat SpinChangeEvent za pomoca SystemEventQueue
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		// The event carries m_value as it is at posting time.
		queue.postEvent(new SpinChangeEvent(this, m_value));
	}
	
	// dodaj listener zdarzenia
	public void addSpinChangeListener( SpinChangeListener temp ) {
		listeners.add( SpinChangeListener.class, temp );
	}
	
	// usun listener zdarzenia
	public void removeSpinChangeListener( SpinChangeListener temp ) {
		listeners.remove( SpinChangeListener.class, temp );
	}

	// setFont na komponentach
	public void setFont(Font font){
		super.setFont(font);
		if(this.txt!=null)
			this.txt.setFont(font);
	}
		
	// przechwyt zdarzen na komponentach
	public void processEvent(AWTEvent event)
		{
		// SpinChangeEvent instances are handled here and not passed to super; every other event
		// goes through normal processing.
		if(event instanceof SpinChangeEvent)	{
			
			// getListeners returns an array, so listeners added or removed during dispatch do not
			// disturb this loop.
			Object listenerList[] = listeners.getListeners( SpinChangeListener.class );
			// przelec poprzez wszystkie listenery
			for( int i = 0; i < listenerList.length; i++ ) 
				
				// wywola metode spinChange
				( (SpinChangeListener) listenerList[i]).spinChange( (SpinChangeEvent) event);
			return;	
		}
		super.processEvent(event);
		}

	/**
	 * Enables or disables only the child components.
	 */
	public void setEnabled(boolean b){
			txt.setEnabled(b);
			btnUp.setEnabled(b);
    		btnDown.setEnabled(b);	
		}
	
	/**
	 * Focus listeners are attached to the children only, because those are the parts that actually
	 * receive focus.
	 */
	public void addFocusListener(FocusListener lst){
			txt.addFocusListener(lst);
			btnUp.addFocusListener(lst);
			btnDown.addFocusListener(lst);
		}
	
	/**
	 * Mouse listeners go on the panel and on each child, so a click anywhere in the spinner
	 * reaches them.
	 */
	public void addMouseListener(MouseListener lst){
			super.addMouseListener(lst);
			txt.addMouseListener(lst);
			btnUp.addMouseListener(lst);
			btnDown.addMouseListener(lst);
		}
		
	// procedura inkrementacji wartosci
	private void Increase() { 
			// Steps up without snapping to the step grid and clamps only at the maximum. An event
			// is posted even when the value is already at the maximum and stays unchanged.
			m_value += m_inc;
        if (m_value > m_max) m_value = m_max;
        		txt.setText(String.valueOf(m_value));
        		postEvent();
	}
	// procedura dekrementaji wartosci
	private void Decrease() { 
			// Mirror of Increase: steps down and clamps only at the minimum.
			m_value -= m_inc;
        if (m_value < m_min) m_value = m_min;
        		txt.setText(String.valueOf(m_value));
        		postEvent();
    }
	
	// procedura ustwa wartosci 
	private void setValue(String s_value)	{
	  // Text that does not parse as an integer restores the field to the current value and returns
	  // without posting. Otherwise the value is clamped, snapped by setValue(int), and then
	  // posted.
	  int value=0;	
        // jesli pelny tekst lub znak '-'
	if(!s_value.equals("") || !s_value.equals("-"))
			try{
				// konwersja tekstu do wartosci integer
				value=new Integer(s_value);}
				catch(Exception ex)	{setValue(m_value); return;}
	
		// przeciagniecie pod zakres
		if(value > m_max) value = m_max;
     	else if(value <m_min) value = m_min;
    	setValue(value);
    	// wyslanie zdarzenie
    	postEvent();
	}
	
	// dodanie komponentu do komponentu zawierajacego
	private void add(Component component, GridBagConstraints constraints, int x, int y, int width, int height) 	{
			// Places the component at grid cell (x, y) with the given span, reusing and changing
			// the shared constraints object.
			constraints.gridx      = x;
			constraints.gridy      = y;
			constraints.gridwidth  = width;
			constraints.gridheight = height;
			add(component, constraints);
	}
	
	// ikona strzalki w gore
	private static Icon getUpIcon() 	{
		// Builds an 8×4 transparent image holding a filled black triangle that points up.
		BufferedImage aImg = new BufferedImage(8, 4,BufferedImage.TYPE_INT_ARGB);
		Graphics2D aGr = aImg.createGraphics();
		aGr.setColor(new Color(0,0,0,0));
		aGr.fillRect(0,0,8,4);
		int [] aX = {0,8,4};
		int [] aY = {4,4,0};
		ImageIcon aNew;
		aGr.setColor(Color.black);
		aGr.fillPolygon(aX,aY,3);
		aNew = new ImageIcon(aImg);
		return aNew;
	}
	
	// ikona strzalki w dol
	private static Icon getDownIcon() 	{
		// Builds an 8×4 transparent image holding a filled black triangle with its point at the
		// bottom.
		BufferedImage aImg = new BufferedImage(8, 4,BufferedImage.TYPE_INT_ARGB);
		Graphics2D aGr = aImg.createGraphics();
		aGr.setColor(new Color(0,0,0,0));
		aGr.fillRect(0,0,8,4);
		int [] aX = {1,3,7};
		int [] aY = {0,3,0};
		ImageIcon aNew=null;
		aGr.setColor(Color.black);
				
		aGr.fillPolygon(aX,aY,3);
		aNew = new ImageIcon(aImg);
		return aNew;
	}
	// przechwytywanie zdarzenia na buttonach
	public void actionPerformed(ActionEvent e)	{
        // Only the two buttons are handled; any other source is ignored.
        if (e.getSource() instanceof JButton){
		JButton aBtn = (JButton) e.getSource();
		if (aBtn == btnUp) 
			    Increase();
		else
		// wybrano button DOWN
		if (aBtn == btnDown)  
		    Decrease();
	}
	}
	// przechwytywanie zdarzenia focus na textbox
	public void focusGained(FocusEvent e) {}
	
    public void focusLost(FocusEvent e)
    {
			 // Leaving the field commits whatever was typed.
			 setValue(txt.getText());	
    }
    // przechwytywanie zdarzenia na textbox
  	public void keyPressed(KeyEvent e)
	{
		// Up and Down step the value, and Enter commits the typed text, the same path focus loss
		// uses.
		int aKod = e.getKeyCode();
		// UP key
		if (aKod==KeyEvent.VK_UP)  
		    Increase();
		else
		// DOWN key
		if (aKod == KeyEvent.VK_DOWN) 
		    Decrease();
		else
		// ENTER KEY
		if (aKod == KeyEvent.VK_ENTER)
			setValue(txt.getText());
	}

	public void keyReleased(KeyEvent e) {}

	// przechwytywanie zdarzenia na textbox
	public void keyTyped(KeyEvent e){}
}
