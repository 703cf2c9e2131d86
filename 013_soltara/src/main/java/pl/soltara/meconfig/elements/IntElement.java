/*
 * Shows one integer device parameter in a spin box and converts it to and from bytes whose width
 * and signedness follow the type code 0 to 4. receive decodes the answer into the spin and records
 * it with saveValue, while save sends getBytes through dev.save. Edits save at once under
 * auto-save; otherwise they only set ismodified.
 */
package pl.soltara.meconfig.elements;

import java.util.Random;

import pl.soltara.communication.dev.VDev;
import pl.soltara.meconfig.components.spin.SpinChangeEvent;
import pl.soltara.meconfig.components.spin.SpinChangeListener;
import pl.soltara.meconfig.components.spin.wSpinBox;
import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.utils.UConvert;

public class IntElement extends HistogramableElement
{
	private wSpinBox spin;
	private int      type;
	private int      min, max;

	/**
	 * Liczba np. waga
	 */
	public IntElement(VDev dev, String name, short addr, boolean isPrinted, int fieldtype, boolean global, int txtlength, int min, int max, int step, int type)
	{
		super(dev, txtlength, name, addr, isPrinted, fieldtype, global, min, max);
		this.min = min;
		this.max = max;
		this.type = type;
		if(isWrite())
		{
			// Writable elements pass min and max as the last two arguments, and read-only ones
			// pass the whole int range there instead.
			spin = new wSpinBox(min, step, min, max);
		}
		else
		{
			spin = new wSpinBox(min, step, Integer.MIN_VALUE, Integer.MAX_VALUE);
		}

		spin.setEnable(isEditable());
		spin.setColumn(txtlength);
		spin.setTextBackColor(Element.FOCUS_LOST);
		if(isEditable())
		{
			spin.addSpinChangeListener(new SpinChangeListener()
			{
				@Override
				public void spinChange(SpinChangeEvent e)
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
			});
		}
		createGUI(createCmp(spin));
	}

	@Override
	public void receive(byte[] answer)
	{
		boolean receive = true;
		// Outside project mode answer must be non-null. In project mode a null answer is replaced
		// by four random bytes, and receive=false makes the value be folded into min..max below.
		if(answer == null && MeconfigSettings.isProject())
		{
			answer = new byte[4];
			new Random(System.currentTimeMillis()).nextBytes(answer);
			receive = false;
		}
		int val = 0;
		switch(type)
		{
			case 0:
				val = UConvert.ubyte(answer[0]);
				break;
			case 1:
				val = answer[0];
				break;
			case 2:
				val = UConvert.ushort(answer[0], answer[1]);
				break;
			case 3:
				// answer[0] is the most significant byte and keeps its sign, both here and in case
				// 4, which reads four bytes.
				val = ((((int)answer[0]) << 8) | UConvert.ubyte(answer[1]));
				break;
			case 4:
				val = (((int)answer[0]) << 24);
				val |= UConvert.ubyte(answer[1]) << 16;
				val |= UConvert.ubyte(answer[2]) << 8;
				val |= UConvert.ubyte(answer[3]);
				break;
			default:
				break;
		}
		if(!receive)
		{
			// The long cast keeps max - min + 1 from overflowing for wide ranges. Example: min 10,
			// max 20 and val -37 give 10 + 37 % 11 = 14.
			val = (int)(min + (Math.abs(val) % (max - ((long)min) + 1)));
		}
		spin.setValue(val);
		// Records the value the spin holds after setValue, not the raw decoded val.
		saveValue(spin.getValue());
	}

	@Override
	public void save()
	{
		if(isWrite())
		{
			dev.save(this, addr, getBytes());
			ismodified = false;
		}
	}

	public String print()
	{
		String txt1 = "";
		// A suffix after ']' is appended only when ']' is past index 0 and at least two characters
		// follow it: "[w]kg" yields "kg", but "[w]g" yields nothing.
		int param_end = text.indexOf(']');
		if(param_end < text.length() - 2 && param_end > 0)
		{
			txt1 = text.substring(param_end + 1, text.length());
		}
		return spin.getValue() + txt1;
	}

	public String getType()
	{
		String t = "";
		switch(type)
		{
			case 0:
				t = "b";
				break;
			case 1:
				t = "c";
				break;
			case 2:
				t = "w";
				break;
			case 3:
				t = "i";
				break;
			case 4:
				t = "a";
				break;
			default:
				break;
		}
		// An unknown type code gives "" or just "p".
		if(isPrinted())
		{
			t += "p";
		}
		return t;
	}

	@Override
	public String getValue()
	{
		return spin.getValue() + "";
	}

	@Override
	public void setValue(Object val)
	{
		if(val instanceof Integer)
		{
			spin.setValue((Integer)val);
		}
	}

	@Override
	public byte[] getBytes()
	{
		byte[] val = null;
		switch(type)
		{

			case 0:
				val = UConvert.cubyte(spin.getValue());
				break;
			case 1:
				val = new byte[1];
				val[0] = (byte)spin.getValue();
				break;
			case 2:
				val = UConvert.cushort(spin.getValue());
				break;
			case 3:
				val = new byte[2];
				// Only the low 16 bits are written, high byte first. An unknown type returns null.
				val[0] = (byte)((short)spin.getValue() >> 8);
				val[1] = (byte)(short)spin.getValue();
				break;
			case 4:
				val = new byte[4];
				val[0] = (byte)(spin.getValue() >> 24);
				val[1] = (byte)(spin.getValue() >> 16);
				val[2] = (byte)(spin.getValue() >> 8);
				val[3] = (byte)spin.getValue();
				break;
			default:
				break;
		}
		return val;
	}
}
