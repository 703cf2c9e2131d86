package pl.soltara.cv.utility.service.devs;

import pl.soltara.communication.Event;
import pl.soltara.communication.protocol.Devs;
import pl.soltara.cv.logs.Log;
import pl.soltara.cv.utility.service.bus.UtilityBus;
import pl.soltara.sot.client.comm.ClientDev;

/**
 * Klasa UtilityDev - urzadzenie na magistrali uslugi CV Utility. Zdarzenia odczytane
 * z magistrali trafiaja do urzadzenia o adresie nadawcy, ktore je przetwarza w process().
 * 
 * @see UtilityBus
 */
public abstract class UtilityDev extends ClientDev {

	private static final long serialVersionUID = 1L;

	/** Magistrala, do ktorej podlaczone jest urzadzenie */
	protected UtilityBus bus;
	/** Numer magistrali w logach */
	protected short busNbr;

	/**
	 * 
	 * @param bus
	 *            - magistrala do jakiej jest podlaczone urzadzenie.
	 * @param eAddr
	 *            - adres urzadzenia
	 * @param header
	 *            - naglowek urzadzenia.
	 */
	public UtilityDev(UtilityBus bus, short eAddr, String header) {
		super(bus, eAddr, header);
		this.bus = bus;
		busNbr = bus.getBusNbr();
	}

	/**
	 * Przetwarza zdarzenie, jezeli pochodzi od tego urzadzenia.
	 * 
	 * @param event
	 *            - zdarzenie odczytane z magistrali
	 * @param time
	 *            - czas zdarzenia w ms.
	 * @return true - zdarzenie tego urzadzenia
	 */
	public boolean processEvent(Event event, long time) {
		if (event.getAddr() != eAddr)
			return false;
		process(event, time);
		return true;
	}

	/**
	 * Przetwarza zdarzenie przeslane przez urzadzenie.
	 */
	protected abstract void process(Event event, long time);

	/**
	 * Zdarzenia wspolne wszystkich urzadzen: reset, wlaczenie i programowanie nie sa
	 * logowane, kazde inne jest nieznane (log 30).
	 */
	protected void processCommonEvent(Event event, long time) {
		int code = event.getCode();
		if (code != Devs.RST && code != Devs.ON && code != Devs.PROGRAM)
			bus.log(new Log(time, busNbr, event.getAddr(), event.getEType(), (byte) 30), true);
	}

	/**
	 * Wywolywana po wyzerowaniu zegara konwertera.
	 */
	public void timeRst() {
	}
}
