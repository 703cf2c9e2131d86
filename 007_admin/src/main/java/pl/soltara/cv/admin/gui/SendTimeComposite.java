/*
 * Edits when a card is sent: either cyclically, with a span taken from a spinner, or at fixed
 * clock times kept in a sorted list. setSendingOpt binds a card's SendingOptions and copies its
 * mode, span and hours into the widgets. The listeners then write each user change back into that
 * same object and call admin.modify. The visible List and sendingOpt.getHours() are kept
 * index-aligned, which the remove button relies on. setFixed switches which group of controls is
 * enabled and which radio is selected.
 */
package pl.soltara.cv.admin.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;

import pl.soltara.cv.admin.AdminConfig;
import pl.soltara.cv.admin.CVAdmin;
import pl.soltara.cv.card.Hour;
import pl.soltara.cv.card.SendingOptions;
import pl.soltara.utils.config.ConfigChangeListener;

/**
 * Element interfejsu modyfikujący czas wysyłania.
 */
public class SendTimeComposite extends Composite implements ConfigChangeListener
{
	/**
	 * Referencja do admina.
	 */
	private CVAdmin admin;
	
	/**
	 * Opcje z aktualnie wybranego CV.
	 */
	private SendingOptions sendingOpt;
	
	/**
	 * Lista z czasami.
	 */
	private List listHours;
	
	/**
	 * Przycisk do wysyłania cyklicznego.
	 */
	private Button btnFixedSpan;
	
	/**
	 * Przycisk do wysyłania o ustalonych godzinach.
	 */
	private Button btnFixedTimes;
	
	/**
	 * Etykieta jednostki cyklu.
	 */
	private Label lblFixedUnit;
	
	/**
	 * Etykieta "dodaj czas".
	 */
	private Label lblAddTime;
	
	/**
	 * Etykieta godz.
	 */
	private Label lblH;
	
	/**
	 * Etykieta minut.
	 */
	private Label lblM;
	
	/**
	 * Spinner ustawienia cyklu.
	 */
	private Spinner spnFixedSpan;
	
	/**
	 * Spinner godzin.
	 */
	private Spinner spnH;
	
	/**
	 * Spinner minut.
	 */
	private Spinner spnM;
	
	/**
	 * Przycisk dodaj.
	 */
	private Button btnAdd;
	
	/**
	 * Przycisk usuń.
	 */
	private Button btnRem;
	
	/**
	 * Przycisk wyczyść.
	 */
	private Button btnClr;

	public SendTimeComposite(CVAdmin admin, Composite parent) 
	{
		// Widgets are built before listeners are attached and texts applied. Registering with
		// AdminConfig lets later language changes call configUpdate.
		super (parent, SWT.NONE);
		this.admin = admin;
		createGUI();
		addListeners();
		configUpdate(true);
		AdminConfig.addListener(this);
	}

	/**
	 * Tworzy element interfejsu.
	 */
	private void createGUI() 
	{
		setLayout(new GridLayout());
		
		Composite c = new Composite(this, SWT.NONE);
		c.setLayout(new GridLayout(3, false));
		c.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		
		btnFixedSpan = new Button(c, SWT.RADIO);
		
		// The cycle span runs from 20 to 120 in steps of 10; a typed value is rounded down to a
		// multiple of 10 when focus leaves the spinner.
		spnFixedSpan = new Spinner(c, SWT.BORDER);
		spnFixedSpan.setIncrement(10);
		spnFixedSpan.setMinimum(20);
		spnFixedSpan.setMaximum(120);
		
		lblFixedUnit = new Label(c, SWT.LEFT);
		
		c = new Composite(this, SWT.NONE);
		c.setLayout(new GridLayout(4, false));
		c.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		
		// Four columns: the radio and the hint label each take a full row, then the hour label,
		// hour spinner, minute label and minute spinner share one row.
		btnFixedTimes = new Button(c, SWT.RADIO);
		btnFixedTimes.setLayoutData
			(new GridData(GridData.FILL, GridData.FILL, true, false, 4, 1));
		
		lblAddTime = new Label(c, SWT.CENTER);
		lblAddTime.setLayoutData
			(new GridData(GridData.FILL, GridData.FILL, true, true, 4, 1));
		
		lblH = new Label(c, SWT.NONE);
		spnH = new Spinner(c, SWT.BORDER);
		spnH.setMinimum(0);
		spnH.setMaximum(23);
		
		lblM = new Label(c, SWT.NONE);
		// Minutes step by 5 up to 55, matching the rounding applied when a time is added.
		spnM = new Spinner(c, SWT.BORDER);
		spnM.setMinimum(0);
		spnM.setMaximum(55);
		spnM.setIncrement(5);
		
		c = new Composite(this, SWT.NONE);
		c.setLayout(new GridLayout(2, false));
		c.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		// The list spans three rows, so the add, remove and clear buttons stack beside it in the
		// second column. heightHint asks for 128 pixels of height.
		listHours = new List(c, SWT.BORDER | SWT.V_SCROLL);
		GridData list1LData = new GridData(GridData.FILL, GridData.FILL, true, true, 1, 3);
		list1LData.heightHint = 128;
		list1LData.grabExcessHorizontalSpace = true;
		listHours.setLayoutData(list1LData);
		
		btnAdd = new Button(c, SWT.PUSH);
		btnAdd.setLayoutData
			(new GridData(GridData.FILL, SWT.TOP, false, false));
		
		btnRem = new Button(c, SWT.PUSH);
		btnRem.setLayoutData
			(new GridData(GridData.FILL, SWT.TOP, false, false));
		
		btnClr = new Button(c, SWT.PUSH);
		btnClr.setLayoutData
			(new GridData(GridData.FILL, SWT.TOP, false, false));
		
		// Starts in fixed-times mode until setSendingOpt applies the card's mode.
		setFixed(false);
	}

	/**
	 * Dodaje słuchaczy komponentów.
	 */
	private void addListeners() 
	{
		btnFixedSpan.addListener(SWT.Selection, new Listener()
		{ 
			public void handleEvent(Event event) 
			{
				// SWT radio buttons also fire Selection when they lose the selection, so only the
				// newly selected button acts.
				if(!btnFixedSpan.getSelection())
					return;
				setFixed(true);
				// setCyclic stores the spinner's current span together with the cyclic flag.
				setCyclic();
				admin.modify();
			}			
		});
		
		btnFixedTimes.addListener(SWT.Selection, new Listener()
		{ 
			public void handleEvent(Event event) 
			{
				if(!btnFixedTimes.getSelection())
					return;
				setFixed(false);
				// Only the flag is cleared; the stored span and hours are left as they were.
				sendingOpt.setCyclic(false);
				admin.modify();
			}			
		});
		
		spnFixedSpan.addListener(SWT.FocusOut, new Listener()
		{ 
			public void handleEvent(Event event) 
			{
				// Rounds down to the spinner's step, then stores the value as the span and marks
				// the options cyclic. Example: a typed 47 becomes 40.
				int val = spnFixedSpan.getSelection();
				spnFixedSpan.setSelection(val - val % 10);
				setCyclic();
				admin.modify();
			}			
		});
		
		btnAdd.addListener(SWT.Selection, new Listener()
		{ 
			public void handleEvent(Event event) 
			{
				Hour h = new Hour();
				h.setHour(spnH.getSelection());
				// Minutes are rounded down to a multiple of 5, for example 37 becomes 35.
				h.setMinute(spnM.getSelection() - spnM.getSelection() % 5);
				
				java.util.List<Hour> hs = sendingOpt.getHours();
				boolean def = true;
				// The time is added only if its toString text is not already shown in the list and
				// the hours list does not contain it.
				for(String s : listHours.getItems())
				{
					if(h.toString().equals(s))
						def = false;
				}
				
				if(!sendingOpt.getHours().contains(h) && def)
				{
					// pozycja wstawienia zachowująca porządek chronologiczny
					int i = 0;
					// Skips each entry earlier than or equal to the new time, comparing the hour
					// first and then the minute. Example: with hours (8,0) and (12,30), adding
					// (10,15) stops at i = 1, so the new time goes between them.
					while(i < hs.size() &&
						(hs.get(i).getHour() < h.getHour() ||
							(hs.get(i).getHour() == h.getHour() &&
							 hs.get(i).getMinute() <= h.getMinute())))
					{ 
						i++;
					}
					hs.add(i, h);
					// The same index is used in the List so the list and the model stay aligned.
					listHours.add(h.toString(), i);
				}
				
				admin.modify();
			}			
		});
		
		btnRem.addListener(SWT.Selection, new Listener()
		{ 
			public void handleEvent(Event event) 
			{
				// Index -1 means nothing is selected, so nothing is removed. Otherwise the same
				// index is removed from the model, which relies on the alignment kept by the add
				// button and setSendingOpt.
				int i = listHours.getSelectionIndex();
				if(i > -1)
				{
					listHours.remove(i);
					sendingOpt.getHours().remove(i);
				}
				admin.modify();
			}			
		});
		
		btnClr.addListener(SWT.Selection, new Listener()
		{ 
			public void handleEvent(Event event) 
			{
				// Empties both the list and the model; admin.modify is called even when both were
				// already empty.
				listHours.removeAll();
				sendingOpt.getHours().clear();
				admin.modify();
			}			
		});
	}
	
	/**
	 * Ustawia wysyłanie cykliczne.
	 */
	protected void setCyclic() 
	{
		int i = spnFixedSpan.getSelection();
		sendingOpt.setCyclicSpan(i);
		sendingOpt.setCyclic(true);
	}

	/**
	 * Anuluje lub włącza stan ustawionych czasów.
	 * @param b czy wysyłanie cykliczne?
	 */
	protected void setFixed(boolean b) 
	{
		// b true means cyclic mode: the time spinners, buttons and list are disabled and the span
		// spinner enabled; false does the reverse. The radios are set here too, so exactly one
		// mode shows as selected.
		spnH.setEnabled(!b);
		spnM.setEnabled(!b);
		
		btnAdd.setEnabled(!b);
		btnRem.setEnabled(!b);
		btnClr.setEnabled(!b);
		
		listHours.setEnabled(!b);
		
		spnFixedSpan.setEnabled(b);
		
		btnFixedSpan.setSelection(b);
		btnFixedTimes.setSelection(!b);
	}

	/**
	 * Ustawia opcje wysyłania.
	 * @param opt opcje.
	 */
	public void setSendingOpt(SendingOptions opt)
	{
		sendingOpt = opt;
		// A card that is not cyclic shows a span of 60 in the disabled spinner. Switching to
		// cyclic then stores 60 through setCyclic unless the user edits it.
		if(sendingOpt.isCyclic())
		{
			btnFixedSpan.setSelection(true);
			btnFixedTimes.setSelection(false);
			spnFixedSpan.setSelection(sendingOpt.getCyclicSpan());
			setFixed(true);
		}
		else
		{
			btnFixedTimes.setSelection(true);
			btnFixedSpan.setSelection(false);
			spnFixedSpan.setSelection(60);
			setFixed(false);
		}
		
		// The list is rebuilt in the model's order, so list index i shows hours entry i.
		listHours.removeAll();
		for(Hour hour : sendingOpt.getHours())
		{
			listHours.add(hour.toString());
		}
	}

	public void configUpdate(boolean langChange) 
	{
		// Only a language change reloads the texts; other config updates change nothing here.
		if(langChange)
		{
			btnFixedSpan.setText(AdminConfig.getLangKey("send_t_fixq"));
			btnFixedTimes.setText(AdminConfig.getLangKey("send_t_fixtime"));
			lblAddTime.setText(AdminConfig.getLangKey("send_t_addtime"));
			lblH.setText(AdminConfig.getLangKey("send_t_lblh"));
			lblM.setText(AdminConfig.getLangKey("send_t_lblm"));
			btnAdd.setText(AdminConfig.getLangKey("btn_add"));
			btnRem.setText(AdminConfig.getLangKey("btn_rem"));
			btnClr.setText(AdminConfig.getLangKey("btn_clr"));
			lblFixedUnit.setText(AdminConfig.getLangKey("send_t_fixunit"));
		}
	}
}
