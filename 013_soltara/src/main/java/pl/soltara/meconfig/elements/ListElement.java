/*
 * Shows one device setting as a choice from a fixed list of strings. When editable it is a combo
 * box; otherwise it is a read-only, right-aligned text field as wide as the longest entry. The
 * position in the list is the value: receive reads it from the first byte of a device answer, and
 * save and getBytes send it back. A combo selection saves at once when auto-save is on, otherwise
 * it only marks the element as modified.
 */
package pl.soltara.meconfig.elements;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pl.soltara.communication.dev.VDev;
import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.utils.UConvert;

/**
 * Pole przezentujaca liste mozliwych wartosci
 * 
 */
public class ListElement extends ObservableElement
{

	private JComboBox               cmb;
	private JTextField              txt;
	private ArrayList<String>       list;
	/**
	 * Last received index, returned by getBytes when there is no combo box.
	 */
	private byte                    val;
	private Action                  action;

	private class Action implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			if(MeconfigSettings.isAutoSave())
			{
				save();
			}
			else
			{
				ismodified = true;
				return;
			}
		}
	}

	public ListElement(VDev dev, String name, short addr, boolean isPrinted, int fieldtype, ArrayList<String> list, boolean isglobal)
	{
		super(dev, 0, name, addr, isPrinted, fieldtype, isglobal);
		this.list = list;
		val = 0;
		if(isEditable())
		{
			cmb = new JComboBox();
			for(int i = 0; i < list.size(); i++)
			{
				cmb.addItem(list.get(i));
			}
			action = new Action();
			cmb.addActionListener(action);
			createGUIForList(createCmp(cmb));
		}
		else
		{
			int txtlength = 0;
			for(String str : list)
			{
				if(str.length() > txtlength)
				{
					txtlength = str.length();
				}
			}
			txt = new JTextField(txtlength);
			txt.setHorizontalAlignment(JTextField.RIGHT);
			txt.setEditable(false);

			JPanel panel = new JPanel(new GridBagLayout());
			panel.setBackground(new Color(0, 0, 0, 0));
			GridBagConstraints gbc = new GridBagConstraints();
			add(panel, createCmp(txt), gbc, 0, 0, 1, 1);
			createGUIForList(panel);
		}
	}

	@Override
	public void save()
	{
		if(cmb == null)
		{
			return;
		}
		// Only the combo's selected index is sent, so read-only elements never save.
		byte[] val = UConvert.cubyte(cmb.getSelectedIndex());
		dev.save(this, addr, val);
		ismodified = false;
	}

	@Override
	public void receive(byte[] answer)
	{
		boolean recive = true;
		// In project mode a missing answer is replaced by four random bytes, and that index is
		// folded into the list range, e.g. 7 with 3 items gives 7 % 3 = 1.
		if(answer == null && MeconfigSettings.isProject())
		{
			answer = new byte[4];
			new Random(System.currentTimeMillis()).nextBytes(answer);
			recive = false;
		}
		val = (byte)UConvert.ubyte(answer[0]);

		if(!recive)
		{
			val = (byte)(Math.abs(val) % list.size());
		}
		if(isEditable())
		{
			// The listener is detached while selecting so a received value does not trigger a save
			// or the modified flag; an out-of-range index leaves the selection unchanged.
			cmb.removeActionListener(action);
			if(val < cmb.getItemCount() && val >= 0)
			{
				cmb.setSelectedIndex(val);
			}
			cmb.addActionListener(action);
		}
		else
		{
			if(val < list.size() && val >= 0)
			{
				txt.setText(list.get(val));
			}
		}
	}

	@Override
	public String print()
	{
		String txt1 = "";
		// Text after the first ']' is appended only when ']' is not first and at least two
		// characters follow it.
		int param_end = text.indexOf(']');
		if(param_end < text.length() - 2 && param_end > 0)
		{
			txt1 = text.substring(param_end + 1, text.length());
		}
		return txt == null ? cmb.getSelectedItem() + txt1 : txt.getText() + txt1;
	}

	@Override
	public String getType()
	{
		String type = "l";
		if(isPrinted())
		{
			type += "p";
		}
		return type;
	}

	@Override
	public String getValue()
	{
		return txt == null ? (String)cmb.getSelectedItem() : txt.getText();
	}

	@Override
	public void setValue(Object val)
	{}

	@Override
	public byte[] getBytes()
	{
		return new byte[]
		{
			cmb == null ? val : (byte)cmb.getSelectedIndex()
		};
	}
}
