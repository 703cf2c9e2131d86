package pl.soltara.cv.utility.service.devs;

import pl.soltara.communication.Event;
import pl.soltara.cv.logs.InfoLog;
import pl.soltara.cv.logs.Log;
import pl.soltara.cv.utility.service.bus.UtilityBus;

/**
 * Klasa PC10Dev odpowiedzialna za obsługe zegarów PC-10. Status przejscia
 * obslugiwany jest przez poziomy sygnal na danych liniach uslugi przejsc. Przy
 * zmianie stanu pomiar i generowanie raport wykonywane jest od razu.
 * 
 * @see UtilityDev
 */
public class PC10Dev extends UtilityDev {

	private static final long serialVersionUID = 1L;

	/**
	 * Wartosc oznaczajaca czas po jakim nastapi wygenerowanie raportu. 1 minuta
	 * = 60000 znacznikow czasowych.
	 */
	public static final long LOGDELAY = 60000;

	private long lastLogTime;
	private int in = 0;
	private int out = 0;
	private int pass = 0;
	private Log error;

	/**
	 * 
	 * @param bus
	 *            - magistrala do jakiego jest podlaczony PC10.
	 * @param eAddr
	 *            - adres PC10
	 * @param header
	 *            - nazwa PC10.
	 */
	public PC10Dev(UtilityBus bus, short eAddr, String header) {
		super(bus, eAddr, header);
		// Long.MIN_VALUE marks that no reporting window has started yet.
		lastLogTime = Long.MIN_VALUE;
		busNbr = bus.getBusNbr();
	}

	public void updateLog(long time) {
		if (lastLogTime == Long.MIN_VALUE) {
			// The window start is aligned to a 60000 boundary plus 1, e.g. time 125000 gives
			// 120001. The first call only opens a window and logs nothing.
			lastLogTime = time - time % LOGDELAY + 1;
		} else if (lastLogTime <= time - LOGDELAY) {
			lastLogTime = time - time % LOGDELAY + 1;
			log(false);
		}
	}
	
	/**
	 * Always writes a report. If the current window is still open, the report is stamped with the
	 * current time instead of the aligned start.
	 */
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
			lastLogTime = System.currentTimeMillis();
			log(true);
		}

	}

	/**
	 * Przetwarza zdarzenie przeslane przez system alarmowy.
	 * 
	 * @param event
	 *            - obiekt event zawierajacy dane przeslane przez system alarmowy
	 * @param time
	 *            - aktualny znacznik czasowy.
	 */
	public void process(Event event, long time) {
		// Codes 18, 16 and 17 count into pass, in and out. The bus receives 2, 0 and 1 for them.
		if (event.getCode() == 18) { // pass to stacja
			bus.pass(eAddr, event.getTime(), 2);
			bus.stat(2);
			bus.log(createLog(event, time), true);
			++pass;
		} else if (event.getCode() == 16) { // pass in
			bus.pass(eAddr, event.getTime(), 0);
			bus.stat(0);
			bus.log(createLog(event, time), true);
			bus.reportIn(event.getTime());
			++in;
		} else if (event.getCode() == 17) { // pass out
			bus.pass(eAddr, event.getTime(), 1);
			bus.stat(1);
			bus.log(createLog(event, time), true);
			bus.reportOut(event.getTime());
			++out;
		} else if(event.getCode() == 19){
			// Only the first code 19 is logged until a code 20 clears it. The warning is raised
			// only for logs newer than the bus reset time.
			if(error == null){
				Log log = new Log(time, busNbr, event.getAddr(), event.getEType(), (byte) 36);
				if(log.getTime() > bus.getRstTime())
					bus.setWarningLog(log);
				bus.log(log, true);
				error = log;
			}
		}else if(event.getCode() == 20){
			if(error != null){
				error = null;
				Log log = new Log(time, busNbr, event.getAddr(), event.getEType(), (byte) 37);
				bus.log(log, true);
				if(log.getTime() > bus.getRstTime())
					bus.removeWarningFor(event.getAddr(), (byte) 36);
			}
		}else {
			processCommonEvent(event, time);
		}
	}

	private Log createLog(Event event, long time) {
		byte type = 0;
		if (event.getCode() == 18) {
			type = 0;
		} else if (event.getCode() == 16) {
			type = 1;
		} else if (event.getCode() == 17) {
			type = -1;
		}
		return new InfoLog(time, busNbr, event.getAddr(),
				event.getEType(), type);
	}

	private void log(boolean isForced){
		if(pass > 0){
			// The single-pass report carries the total of pass, in and out.
			Log log = Log.createSPassLog(lastLogTime, busNbr, getEAddr(), 3, (pass + in + out));
			bus.log(log, false);
		}
		if(in > 0 || out > 0){
			Log log = Log.createDPassLog(lastLogTime, busNbr, getEAddr(), 3, in, out);
			bus.log(log, false);
			bus.reportAvgTime(lastLogTime, isForced);
		}
		// Counters are reset after every report, even when nothing was written.
		pass = 0;
		in = 0;
		out = 0;
	}

	@Override
	public void timeRst() {
		if(error != null)
			bus.setWarningLog(error);
	}
	
}
