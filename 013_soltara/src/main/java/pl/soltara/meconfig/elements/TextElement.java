/*
 * Read-only element that shows a device answer as text in a right-aligned, non-editable field.
 * receive decodes the bytes with the platform default charset, and getBytes encodes the shown text
 * back the same way. save does nothing, and in project mode a null answer is filled with ten
 * random bytes.
 */
package pl.soltara.meconfig.elements;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Random;

import javax.swing.JPanel;
import javax.swing.JTextField;

import pl.soltara.communication.dev.VDev;
import pl.soltara.meconfig.config.MeconfigSettings;

/**
 * Pole do prezentowania Stringow
 * 
 */

public class TextElement extends ObservableElement
{
	JTextField txtf;

	public TextElement(VDev dev, String name, short addr, boolean isPrinted, int fieldtype, boolean global, int txtlength)
	{
		super(dev, txtlength, name, addr, isPrinted, fieldtype, global);
		txtf = new JTextField(txtlength);
		txtf.setHorizontalAlignment(JTextField.RIGHT);
		txtf.setEditable(false);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(new Color(0, 0, 0, 0));
		GridBagConstraints gbc = new GridBagConstraints();
		add(panel, createCmp(txtf), gbc, 0, 0, 1, 1);
		createGUI(panel);
	}

	@Override
	public void receive(byte[] answer)
	{
		if(answer == null && MeconfigSettings.isProject())
		{
			answer = new byte[10];
			new Random(System.currentTimeMillis()).nextBytes(answer);
		}
		// Outside project mode answer must be non-null. No length or terminator handling is
		// applied, so every byte becomes part of the text.
		txtf.setText(new String(answer));
	}

	@Override
	public void save()
	{}

	@Override
	public String print()
	{
		String txt1 = "";
		int param_end = text.indexOf(']');
		if(param_end < text.length() - 2 && param_end > 0)
		{
			txt1 = text.substring(param_end + 1, text.length());
		}
		return txtf.getText() + txt1;
	}

	@Override
	public String getType()
	{
		String type = "s";
		if(isPrinted())
		{
			type += "p";
		}
		return type;
	}

	@Override
	public String getValue()
	{
		return txtf.getText();
	}

	@Override
	public void setValue(Object val)
	{
		// Non-String values are ignored.
		if(val instanceof String)
		{
			txtf.setText((String)val);
		}

	}

	@Override
	public byte[] getBytes()
	{
		return txtf.getText().getBytes();
	}

}
