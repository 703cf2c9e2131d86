package pl.soltara.cv.utility.service.devs;

import pl.soltara.communication.Event;
import pl.soltara.communication.protocol.Devs;
import pl.soltara.cv.utility.service.bus.UtilityBus;

/**
 * Klasa US485Dev odpowiedzialna za obsluge konwertera USB-RS485 (US485), ktory
 * zbiera zdarzenia urzadzen magistrali i prowadzi ich zegar.
 */
public class US485Dev extends UtilityDev {

	private static final long serialVersionUID = 1L;

	/**
	 * 
	 * @param bus
	 *            - magistrala konwertera.
	 * @param eaddr
	 *            - adres konwertera
	 * @param header
	 *            - nazwa konwertera.
	 */
	public US485Dev(UtilityBus bus, short eaddr, String header) {
		super(bus, eaddr, header);
	}

	/**
	 * Przetwarza zdarzenie konwertera: wlaczenie, wyzerowanie zegara i zmiana listy
	 * urzadzen.
	 */
	protected void process(Event event, long time) {
		if (event.getCode() == Devs.ON) {
			bus.usTurnedOn();
		} else if (event.getCode() == Devs.US485_TRST) {
			bus.timeRstEvent();
		} else if (event.getCode() == Devs.US485_ADD2LIST) {
			bus.devsChanged();
		} else {
			processCommonEvent(event, time);
		}
	}

}
