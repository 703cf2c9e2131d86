package pl.soltara.cv.presenter.utils;

import java.util.EventListener;

/**
 * Notified with a DateChangeEvent whose source is the CalendarRange that sent it.
 */
public interface DateChangeListener extends EventListener
{
    /**
     * Metoda wywoluje sie po zmianie daty w danym komponencie
     * @param event
     * <ul>
     *  <li> pobierz start daty przez metode {@link DateChangeEvent#getStartDate()}</li>
     *  <li> pobierz end daty przez metode {@link DateChangeEvent#getEndDate()}</li>
     * </ul>
     */
    public void dateChange( DateChangeEvent event);
}
