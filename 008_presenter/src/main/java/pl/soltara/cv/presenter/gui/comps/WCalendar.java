/*
 * Month-grid date picker that runs in a modal dialog and reports the day the user clicks. The
 * constructor lays out a navigation row, a day grid for the given month and a cancel button; the
 * arrow buttons move m_month and m_year within the min and max bounds, and M_changeDate rebuilds
 * the grid. setData shows the dialog and blocks until a day button or cancel hides it, returning
 * whether a day was chosen; getDate then builds the result from the shared year, month and day
 * fields. Months are zero-based as in Calendar.
 */
package pl.soltara.cv.presenter.gui.comps;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import pl.soltara.utils.lang.Lang;

public class WCalendar extends JPanel 
{
	private Lang lang;
    
	private JPanel m_calendarPanel;
	private JLabel m_my;
	private int m_day;
	private int m_month;
	private int m_year;
	private int m_min_year,m_min_month,m_min_day;
	private int m_max_year,m_max_month,m_max_day;
	
	private static final long serialVersionUID = -3772983985137934970L;

    /**
     * One listener per day button: it copies its day into the outer m_day, marks the choice
     * accepted and hides the dialog, which releases the blocked setData call.
     */
    private class ActionDate implements ActionListener {
        
		private int m_day;
        
        public ActionDate(int day) {
            super();
            m_day = day;
        }
        
        
        public void actionPerformed(ActionEvent e) {        	
			WCalendar.this.m_day = m_day;
			m_ok  = true;
			frame.setVisible(false);
        }
    }
	
	public WCalendar(Lang lang,GregorianCalendar date) {
		this(lang,date.get(Calendar.MONTH),date.get(Calendar.YEAR));
	}
	
	/**
	 * month is zero-based. Bounds default to 1 January 2000 through today and are assigned before
	 * M_CreatePanel, which reads them to disable days.
	 */
	public WCalendar(Lang lang, int month, int year) {
		super(new GridBagLayout());

		this.lang = lang;
		
		m_month=month;
		m_year=year;
		
		m_min_day = 1;
		m_min_month = Calendar.JANUARY;
		m_min_year = 2000;
		
		GregorianCalendar cal = new GregorianCalendar();
		m_max_day = cal.get(Calendar.DAY_OF_MONTH);
		m_max_month =cal.get(Calendar.MONTH);
		m_max_year = cal.get(Calendar.YEAR);
		
		m_calendarPanel = M_CreatePanel(m_month,m_year);
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.weightx = 0;
		constraints.weighty = 0;
		// Row 0 holds the navigation bar, row 1 the day grid that M_changeDate replaces, row 2 the
		// cancel button.
		add(this, M_CreateTop(), constraints, 0 , 0 , 1 , 1);
		add(this,m_calendarPanel,constraints, 0 , 1 , 1 , 1);

		JButton cancel = new JButton("CANCEL");
		cancel.addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {							
						// Cancel leaves m_ok false, so setData returns false.
						m_ok = false;
						frame.setVisible(false);
					}
				});
		cancel.setMargin(new Insets(0, 2, 0, 2));
		add(this, cancel, constraints, 0,2,1,1);
	}
  
	public void setMinDate(int day, int month, int year)
	{
		m_min_day = day;
		m_min_month = month;
		m_min_year = year;
		M_changeDate();
	}

	public void setMaxDate(int day, int month, int year)
	{
		m_max_day = day;
		m_max_month = month;
		m_max_year = year;
		M_changeDate();
	}

	public void setMinDate(GregorianCalendar date)
	{
		m_min_day = date.get(Calendar.DAY_OF_MONTH);
		m_min_month =date.get(Calendar.MONTH);
		m_min_year = date.get(Calendar.YEAR);
		M_changeDate();
	}

	public void setMaxDate(GregorianCalendar date)
	{
		m_max_day = date.get(Calendar.DAY_OF_MONTH);
		m_max_month =date.get(Calendar.MONTH);
		m_max_year = date.get(Calendar.YEAR);
		M_changeDate();
	}
  
	/**
	 * Every bound setter and arrow button ends here: the grid in row 1 is swapped for one built
	 * for m_month and m_year, and validate makes the layout pick up the new panel.
	 */
	private void M_changeDate()
	{
		remove(m_calendarPanel);

		m_calendarPanel = M_CreatePanel(m_month,m_year);
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.weightx = 0;
		constraints.weighty = 0;

		add(this,m_calendarPanel,constraints, 0 , 1 , 1 , 1);
		// Shows m_month+1 because months are zero-based; month 0 of 2024 reads 1/2024.
		m_my.setText("  "+(m_month+1)+"/"+m_year+" r.  ");
		
		validate();
	}
  
	private JPanel M_CreateTop()
	{           
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.weightx = 0;
		constraints.weighty = 0;

		int line = 0;

		JButton btn1 = new JButton("<<");
		btn1.setMargin(new Insets(0, 2, 0, 2));
		btn1.addActionListener(
				new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						// At or below the min year the year snaps to the min year and the month is
						// lifted to at least the min month; with min March 2000, January 2001
						// becomes March 2000.
						m_year--;
						if (m_year <= m_min_year)
						{
							if (m_month<m_min_month)
								m_month = m_min_month;

							m_year = m_min_year;
						}

						M_changeDate();
					}
				});

		JButton btn2 = new JButton("<");
		btn2.setMargin(new Insets(0, 5, 0, 2));
		btn2.addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {							
						// Stepping back from January (0) wraps to December (11) of the previous
						// year before the same min-date clamp.
						m_month--;
						if (m_month<0){
							m_month=11;
							m_year--;
						}
						if (m_year <= m_min_year)
						{
							if (m_month<m_min_month || m_year<m_min_year)
								m_month = m_min_month;

							m_year = m_min_year;
						}

						M_changeDate();
					}
				});

		JButton btn3 = new JButton(">");
		btn3.setMargin(new Insets(0, 5, 0, 2));
		btn3.addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {							
						// December wraps to January of the next year; at or past the max year the
						// month is capped, e.g. with max June (5), July becomes June again.
						m_month++;
						if (m_month>11){
							m_month=0;
							m_year++;
						}
						if (m_year >= m_max_year)
						{
							if (m_month>m_max_month || m_year>m_max_year)
								m_month = m_max_month;

							m_year = m_max_year;
						}

						M_changeDate();
					}
				});

		JButton btn4 = new JButton(">>");
		btn4.setMargin(new Insets(0, 2, 0, 2));
		btn4.addActionListener(
				new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						// Same cap as the forward month button, applied after a whole-year step.
						m_year++;
						if (m_year >= m_max_year)
						{
							m_year = m_max_year;

							if (m_month>m_max_month)
								m_month = m_max_month;
						}

						M_changeDate();
					}
				});

		m_my = new JLabel("  "+(m_month+1)+"/"+m_year+" r.  ");

		add(panel, btn1 , constraints , 0 , line , 1 , 1);
		add(panel, btn2 , constraints , 1 , line , 1 , 1);
		add(panel, m_my , constraints , 2 , line , 3 , 1);
		add(panel, btn3 , constraints , 5 , line , 1 , 1);
		add(panel, btn4 , constraints , 6 , line , 1 , 1);

		return panel;
	}


	private JPanel M_CreatePanel(int month, int year)
	{           
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.weightx = 0;
		constraints.weighty = 0;

		GregorianCalendar cal = new GregorianCalendar();
		// Monday-first week, but DAY_OF_WEEK still numbers Sunday 1, Monday 2 through Saturday 7,
		// which the column arithmetic below relies on.
		cal.setFirstDayOfWeek(Calendar.MONDAY);

		// Stays -1 unless the shown month is the current one, so no day gets the star.
		int today = -1;
		if (month == cal.get(Calendar.MONTH) && year == cal.get(Calendar.YEAR))
			today = cal.get(Calendar.DAY_OF_MONTH);

		// cal now points at the 1st of the shown month; the loop advances it one day at a time
		// until the month changes.
		cal.set(year, month, 1);
		int weekday = cal.get(Calendar.DAY_OF_WEEK);

		int line = 0;
		
		add(panel, new JLabel(lang.get("week_mon")), constraints , 0 , line , 1 , 1);
		add(panel, new JLabel(lang.get("week_tue")), constraints , 1 , line , 1 , 1);
		add(panel, new JLabel(lang.get("week_wed")), constraints , 2 , line , 1 , 1);
		add(panel, new JLabel(lang.get("week_thu")), constraints , 3 , line , 1 , 1);
		add(panel, new JLabel(lang.get("week_fri")), constraints , 4 , line , 1 , 1);
		add(panel, new JLabel(lang.get("week_sat")), constraints , 5 , line , 1 , 1);
		add(panel, new JLabel(lang.get("week_sun")), constraints , 6 , line , 1 , 1);
		line++;
		
		// Blanks fill the columns before the 1st: a month starting on Wednesday (4) gets blanks in
		// columns 0 and 1. A Sunday start adds none; its day still lands in column 6 because pos
		// sets gridx.
		for (int i=1; i < (weekday-1); i++)
		{
			add(panel, new JLabel("  "), constraints, i - 1, line, 1, 1);
		}
		
		do
		{
			// Dni spoza dozwolonego zakresu są nieaktywne
			boolean visible = true;
			// Days before the min day in the min month and year, or after the max day in the max
			// month and year, get disabled buttons.
			int day = cal.get(Calendar.DAY_OF_MONTH);
			if (month == m_min_month)
			{
				if (year == m_min_year)
				{
					if(day < m_min_day)
					{
						visible = false;
					}
				}
			}

			if (month == m_max_month)
			{
				if (year == m_max_year)
				{
					if(day > m_max_day)
					{
						visible = false;
					}
				}
			}
			
			// Days below 10 get two leading spaces and every day a trailing star or space, so
			// labels keep similar widths; today reads e.g. "  7*".
			String day_s = "";
			if (day < 10){
				day_s += "  ";
			}
			
			day_s += day;
			
			if (day == today){
				day_s += "*";
			}else{
				day_s += " ";
			}

			JButton btn = new JButton(day_s);
			if (!visible)
			{
				btn.setEnabled(false);
			}
			else
			{
				if (weekday == Calendar.SUNDAY)
				{
					btn.setForeground(Color.RED);
				}
				else
				{
					btn.setForeground(Color.BLACK);
				}
			}

			btn.setBorderPainted(false);
			btn.setContentAreaFilled(false);
			btn.setMargin(new Insets(1, 1, 1, 1));
			btn.addActionListener(new ActionDate(day));

			// Sunday (1) maps to column 6 and Monday (2) to column 0; the row advances after each
			// Sunday.
			int pos = weekday - 2;
			if(pos < 0)
				pos = 6;
			
			add(panel, btn, constraints, pos, line, 1, 1);

			if(weekday == Calendar.SUNDAY) {
				line++;
			}

			cal.add(Calendar.DAY_OF_MONTH, 1);

			weekday = cal.get(Calendar.DAY_OF_WEEK);

		} while (cal.get(Calendar.MONTH) == month);

		// weekday now belongs to the 1st of the next month; if that is a Monday, the last Sunday
		// already opened an empty row, so it is taken back.
		if (weekday == Calendar.MONDAY)
			line--;

		// Struts occupy rows up to 6, so months with fewer weeks still reserve six week rows below
		// the header.
		while (line < 6)
		{
			line++;
			add(panel, Box.createVerticalStrut(20), constraints, 0, line ,1, 1);
		}

		return panel;
	}


	
	/**
	 * The owner is the parent itself or its nearest Frame ancestor; the dialog is built once and
	 * reused while that owner stays the same. Because it is modal, setVisible(true) blocks until a
	 * day button or cancel hides it, and only then is m_ok read.
	 */
	public boolean setData(Component parent, String title)
	{
		m_ok = false;
		
		Frame owner = null;
		if (parent instanceof Frame)
			owner = (Frame) parent;
		else
			owner = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);  
		
	
		if (frame == null || frame.getOwner() != owner)
		{
			frame = new JDialog(owner, true);

			frame.getContentPane().add(this);
			frame.pack();
		}
		
		frame.setResizable(false);		
		frame.setTitle(title);

		// Centres the dialog over the owner frame.
		int loc_x = owner.getX() + owner.getWidth() / 2 - frame.getWidth() / 2;
        int loc_y = owner.getY() + owner.getHeight() / 2 - frame.getHeight() / 2;        
        
        frame.setLocation(loc_x, loc_y);

		frame.setVisible(true);

		return m_ok;
	}
	
	/**
	 * Only year, month and day are set, so the time of day is the moment of the call.
	 */
	public GregorianCalendar getDate()
	{
		GregorianCalendar cal = new GregorianCalendar();
		cal.set(m_year,m_month,m_day);
		return cal;
	}

	/**
	 * GridBagLayout copies the constraints when a component is added, so one constraints object
	 * can be reused for every cell.
	 */
	private void add(Container here, Component k, GridBagConstraints wytyczne, int x, int y,int width, int height) {
		wytyczne.gridx = x;
		wytyczne.gridy = y;
		wytyczne.gridwidth = width;
		wytyczne.gridheight = height;		
		here.add(k, wytyczne);
	}

	/**
	 * Shared by setData and the button listeners that hide the dialog.
	 */
	private JDialog frame;
	private boolean m_ok;
}
