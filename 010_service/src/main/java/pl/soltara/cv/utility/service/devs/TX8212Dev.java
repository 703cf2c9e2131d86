/*
 * Handles a transmitter card whose pass events are logged immediately and also counted, then
 * summarised per one-minute window. process counts passes by direction (codes 18, 21, 22), while
 * codes 19/20 and 16/17 raise and clear a warning kept in the inherited error field. updateLog
 * flushes the counters when the window has passed, and forcedUpdateLog flushes at once. Both go
 * through log, which writes the summary logs and resets the counters.
 */
package pl.soltara.cv.utility.service.devs;

import pl.soltara.communication.Event;
import pl.soltara.cv.logs.InfoLog;
import pl.soltara.cv.logs.Log;
import pl.soltara.cv.utility.service.bus.UtilityBus;

/**
 * Klasa TX8212Dev odpowiedzialna za obsługe serii kart nadawczych TX-8212. Status przejscia
 * obslugiwany jest przez zmiane stanu na magistrali.
 */
public class TX8212Dev extends TX8210Dev {

	/**
	 * Start of the current summary window; updateLog and forcedUpdateLog set it.
	 */
	protected long lastLogTime;
	/**
	 * Pass counters for the current window; log writes them and resets them to zero.
	 */
	protected int in = 0;
	protected int out = 0;
	protected int pass = 0;
	
	/**
	 * 
	 * @param bus
	 *            - magistrala do jakiego jest podlaczona karta.
	 * @param eaddr
	 *            - adres karty
	 * @param header
	 *            - nazwa karty.
	 */
	public TX8212Dev(UtilityBus bus, short eaddr, String header) {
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
		if(event.getCode() == 18){ //pass to stacja
			// Direction index passed to the bus: 2 for the station, 0 for in, 1 for out.
			bus.pass(eAddr, event.getTime(), 2);
			bus.stat(2);
			bus.log(createLog(event, time),true);
			++pass;
		}else if(event.getCode() == 21){ // pass in
			bus.pass(eAddr, event.getTime(), 0);
			bus.stat(0);
			bus.log(createLog(event, time),true);
			bus.reportIn(event.getTime());
			++in;
		}else if(event.getCode() == 22){ // pass out
			bus.pass(eAddr, event.getTime(), 1);
			bus.stat(1);
			bus.log(createLog(event, time),true);
			bus.reportOut(event.getTime());
			++out;
		}else if(event.getCode() == 19){ //alarm v2
			// Raised once until cleared; the warning is set only when the log is newer than the
			// bus reset time, and the inherited timeRst sets it again after a reset.
			if(error == null){
				Log log = new Log(time, busNbr, event.getAddr(), event.getEType(), (byte) 36);
				if(log.getTime() > bus.getRstTime())
					bus.setWarningLog(log);
				bus.log(log, true);
				error = log;
			}
		}else if(event.getCode() == 20){ // blad v2
			if(error != null){
				error = null;
				Log log = new Log(time, busNbr, event.getAddr(), event.getEType(), (byte) 37);
				bus.log(log, true);
				if(log.getTime() > bus.getRstTime())
					bus.removeWarningFor(event.getAddr(), (byte) 36);
			}
		}else if(event.getCode() == 16){ //blad nadawczy v1
			if(error == null){
				Log log = new Log(time, busNbr, event.getAddr(), event.getEType(), (byte) 39);
				if(log.getTime() > bus.getRstTime())
					bus.setWarningLog(log);
				bus.log(log, true);
				error = log;
			}
		}else if(event.getCode() == 17){ // blad nadawczy v1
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

	/**
	 * InfoLog type: 0 for the station, 1 for in, -1 for out; other codes keep 0.
	 */
	private Log createLog(Event event, long time) {
		byte type = 0;
		if(event.getCode() == 18){
			type = 0;
		}else if(event.getCode() == 21){
			type = 1;
		}else if(event.getCode() == 22){
			type = -1;
		}
		return new InfoLog(time, busNbr, event.getAddr(),
				event.getEType(), type);
	}
	
	public void updateLog(long time) {
		if (lastLogTime == Long.MIN_VALUE) {
			// Aligns to the window start plus 1. Example: time 125000 gives 125000 - 5000 + 1 =
			// 120001; the next flush happens once time reaches 180001.
			lastLogTime = time - time % LOGDELAY + 1;
		} else if (lastLogTime <= time - LOGDELAY) {
			lastLogTime = time - time % LOGDELAY + 1;
			log(false);
		}
	}

	public void forcedUpdateLog() {
		if (lastLogTime == Long.MIN_VALUE) {
			lastLogTime = System.currentTimeMillis()
					- System.currentTimeMillis() % LOGDELAY + 1;
			log(true);
		} else if (lastLogTime <= System.currentTimeMillis() - LOGDELAY) {
			lastLogTime = System.currentTimeMillis()
					- System.currentTimeMillis() % LOGDELAY + 1;
			log(true);
		} else {
			// Inside the current window the start is set to the exact current time, not aligned,
			// and the counters are still flushed.
			lastLogTime = System.currentTimeMillis();
			log(true);
		}
	}

	
	protected void log(boolean isForced){
		if(pass > 0){
			// The station summary counts every pass, e.g. pass 2, in 3, out 1 gives 6.
			Log log = Log.createSPassLog(lastLogTime, busNbr, getEAddr(), 4, (pass + in + out));
			bus.log(log, false);
		}
		if(in > 0 || out > 0){
			Log log = Log.createDPassLog(lastLogTime, busNbr, getEAddr(), 4, in, out);
			bus.log(log, false);
			// Average time is reported only when there were directional passes.
			bus.reportAvgTime(lastLogTime, isForced);
		}
		pass = 0;
		in = 0;
		out = 0;
	}

}
