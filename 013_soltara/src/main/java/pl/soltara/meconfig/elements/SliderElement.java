/*
 * Lets the user pick one of steps positions on a slider, and the position index, 0 to steps - 1,
 * is stored in one device byte. Labels, the tooltip, print and getValue show first + step * index,
 * while save, getBytes and receive use the raw index. Under auto-save, a mouse drag defers saving
 * until the button is released, and other changes save at once. receive detaches the change
 * listener so that a received value is neither saved nor marked as modified.
 */
package pl.soltara.meconfig.elements;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pl.soltara.communication.dev.VDev;
import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.utils.UConvert;

/**
 * Pole do wybierania jednej z wartosci
 * 
 */

public class SliderElement extends ObservableElement
{
	/**
	 * True between mouse press and release. It stops the change listener from auto-saving during a
	 * drag.
	 */
	private boolean                        isMouseBtn;
	private Action                         action;
	private JSlider                        slider;
	private int                            first, step;
	private Hashtable<Integer, JLabel>     labels;

	private class Action implements ChangeListener
	{
		@Override
		public void stateChanged(ChangeEvent e)
		{
			// A step of 0 means there is no label scale, so the tooltip is left unchanged.
			if(step != 0)
			{
				slider.setToolTipText(first + step * slider.getValue() + "");
			}
			if(MeconfigSettings.isAutoSave() && !isMouseBtn)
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

	public SliderElement(VDev dev, String name, short addr, boolean isPrinted, int txtlength, int steps, int lbl_first, int lbl_inc, int lbl_step)
	{
		// The field type is fixed at 3 and global at false, so the observation toggle starts off.
		super(dev, txtlength, name, addr, isPrinted, 3, false);
		first = lbl_first;
		step = lbl_inc;
		slider = new JSlider(0, steps - 1, 1);
		slider.setBorder(BorderFactory.createEmptyBorder());
		Font font = new Font("Monospaced", Font.PLAIN, 11);

		slider.setMinorTickSpacing(1);
		slider.setSnapToTicks(true);

		slider.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				if(MeconfigSettings.isAutoSave())
				{
					save();
				}
				isMouseBtn = false;
			}

			@Override
			public void mousePressed(MouseEvent e)
			{
				isMouseBtn = true;
			}
		});

		if(lbl_inc != 0)
		{
			slider.setMajorTickSpacing(lbl_step);
			slider.setPaintTicks(true);
			labels = new Hashtable<Integer, JLabel>();

			int val = 0;
			int lbl_val = lbl_first;
			// A label is placed every lbl_step positions, each one lbl_inc * lbl_step higher than
			// the last. Example: steps 10, first 0, inc 5 and lbl_step 2 label positions 0, 2, 4,
			// 6 and 8 with 0, 10, 20, 30 and 40.
			while(val < steps)
			{
				JLabel lbl = new JLabel(lbl_val + "");
				lbl.setFont(font);
				labels.put(new Integer(val), lbl);
				val += lbl_step;
				lbl_val += lbl_inc * lbl_step;
			}
			slider.setLabelTable(labels);
			slider.setPaintLabels(true);
		}
		action = new Action();
		slider.addChangeListener(action);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(new Color(0, 0, 0, 0));
		GridBagConstraints gbc = new GridBagConstraints();
		add(panel, createCmp(slider), gbc, 0, 0, 1, 1);
		createGUIForList(panel);
	}

	@Override
	public void receive(byte[] answer)
	{
		slider.removeChangeListener(action);
		boolean receive = true;
		if(answer == null && MeconfigSettings.isProject())
		{
			answer = new byte[4];
			new Random(System.currentTimeMillis()).nextBytes(answer);
			receive = false;
		}
		int val = UConvert.ubyte(answer[0]);
		if(!receive)
		{
			// The random value is folded by the slider maximum, steps - 1. An unsigned value of
			// 200 with 10 steps gives 200 % 9 = 2.
			val %= slider.getMaximum();
		}
		// JSlider keeps the value within 0..steps - 1, so a larger received byte shows as the last
		// position.
		slider.setValue(val);
		slider.addChangeListener(action);
		if(step != 0)
		{
			slider.setToolTipText(first + step * slider.getValue() + "");
		}
	}

	@Override
	public void save()
	{
		byte[] val = UConvert.cubyte(slider.getValue());
		dev.save(this, addr, val);
		ismodified = false;
	}

	@Override
	public void focusLost()
	{
		super.focusLost();
		// slider is still null when the ObservableElement constructor calls focusLost, before this
		// constructor has assigned it.
		if(slider != null)
		{
			slider.setBackground(Element.FOCUS_LOST);
		}
	}

	@Override
	public void focusGained()
	{
		super.focusGained();
		if(slider != null)
		{
			slider.setBackground(Element.FOCUS_GAIN);
		}
	}

	@Override
	public String print()
	{
		String txt1 = "";
		int param_end = text.indexOf(']');
		if(param_end < text.length() - 2 && param_end > 0)
		{
			txt1 = text.substring(param_end + 1, text.length());
		}
		return first + step * slider.getValue() + txt1;
	}

	@Override
	public String getType()
	{
		String type = "i";
		if(isPrinted())
		{
			type += "p";
		}
		return type;
	}

	@Override
	public String getValue()
	{
		return first + slider.getValue() * step + "";
	}

	@Override
	public void setValue(Object val)
	{}

	@Override
	public byte[] getBytes()
	{
		return UConvert.cubyte(slider.getValue());
	}

}
