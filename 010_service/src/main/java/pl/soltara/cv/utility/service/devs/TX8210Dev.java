package pl.soltara.cv.utility.service.devs;

import pl.soltara.communication.Event;
import pl.soltara.cv.logs.Log;
import pl.soltara.cv.utility.service.bus.UtilityBus;

/**
 * Klasa TX8210Dev odpowiedzialna za obsługe serii kart nadawczych TX-81xx. Status przejscia
 * obslugiwany jest przez zmiane stanu na magistrali.
 */
public class TX8210Dev extends UtilityDev {

	private static final long serialVersionUID = 1L;

	/**
	 * Wartosc oznaczajaca czas po jakim nastapi wygenerowanie raportu. 1 minuta
	 * = 60000 znacznikow czasowych.
	 */
	public static final long LOGDELAY = 60000;
	
	/**
	 * This is a single error latch, shared with subclasses. A non-null value means a raise has
	 * been logged and not yet cleared.
	 */
	protected Log error;
	
	/**
	 * 
	 * @param bus
	 *            - magistrala do jakiego jest podlaczona karta.
	 * @param eaddr
	 *            - adres karty
	 * @param header
	 *            - nazwa karty.
	 */
	public TX8210Dev(UtilityBus bus, short eaddr, String header) {
		super(bus, eaddr, header);
	}

	/**
	 * Przetwarza zdarzenie przeslane przez system alarmowy.
	 * 
	 * @param event
	 *            - obiekt event zawierajacy dane przeslane przez system alarmowy
	 * @param time
	 *            - aktualny znacznik czasowy.
	 */
	protected void process(Event event, long time) {
		if(event.getCode() == 16){ //blad nadawczy, przejscie spoza aplikacji
			// Only the first code 16 is logged until a code 17 clears it, so repeated raises do
			// not flood the log.
			if(error == null){
				Log log = new Log(time, busNbr, event.getAddr(), event.getEType(), (byte) 39);
				// The warning is raised only for logs newer than the bus reset time. timeRst()
				// raises it again after a reset.
				if(log.getTime() > bus.getRstTime())
					bus.setWarningLog(log);
				bus.log(log, true);
				error = log;
			}
		}else if(event.getCode() == 17){ // blad nadawczy skasowany
			if(error != null){
				error = null;
				Log log = new Log(time, busNbr, event.getAddr(), event.getEType(), (byte) 40);
				bus.log(log, true);
				if(log.getTime() > bus.getRstTime())
					bus.removeWarningFor(event.getAddr(), (byte) 39);
			}
		}else {
			processCommonEvent(event, time);
		}
	}

	@Override
	public void timeRst() {
		if(error != null)
			bus.setWarningLog(error);
	}
	
}
