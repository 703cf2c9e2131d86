/*
 * Shows the element's name as static word-wrapped text with no device value: receive and save do
 * nothing, and it is never observed.
 */
package pl.soltara.meconfig.elements;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JTextArea;

import pl.soltara.communication.dev.VDev;

/**
 * Pole w postaci tekstu
 * 
 */
public class TextFieldElement extends Element
{
	private JTextArea ta = new JTextArea(4, 20);

	public TextFieldElement(VDev dev, String name, short addr, int fieldType, boolean isPrinted)
	{
		super(dev, 0, name, addr, fieldType, isPrinted);
		ta.setEditable(false);
		ta.setBackground(new Color(0, 0, 0, 0));
		ta.setBorder(null);
		ta.setText(name);
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);
		// The row count follows the name length against 20 columns. Fewer than 20 characters give
		// 1 row, 21 to 39 give 2, and 41 to 59 give 3. Lengths of exactly 20 or 40, or of 60 and
		// above, keep the initial 4 rows.
		int i = ta.getText().length();
		if(i < ta.getColumns())
		{
			ta.setRows(1);
		}
		if(i > ta.getColumns() && i < 2 * ta.getColumns())
		{
			ta.setRows(2);
		}
		if(i > 2 * ta.getColumns() && i < 3 * ta.getColumns())
		{
			ta.setRows(3);
		}
		ta.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent e)
			{
				ta.setPreferredSize(new Dimension(20, 10));
			}
		});
		createGUI(createCmp(ta));
	}

	@Override
	public void receive(byte[] answer)
	{}

	@Override
	public void save()
	{}

	@Override
	public boolean isObserved()
	{
		return false;
	}

	@Override
	public String print()
	{
		// print returns the inherited text, while getValue and getBytes read the area, whose
		// content setValue can replace.
		return text;
	}

	@Override
	public String getType()
	{
		String type = "t";
		if(isPrinted())
		{
			type += "p";
		}
		return type;
	}

	@Override
	public String getValue()
	{
		return ta.getText();
	}

	@Override
	public void setValue(Object val)
	{
		if(val instanceof String)
		{
			ta.setText((String)val);
		}
	}

	@Override
	public byte[] getBytes()
	{
		return ta.getText().getBytes();
	}

}
