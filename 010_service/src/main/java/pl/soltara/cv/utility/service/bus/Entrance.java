/*
 * Holds alarm events for one group of devices until a pass resolves them or they age out, logging
 * each through the owning UtilityBus with a result code and a stat call. A null device list makes
 * the entrance match any address. UtilityBus sends alarms and passes to the first entrance that
 * matches.
 */
package pl.soltara.cv.utility.service.bus;

import java.util.LinkedList;
import java.util.List;

import pl.soltara.communication.Event;
import pl.soltara.cv.card.Device;
import pl.soltara.cv.logs.Log;

class Entrance {
	private List<Device> devs;
	private LinkedList<Event> alarms;
	private long lastAlarmCheck = Long.MIN_VALUE;
	private long lastPassTime = Long.MIN_VALUE;
	private int type;
	private UtilityBus bus;

	public Entrance(UtilityBus bus, pl.soltara.cv.card.Entrance ent) {
		this.alarms = new LinkedList<>();
		this.bus = bus;
		if (ent == null) {
			devs = null;
		} else {
			devs = ent.getDevices();
		}
	}
	
	void checkAlarms(long time) {
		for (int i = 0; i < alarms.size(); i++) {
			Event e = alarms.get(i);
			// An alarm older than 3 time units before the given time expires. For example, with
			// time 100, an alarm at 96 is logged with code 23 and one at 97 stays.
			if (e.getTime() < time - 3) {
				bus.log(new Log(bus.eventTime(e), bus.getBusNbr(), e.getAddr(), e.getEType(), (byte) 23), true);
				bus.stat(8);
				// The decrement keeps the index on the element that shifted into the removed slot.
				alarms.remove(i--);
			}
		}
		lastAlarmCheck = System.currentTimeMillis();
	}

	boolean isForDev(short addr) {
		if (devs == null) return true;

		for (Device d : devs) {
			if (d.getAddr() == addr) {
				return true;
			}
		}
		return false;
	}

	void pass(long timeInSec, int type) {
		byte etype = 0;
		for (Event e : alarms) {
			// A recent alarm gets code 22 for type 0, 20 for type 1 and 14 otherwise. An older one
			// gets 23, which counts as stat 8, while every other code counts as stat 7.
			if (e.getTime() > timeInSec - 3) {
				etype = 14;

				if (type == 0) {
					etype = 22;
				} else if (type == 1) {
					etype = 20;
				}
			} else {
				etype = 23;
			}
			bus.log(new Log(bus.eventTime(e), bus.getBusNbr(), e.getAddr(), e.getEType(), etype), true);
			bus.stat(etype == 23 ? 8 : 7);
		}
		// Every pending alarm is resolved by the pass, so the list is emptied after logging.
		alarms.clear();
		this.type = type;
		lastPassTime = timeInSec;
	}

	void add(Event event) {
		alarms.add(event);
	}

	public long getLastPassTime() {
		return lastPassTime;
	}

	public void timeRstEvent(long time) {
		checkAlarms(time);
		for (Event e : alarms) {
			bus.log(new Log(bus.eventTime(e), bus.getBusNbr(), e.getAddr(), e.getEType(), (byte) 23), true);
			bus.stat(8);
		}
		alarms.clear();
		lastAlarmCheck = System.currentTimeMillis();
	}

	public void clear() {
		alarms.clear();
	}

	public void tryCheckAlarms(long time) {
		if (lastAlarmCheck < System.currentTimeMillis() - 5) {
			checkAlarms(time);
		}
	}

	public int getLastPassType() {
		return type;
	}
}
