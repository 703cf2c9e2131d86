/*
 * Adds an observation toggle to an Element: a borderless icon check box at the right end of the
 * element's row, after a stretching glue. isObserved starts as the global flag. Clicking the box
 * updates the flag, reports the element to parent.observation, refreshes the tooltip and moves
 * focus to the element. Subclasses build their row through createGUI or createGUIForList, which
 * both wrap the control with the box in a transparent panel before passing it to
 * Element.createGUI. setObserved changes the box and the flag together.
 */
package pl.soltara.meconfig.elements;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import pl.soltara.communication.dev.VDev;
import pl.soltara.meconfig.config.MeconfigSettings;

public abstract class ObservableElement extends Element
{
	private static final long serialVersionUID = 1L;
	private boolean           isObserved;
	private JCheckBox         chkObserve       = new JCheckBox();
	private boolean           isGlobal;

	/*
	 * Element dodatkowo moze miec wlaczana lub wylaczana obserwacje
	 */
	public ObservableElement(VDev dev, int txtlength, String name, short addr, boolean isPrinted, int fieldtype, boolean global)
	{
		super(dev, txtlength, name, addr, fieldtype, isPrinted);
		isGlobal = global;
		/*
		 * Normalne elementy domyslnie moga byc disabled
		 */
		isObserved = global;
		chkObserve.setRolloverEnabled(false);
		chkObserve.setBorderPainted(false);
		chkObserve.setMargin(new Insets(-2, -2, -2, -2));
		chkObserve.setFocusPainted(false);
		chkObserve.setSelected(isObserved);
		chkObserve.setIcon(MeconfigSettings.getImage(2));
		chkObserve.setSelectedIcon(MeconfigSettings.getImage(1));
		setProperTooltip();

		chkObserve.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The flag follows the box first, so parent.observation sees the new state.
				isObserved = chkObserve.isSelected();
				if(parent != null)
				{
					parent.observation(ObservableElement.this);
				}
				setProperTooltip();
				focusGained();
				requestFocus();
			}
		});
		// The element starts in the unfocused colors.
		focusLost();
	}

	public void setProperTooltip()
	{
		if(chkObserve.isSelected())
		{
			chkObserve.setToolTipText(MeconfigSettings.getLangKey("ele_observ_on"));
		}
		else
		{
			chkObserve.setToolTipText(MeconfigSettings.getLangKey("ele_observ_off"));
		}
	}

	@Override
	public void focusGained()
	{
		super.focusGained();
		if(chkObserve.isVisible())
		{
			chkObserve.setBackground(Element.FOCUS_GAIN);
		}
	}

	@Override
	public void focusLost()
	{
		super.focusLost();
		if(chkObserve != null && chkObserve.isVisible())
		{
			chkObserve.setBackground(Element.FOCUS_LOST);
		}
	}

	/**
	 * Wlacza dodatkowa opcje wszystkich danych
	 */
	public void notGlobal()
	{
		chkObserve.setVisible(true);
	}

	/**
	 * Funkcja dla list wykorzystywana w ListElement, SliderElement,...
	 * 
	 * @param component
	 */
	protected void createGUIForList(JComponent component)
	{
		// Unlike createGUI, this always makes a new panel, so a JPanel passed in ends up nested
		// inside another one.
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel panel = new JPanel(new GridBagLayout());
		add(panel, component, gbc, 0, 0, 1, 1);
		panel.setBackground(new Color(0, 0, 0, 0));

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		add(panel, Box.createHorizontalGlue(), gbc, 1, 0, 1, 1);
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		add(panel, chkObserve, gbc, 2, 0, 1, 1);
		super.createGUI(panel);
	}

	@Override
	protected void createGUI(JComponent component)
	{
		JPanel panel = null;
		GridBagConstraints gbc = new GridBagConstraints();
		// A JPanel passed in is reused and gets the glue and the box in columns 1 and 2. Its own
		// content must therefore stay in column 0.
		if(component instanceof JPanel)
		{
			panel = (JPanel)component;
		}
		else
		{
			panel = new JPanel(new GridBagLayout());
			add(panel, component, gbc, 0, 0, 1, 1);
		}
		panel.setBackground(new Color(0, 0, 0, 0));

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		add(panel, Box.createHorizontalGlue(), gbc, 1, 0, 1, 1);
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		add(panel, chkObserve, gbc, 2, 0, 1, 1);
		super.createGUI(panel);
	}

	@Override
	public int getEWidth()
	{
		// Adds the selected icon's width to leave room for the check box.
		return super.getEWidth() + MeconfigSettings.getImage(1).getIconWidth();
	}

	@Override
	public boolean isObserved()
	{
		return isObserved;
	}

	@Override
	public boolean isGlobal()
	{
		return isGlobal;
	}

	@Override
	public void setObserved(boolean isObserved)
	{
		// JCheckBox.setSelected fires no ActionEvent, so parent is not notified by this call.
		this.chkObserve.setSelected(isObserved);
		this.isObserved = isObserved;
		setProperTooltip();
	}

}
