package pl.soltara.cv.utility.service.devs;

import pl.soltara.communication.Event;
import pl.soltara.cv.utility.service.bus.UtilityBus;

/**
 * Klasa UnknownDev - urzadzenie nieznanego typu; jego zdarzenia sa tylko logowane.
 */
public class UnknownDev extends UtilityDev {

	private static final long serialVersionUID = 1L;

	public UnknownDev(UtilityBus bus, short eaddr, String header) {
		super(bus, eaddr, header);
	}

	protected void process(Event event, long time) {
		processCommonEvent(event, time);
	}

}
