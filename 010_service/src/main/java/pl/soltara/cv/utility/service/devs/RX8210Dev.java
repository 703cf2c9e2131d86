package pl.soltara.cv.utility.service.devs;

import pl.soltara.communication.Event;
import pl.soltara.cv.logs.Log;
import pl.soltara.cv.utility.service.bus.UtilityBus;

/**
 * Klasa RX8210Dev odpowiedzialna za obsługe serii kart odbiorczych RX-81xx. Status przejscia
 * obslugiwany jest przez zmiane stanu na magistrali.
 */
public class RX8210Dev extends UtilityDev {

	private static final long serialVersionUID = 1L;

	private boolean log;
	
	/**
	 * 
	 * @param bus
	 *            - magistrala do jakiego jest podlaczona karta.
	 * @param eaddr
	 *            - adres karty
	 * @param header
	 *            - nazwa karty.
	 */
	public RX8210Dev(UtilityBus bus, short eaddr, String header) {
		super(bus, eaddr, header);
		// Devices whose name contains "_SR" write no logs for codes 16, 0, 32 and 64. Other codes
		// still go to processCommonEvent.
		if(getName().contains("_SR"))
			log = false;
		else
			log = true;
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
		if(event.getCode() == 16){ //poczatek zd, czyli sygnal przejscia znika
			if(log){
				// Code 16 counts as a pass only when it comes 1 or 2 time units after the last
				// pass on this address. With a last pass at 100, only 101 and 102 qualify;
				// anything else becomes an alarm.
				if(event.getTime() > bus.getLastPassTime(eAddr) && event.getTime() < bus.getLastPassTime(eAddr)+3){
					// The log type follows the last pass type: 0 gives 22, 1 gives 20, anything
					// else 14.
					byte logType = 14;
					if(bus.getLastPassType(eAddr) == 0)
						logType = 22;
					else if(bus.getLastPassType(eAddr) == 1)
						logType = 20;
					bus.log(new Log(time,busNbr,event.getAddr(),event.getEType(),logType),true); //RX_PASS_...
					bus.stat(7); // RX_PASS
				}else{
					bus.addAlarm(event);
				} 
			}
		}else if(event.getCode() == 0){ // poczatek stanu 00
			if(log)
				bus.log(new Log(time,busNbr,event.getAddr(),event.getEType(),(byte)51),true); //RX_S0x_START
		}else if(event.getCode() == 32){ // poczatek stanu 01
			if(log)
				bus.log(new Log(time,busNbr,event.getAddr(),event.getEType(),(byte)49),true); //RX_S01_START
		}else if(event.getCode() == 64){ // poczatek stanu 10
			if(log)
				bus.log(new Log(time,busNbr,event.getAddr(),event.getEType(),(byte)50),true); //RX_S10_START
		}else{
			processCommonEvent(event, time);
		}
	}
	
}
