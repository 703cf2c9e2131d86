/*
 * Element that draws a horizontal separator across its row and holds no device value. receive,
 * save and setValue do nothing, and getBytes is empty.
 */
package pl.soltara.meconfig.elements;

import java.awt.GridBagConstraints;

import javax.swing.Box;

import pl.soltara.meconfig.components.Separator;

public class SeparatorElem extends Element
{

	public SeparatorElem(boolean global)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		if(!global)
		{
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0;
			gbc.weighty = 0;
			add(this, Box.createHorizontalStrut(30), gbc, 0, 0, 1, 1);
			add(this, Box.createHorizontalStrut(30), gbc, 2, 0, 1, 1);
		}
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		add(this, new Separator(), gbc, 1, 0, 1, 1);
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
		return null;
	}

	@Override
	public String getType()
	{
		return "t";
	}

	@Override
	public String getValue()
	{
		return " ";
	}

	@Override
	public void setValue(Object val)
	{}

	@Override
	public byte[] getBytes()
	{
		return new byte[0];
	}

}
