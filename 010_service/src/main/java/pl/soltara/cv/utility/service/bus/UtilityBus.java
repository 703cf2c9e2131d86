/*
 * Runs one communication bus. It derives the bus number, scans the bus and builds a device object
 * per device header. It then repeatedly drains events, handing each to the first device that
 * accepts it. Alarms and passes go to Entrance objects chosen by device address. The device clock
 * is mapped to wall-clock milliseconds through the pair time/rstTime, which is re-synced
 * periodically. Times from reportIn/reportOut are paired to produce per-minute average-time logs.
 * Logs, stats and warnings are forwarded to the LogSupervisor.
 */
package pl.soltara.cv.utility.service.bus;

import java.util.LinkedList;
import java.util.Queue;
import java.util.StringTokenizer;
import java.util.concurrent.LinkedBlockingQueue;

import pl.soltara.communication.Communication;
import pl.soltara.communication.Event;
import pl.soltara.communication.dev.TypeDev;
import pl.soltara.cv.card.Card;
import pl.soltara.cv.logs.AvgTimeLog;
import pl.soltara.cv.logs.Log;
import pl.soltara.cv.utility.service.Config;
import pl.soltara.cv.utility.service.LogSupervisor;
import pl.soltara.cv.utility.service.devs.PC10Dev;
import pl.soltara.cv.utility.service.devs.RX8210Dev;
import pl.soltara.cv.utility.service.devs.TX8210Dev;
import pl.soltara.cv.utility.service.devs.TX8212Dev;
import pl.soltara.cv.utility.service.devs.TX8220Dev;
import pl.soltara.cv.utility.service.devs.US485Dev;
import pl.soltara.cv.utility.service.devs.UnknownDev;
import pl.soltara.cv.utility.service.devs.UtilityDev;
import pl.soltara.sot.client.comm.ClientBus;
import pl.soltara.sot.client.gui.ClientGUISupervisor;

public class UtilityBus extends ClientBus<UtilityDev> {
	public static final long LOGDELAY = 1000 * 60;

	/**
	 * Shared across instances; it supplies bus numbers from 3 upward whenever the bus ID cannot be
	 * parsed.
	 */
	private static short busCount = 3;
	private short busNbr;
	private LogSupervisor parent;
	private LinkedList<Entrance> entrances;
	private long time;
	private long rstTime;
	private boolean isTimeRst;
	private long lastEventCheck = 0;
	private long eventTimePause = 500;
	/**
	 * Entry times wait here in FIFO order, so reportOut always pairs with the oldest unmatched
	 * entry.
	 */
	private Queue<Long> queueEntrancesTimes = new LinkedBlockingQueue<Long>();
	private LinkedList<Integer> avgTimes = new LinkedList<>();
	private long lastLogTime = Long.MIN_VALUE;

	public UtilityBus(ClientGUISupervisor sot, LogSupervisor parent, UtilityBusSupervisor sup, Communication comm) throws Exception {
		super(sot, sup, comm);
		entrances = new LinkedList<>();

		rstTime();

		try {
			String sys = System.getProperty("os.name").toLowerCase();
			if (sys.startsWith("windows")) {
				// Windows IDs lose their first 3 characters and Linux IDs their first 4; the rest
				// must parse as a short. On any other OS the OS name stays in sys, so parsing
				// fails and busCount is used.
				sys = getBusID().substring(3);
			} else if (sys.startsWith("linux")) {
				sys = getBusID().substring(4);
			}
			busNbr = Short.parseShort(sys);
		} catch (Throwable e) {
			busNbr = busCount++;
		}
		this.parent = parent;
		scanBus();
		setMode((byte) 3);

		Card card = Config.getCard();
		if (card != null && card.getShopInfo() != null) {
			for (pl.soltara.cv.card.Entrance e : card.getShopInfo().getEntrances()) {
				entrances.add(new Entrance(this, e));
			}
		}
		// The catch-all entrance is added last, so address lookups, which stop at the first match,
		// reach it only when no configured entrance lists the device.
		entrances.add(new Entrance(this, null));
	}

	@Override
	protected UtilityDev createDevice(short addr, String header) {
		// The header is ';'-separated, and its fifth field names the device type.
		StringTokenizer list = new StringTokenizer(header, ";");
		list.nextToken();
		list.nextToken();
		list.nextToken();
		list.nextToken();
		byte type = TypeDev.getType(list.nextToken());
		UtilityDev ud = null;
		if (type == 1) {
			ud = new RX8210Dev(this, addr, header);
		} else if (type == 0) {
			ud = new TX8210Dev(this, addr, header);
		} else if (type == 4) {
			ud = new TX8212Dev(this, addr, header);
		} else if (type == 5) {
			ud = new TX8220Dev(this, addr, header);
		} else if (type == 3) {
			ud = new PC10Dev(this, addr, header);
		} else if (type == 2) {
			ud = new US485Dev(this, addr, header);
		} else {
			ud = new UnknownDev(this, addr, header);
		}
		return ud;
	}

	private void rstTime() throws Exception {
		// This pairs the device clock reading with the wall clock taken at the same moment;
		// eventTime converts event times from this pair.
		time = comm.getTime();
		rstTime = System.currentTimeMillis();
		isTimeRst = true;
	}

	@Override
	public void start() {
		parent.log(new Log(System.currentTimeMillis(), busNbr, (short) -1, 256, (byte) 5), true);
		parent.stat(3);
		parent.removeWarningFor(busNbr, (short) -1, 10);
		super.start();
	}

	protected void doExtraJob() throws Exception {
		// poll events at most once per eventTimePause
		if (System.currentTimeMillis() < lastEventCheck + eventTimePause) return;

		// While isNext is true, the loop keeps fetching events from comm; it stops on the last
		// event or on a nack.
		lastEventCheck = System.currentTimeMillis();

		boolean isNext = true;
		while (isNext) {
			Event e = comm.getEvent();
			if(!isTimeRst) {
				// When the event has no positive time, the alarm age check uses the seconds
				// elapsed since rstTime instead.
				long eTime = (e.getTime() > 0) ? e.getTime() : (System.currentTimeMillis() - rstTime) / 1000;
				for (Entrance en : entrances) {
					en.tryCheckAlarms(eTime);
				}
			}
			// After more than 1800 seconds since the last sync, the clock pair is re-read, unless
			// a time reset is pending.
			if (!isTimeRst && (System.currentTimeMillis() - rstTime) / 1000 > 1800) rstTime();

			long eventTime = 0;
			if (!e.isNack()) {
				isNext = e.isNext();
				eventTime = eventTime(e);

				for (UtilityDev dev : devs.values()) {
					// An event is consumed by the first device whose processEvent returns true;
					// later devices never see it.
					if (dev.processEvent(e, eventTime)) break;
				}
			} else {
				isNext = false;
				eventTime = System.currentTimeMillis();
			}

			for (UtilityDev dev : devs.values()) {
				if (dev instanceof PC10Dev) {
					((PC10Dev) dev).updateLog(eventTime);
				}

				if (dev instanceof TX8212Dev) {
					((TX8212Dev) dev).updateLog(eventTime);
				}
			}

			reportAvgTime(eventTime, false);
		}
	}

	public void pass(short addr, long timeInSec, int type) {
		for (Entrance e : entrances) {
			if (e.isForDev(addr)) {
				e.pass(timeInSec, type);
				break;
			}
		}
	}

	long eventTime(Event event) {
		long eventTime = 0;
		if (time > 0) {
			// Device times are in seconds. With time=1000, event 990 and rstTime T, the result is
			// T-10000 ms. After timeRstEvent sets time to -1, event times count from rstTime, so
			// event 5 gives T+5000.
			eventTime = rstTime - (time - event.getTime()) * 1000;
		} else {
			eventTime = rstTime + event.getTime() * 1000;
		}
		return eventTime;
	}

	public short getBusNbr() {
		return busNbr;
	}

	public void log(Log log, boolean showLog) {
		parent.log(log, showLog);
	}

	public void stat(int stat) {
		parent.stat(stat);
	}

	public long getRstTime() {
		return rstTime;
	}

	public void removeWarningFor(short addr, byte id) {
		parent.removeWarningFor(busNbr, addr, id);
	}

	public void setWarningLog(Log log) {
		parent.setWarningLog(log);
	}

	public void addAlarm(Event e) {
		for (Entrance en : entrances) {
			if (en.isForDev(e.getAddr())) {
				en.add(e);
				break;
			}
		}
	}

	public long getLastPassTime(short addr) {
		for (Entrance en : entrances) {
			if (en.isForDev(addr)) {
				return en.getLastPassTime();
			}
		}
		return -1;
	}

	/**
	 * Flushes every entrance's pending alarms as expired, then makes eventTime count from rstTime,
	 * clears the pending-reset flag and notifies each device.
	 */
	public void timeRstEvent() {
		for (Entrance en : entrances) {
			en.timeRstEvent(this.time);
		}
		time = -1;
		isTimeRst = false;
		for (UtilityDev dev : devs.values()) {
			dev.timeRst();
		}
	}

	public void usTurnedOn() {
		// Pending alarms are dropped without logging.
		for (Entrance en : entrances) {
			en.clear();
		}
		if (!isTimeRst) {
			try {
				rstTime();
			} catch (Exception e2) {
				e2.printStackTrace();
				// If reading the device clock fails, only the wall-clock half is updated.
				rstTime = System.currentTimeMillis();
			}
		}
	}

	public void devsChanged() {
		// Rescans only in mode 3, the mode set in the constructor.
		if (getMode() == 3) {
			scanBus();
		}
	}

	public void reportIn(long time) {
		queueEntrancesTimes.add(time);
	}

	public void reportOut(long time) {
		Long in = queueEntrancesTimes.poll();
		// The oldest entry is consumed even when the duration is zero or negative, but such a
		// duration is not recorded.
		if (in != null && time - in > 0) {
			avgTimes.add((int) (time - in));
		}
	}

	public void reportAvgTime(long time, boolean isForced) {
		if (isForced) {
				if (lastLogTime == Long.MIN_VALUE) {
					// Rounds down to the start of the current minute plus 1 ms. For example,
					// now=125000 gives 120001.
					lastLogTime = System.currentTimeMillis() - System.currentTimeMillis() % LOGDELAY + 1;
					log();
				} else if (lastLogTime <= System.currentTimeMillis() - LOGDELAY) {
					lastLogTime = System.currentTimeMillis() - System.currentTimeMillis() % LOGDELAY + 1;
					log();
				} else {
					lastLogTime = System.currentTimeMillis();
					log();
				}
		} else {
			if (lastLogTime == Long.MIN_VALUE) {
				// The first unforced call only opens the window and does not log; later calls log
				// once time is at least a minute past lastLogTime.
				lastLogTime = time - time % LOGDELAY + 1;
			} else if (lastLogTime <= time - LOGDELAY) {
				lastLogTime = time - time % LOGDELAY + 1;
				log();
			}
		}
	}

	public void log() {
		if (avgTimes.size() > 0) {
			// The samples are copied and the shared list cleared before summing, so samples from
			// the next window start empty.
			LinkedList<Integer> times = new LinkedList<>(avgTimes);
			avgTimes.clear();

			int tt = 0;
			for (Integer t : times) {
				tt += t;
			}

			parent.log(new AvgTimeLog(lastLogTime, busNbr, 256, tt, times.size()), false);
		}
	}

	public int getLastPassType(short addr) {
		for (Entrance en : entrances) {
			if (en.isForDev(addr)) {
				return en.getLastPassType();
			}
		}
		// Falls back to 2 when no entrance matches the address.
		return 2;
	}

	@Override
	protected void onFinish() {
		// Device logs and the average-time log are flushed before the superclass finishes.
		parent.stat(4);
		for (UtilityDev dev : devs.values()) {
			if (dev instanceof PC10Dev) {
				((PC10Dev) dev).forcedUpdateLog();
			}

			if (dev instanceof TX8212Dev) {
				((TX8212Dev) dev).forcedUpdateLog();
			}
		}

		reportAvgTime(System.currentTimeMillis(), true);

		super.onFinish();
	}

}
