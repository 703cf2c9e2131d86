/*
 * Carries the start and end of a date range chosen in a CalendarRange component, which becomes the
 * event source, to DateChangeListener implementations.
 */
package pl.soltara.cv.presenter.utils;

import java.awt.AWTEvent;
import java.util.GregorianCalendar;

import pl.soltara.cv.presenter.gui.comps.CalendarRange;

public class DateChangeEvent extends AWTEvent 
{
	private GregorianCalendar start;
    private GregorianCalendar end;
    private static final long serialVersionUID = 1L;

/**
 * Placed past AWT's reserved id range so it cannot clash with a built-in event id.
 */
public static final int DATA_EVENT = AWTEvent.RESERVED_ID_MAX+666;
    
    public DateChangeEvent( CalendarRange cr, GregorianCalendar start, GregorianCalendar end)
    {
        super( cr, DATA_EVENT);
        
        this.start = start;
        this.end = end;
    }
    
    /**
     * Zwraca date startowa wybranego zakresu
     */
    public GregorianCalendar getStartDate()
    {
        // Returns a clone, so a listener changing it leaves the event's stored date intact.
        return (GregorianCalendar) start.clone();
    }
    
    /**
     * Zwraca date koncowa wybranego zakresu
     */
    public GregorianCalendar getEndDate()
    {
        return (GregorianCalendar) end.clone();
    }
}
