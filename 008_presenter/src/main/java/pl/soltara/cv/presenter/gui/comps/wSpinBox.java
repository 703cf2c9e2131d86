/*
 * Integer spin box: a text field beside up and down arrow buttons, holding m_value with step m_inc
 * and bounds m_min and m_max. The buttons and the Up/Down keys step the value through Increase and
 * Decrease, which clamp and rewrite the text; typed text reaches m_value only when the field loses
 * focus or an arrow key is pressed. setValue with an int stores the value as given, without
 * checking the bounds.
 */
package pl.soltara.cv.presenter.gui.comps;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/*
 * Obiektywizacja idei elementu z Windows.
 */ 
 

public class wSpinBox extends JPanel implements ActionListener, FocusListener, KeyListener
{
	private static final long serialVersionUID = 1L;
	
	private JButton btnUp, btnDown;
	private JTextField txt;
	private int m_value, m_inc, m_max, m_min;
	
	/**
	 * Setup runs in a try block that only prints a caught exception. setValue runs before the
	 * bounds are assigned, which works because it does not read them.
	 */
	public wSpinBox(int value, int inc, int min, int max)
	{
		super();
		
		try
		{
			GridBagLayout layout = new GridBagLayout();
	        setLayout(layout);
	        	        
	        GridBagConstraints constraints = new GridBagConstraints();
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.weightx = 0;
			constraints.weighty = 1;
			
			txt = new JTextField(3);
			
			btnUp = new JButton(getUpIcon());
			btnDown = new JButton(getDownIcon());
			
			Insets ins = new Insets(1,1,1,1);
			btnUp.setMargin(ins);
			btnDown.setMargin(ins);

			// The text field spans both rows; the buttons stack in column 1.
			add(txt, constraints, 0, 0, 1, 2);
			add(btnUp, constraints, 1, 0, 1, 1);
			add(btnDown, constraints, 1, 1, 1, 1);
			
			setValue(value);
			setInc(inc);
			
			btnUp.addActionListener(this);
			btnDown.addActionListener(this);
			txt.addFocusListener(this);
			txt.addKeyListener(this);
			
			m_max = max;
			m_min = min;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public wSpinBox(int value, int inc)
	{
		// Bounds default to -32000 and 32000.
		this(value, inc, -32000, 32000);
	}
	
	public wSpinBox(int value)
	{
		this(value, 1, -32000, 32000);
	}
	
	public wSpinBox()
	{
		this(0, 1, -32000, 32000);
	}

	/**
	 * Takes max before min; neither this nor the single setters checks their order or reclamps the
	 * current value.
	 */
	public void setMaxMin(int max, int min)
	{
		m_max = max;
		m_min = min;
	}
	
	public void setMax(int max)
	{
		m_max = max;
	}
	
	public void setMin(int min)
	{
		m_min = min;
	}

	public int getMax()
	{
		return m_max;
	}
	
	public int getMin()
	{
		return m_min;
	}

	public void setValue(int value)
	{
		m_value = value;
		txt.setText(String.valueOf(m_value));
	}
	
	public int getValue()
	{
		return m_value;
	}

	public void setInc(int inc)
	{
		m_inc = inc;
	}
	
	public int getInc()
	{
		return m_inc;
	}

	public void setColumn(int col)
	{
		txt.setColumns(col);
	}

	/**
	 * Only the three children change state; super.setEnabled is not called, so the panel's own
	 * flag stays as it was.
	 */
	@Override
	public void setEnabled(boolean enable) 
	{
		txt.setEnabled(enable);
		btnUp.setEnabled(enable);
		btnDown.setEnabled(enable);
	}

	/**
	 * Listeners also see changes from steps and setValue, since those replace the field text.
	 */
	public void addDocumentListener(DocumentListener documentListener) 
	{
		txt.getDocument().addDocumentListener(documentListener);		
	}

	private void Increase() 
	{
		// Only the upper bound is checked here; value 9, step 5, max 10 gives 14, clamped to 10.
		m_value += m_inc;
		if(m_value > m_max) m_value = m_max;
		
		txt.setText(String.valueOf(m_value));		
	}

	private void Decrease() 
	{
		m_value -= m_inc;
		if(m_value < m_min) m_value = m_min;
		
		txt.setText(String.valueOf(m_value));
	}
	
	/**
	 * Empty text or a lone minus sign counts as 0; text that does not parse restores the field to
	 * the last stored value, e.g. "12a" with value 7 shows 7 again.
	 */
	private void setValue(String s_value)
	{
		if (s_value.equals("") == true || s_value.equals("-") == true)
			setValue(0);
		
		else
		{
			try 
			{
				setValue(new Integer(s_value).intValue());
			}
			catch (Exception e)
			{
				setValue(m_value);
			}
		}
	}

	private void add(Component comp, GridBagConstraints constraints, int x, int y, int width, int height)
	{
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = width;
		constraints.gridheight = height;
		add(comp, constraints);
	}

	private static Icon getUpIcon()
	{
		// Draws an 8 by 4 image on the menu background colour with a black triangle whose apex is
		// at the top; getDownIcon draws one pointing down.
		BufferedImage aImg = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
			Graphics2D aGr = aImg.createGraphics();
				aGr.setColor(SystemColor.menu);
				aGr.fillRect(0, 0, 8, 4);
				int [] aX = {0, 8, 4};
				int [] aY = {4, 4, 0};
				aGr.setColor(Color.black);
				aGr.fillPolygon(aX, aY, 3);
		ImageIcon aNew = new ImageIcon(aImg);
		
	  return aNew;
	}

	private static Icon getDownIcon()
	{
		BufferedImage aImg = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
			Graphics2D aGr = aImg.createGraphics();
				aGr.setColor(SystemColor.menu);
				aGr.fillRect(0, 0, 8, 4);
				int [] aX = {1, 3, 7};
				int [] aY = {0, 3, 0};
				aGr.setColor(Color.black);
				aGr.fillPolygon(aX, aY, 3);
		ImageIcon aNew = new ImageIcon(aImg);
		
	  return aNew;
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		if(e.getSource() instanceof JButton)
		{
			JButton aBtn = (JButton) e.getSource();

			// The action is chosen by comparing the source with the two buttons by identity.
			if(aBtn == btnUp)
				Increase();
			else if(aBtn == btnDown)
				Decrease();					
		}		
	}

	@Override
	public void focusGained(FocusEvent e)
	{
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		setValue(txt.getText());		
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		int aKod = e.getKeyCode();
		
		// Typed text is read first so the step starts from what the user sees; text "7" with
		// stored 3 and step 1 gives 8 on Up.
		if(aKod == KeyEvent.VK_UP || aKod == KeyEvent.VK_DOWN)
			setValue(txt.getText());
		
		if(aKod == KeyEvent.VK_UP)
			Increase();
		else if(aKod == KeyEvent.VK_DOWN)
			Decrease();
		
	}

	@Override
	public void keyReleased(KeyEvent e) 
	{
	}

	@Override
	public void keyTyped(KeyEvent e) 
	{
	}
}
