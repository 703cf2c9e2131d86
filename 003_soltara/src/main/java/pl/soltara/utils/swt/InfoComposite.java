package pl.soltara.utils.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.config.ConfigChangeListener;

/**
 * Info bar whose link and button texts come from the language config and are refreshed on every
 * language change.
 */
public class InfoComposite extends JigInfoComposite implements ConfigChangeListener, Informator
{
	/**
	* Creates a new instance of InfoComposite; the given style is ignored and a border is always used.
	*/
	public InfoComposite(Composite parent, int style)
	{
		super(parent, SWT.BORDER);
		// Texts are set before layout, so widget sizes follow the translated strings.
		configUpdate(true);
		layout();
		// Registers for config changes; nothing here removes this listener.
		AbstractConfig.addListener(this);
	}
	
	protected void buttonWidgetSelected(SelectionEvent evt)
	{
		System.out.println("InfoComposite : button.widgetSelected, event="+evt);
		onInfo();
	}
	
	/* implementation of ConfigChangeListener */
	public void configUpdate(boolean langChange)
	{
		if (langChange)
		{
			try
			{
				// A failed lookup is swallowed and the previous text stays.
				getLink().setText(AbstractConfig.getLangKey("utils_mecoDesc"));
				getButton().setText(AbstractConfig.getLangKey("utils_btnInfo"));
			}
			catch (Exception e)
			{ }
		}
	}

	/* implementation of Informator */
	public void onInfo()
	{
		System.out.println("InfoComposite.onInfo : eat shit and die!!!");
	}
}
