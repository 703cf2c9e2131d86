/*
 * Runs a background thread that scans serial ports, opens a bus on each port whose device answers
 * with addresses, and closes buses that are no longer wanted or keep failing. The run loop calls
 * scanBuses and then waits on a lock for scanPause milliseconds, so end() can wake it early. After
 * end() it closes every bus and joins each one for up to four seconds. Subclasses build buses in
 * createBus and react in onErrorClosed when commError drops one. comms maps port names to running
 * buses and is shared with the error and removal callbacks.
 */
package pl.soltara.communication.bus;

import gnu.io.CommPortIdentifier;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import pl.soltara.communication.Communication;
import pl.soltara.communication.dev.AbstractDev;
import pl.soltara.communication.exception.CommException;
import pl.soltara.utils.debug.Debugger;

public abstract class BusSupervisor<B extends AbstractBus<? extends AbstractDev>> extends Thread {
	/**
	 * Running buses keyed by port name; entries are added in scanBuses and removed by commError,
	 * removeBus and the restriction filter.
	 */
	protected final Hashtable<String, B> comms;
	/**
	 * Port names the user allows; when non-empty, each scan closes buses on ports that are outside
	 * both this list and mecoComms.
	 */
	protected final LinkedList<String> restrictedComms;
	/**
	 * Ports where a bus was once opened; later non-forced scans may reopen them even if they are
	 * not in restrictedComms.
	 */
	protected final LinkedList<String> mecoComms;
	protected int refresherPause = 50;
	protected int refresherVoPause = 150;
	protected int refresherElemPause = 300;
	/**
	 * Milliseconds the run loop waits between scans.
	 */
	protected int scanPause = 3000;
	private boolean notEnd;
	/**
	 * Lock for the wait/notifyAll pair that lets end() cut a pause short.
	 */
	private Object key = new Object();

	public BusSupervisor() {
		super("BusSupervisor thread");
		comms = new Hashtable<String, B>();
		restrictedComms = new LinkedList<String>();
		mecoComms = new LinkedList<String>();
		notEnd = true;

	}

	public void setRefresherPause(int refresherPause) {
		this.refresherPause = refresherPause;
	}

	public int getRefreshPause() {
		return refresherPause;
	}

	public void setVosRefresherPause(int refresherPause) {
		this.refresherVoPause = refresherPause;
	}

	public int getVosRefreshPause() {
		return refresherVoPause;
	}

	public void setElemRefresherPause(int refresherPause) {
		this.refresherElemPause = refresherPause;
	}

	public int getElemRefreshPause() {
		return refresherElemPause;
	}

	@Override
	public void run() {
		Debugger.info("comm:bus", getName() + " started");
		while (notEnd) {
			try {
				Debugger.info("comm:bus",
						"BEFORE SCAN Comms is Empty: " + comms.isEmpty()
								+ "; restrictedComms isEmpty: "
								+ restrictedComms.isEmpty());
				// A forced scan probes every port, but only when no bus is open and no restriction
				// list is set; otherwise only listed or remembered ports without a bus are probed.
				scanBuses(comms.isEmpty() && restrictedComms.isEmpty());
				Debugger.info("comm:bus",
						"AFTER SCAN Comms is Empty: " + comms.isEmpty());
				if (comms.isEmpty()) {
					reportNoBus();
				}
				synchronized (key) {
					// A timed wait is used rather than sleep so that end() can wake the loop at
					// once.
					key.wait(scanPause);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Debugger.error(e);
			}
		}

		// All buses are closed before any join, so each one can shut down while earlier joins are
		// still waiting.
		for (B bus : comms.values()) {
			bus.close();
		}

		for (B bus : comms.values()) {
			try {
				bus.join(4000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Debugger.error(e);
			}
		}
		Debugger.info("comm:bus", getName() + " ended");
	}

	protected void reportNoBus() {
		Debugger.info("comm:bus", getName() + " buses aren't connected");
	}

	/**
	 * A bus is dropped after more than five errors or on any serious exception; milder errors are
	 * only logged. Example: errCount 5 with a non-serious error keeps the bus, while errCount 6
	 * closes it, removes it from comms and passes it to onErrorClosed.
	 */
	void commError(AbstractBus<?> bus, CommException e) {
		Debugger.error("comm:bus", e);
		if (bus.getErrCount() > 5 || e.isSerious()) {
			bus.close();
			B bus2 = comms.remove(bus.getBusID());
			onErrorClosed(bus2, e);
		}
	}

	/**
	 * The bus is looked up by its own ID, and only an instance actually registered in comms is
	 * closed.
	 */
	void removeBus(AbstractBus<?> bus) {
		B rbus = comms.remove(bus.getBusID());
		if (rbus != null) {
			rbus.close();
		}
	}

	private void scanBuses(boolean force) {
		Debugger.info("comm:bus", "Scanning for buses started with force: "
				+ force);

		// When an allow list is set, any open bus on a port that is neither allowed nor remembered
		// in mecoComms is closed and dropped.
		if (!restrictedComms.isEmpty()) {
			for (String com : comms.keySet()) {
				if (!restrictedComms.contains(com) && !mecoComms.contains(com)) {
					Debugger.info("comm:bus", getName()
							+ ": Removing bus " + com);
					System.out.println("comms:bus " + getName()
							+ ": Removing bus " + com);
					comms.get(com).close();
					comms.remove(com);
				}
			}
		}

		// Scanning for free ports
		boolean scan = false;
		// Asks the gnu.io (RXTX) library for every port it knows.
		Enumeration<?> portEnum = CommPortIdentifier.getPortIdentifiers();

		while (portEnum.hasMoreElements()) {
			CommPortIdentifier portId = (CommPortIdentifier) portEnum
					.nextElement();
			System.out.println("BusSupervisor: found port "
					+ portId.getName());
			if (force) {
				scan = true;
			} else {
				scan = ((restrictedComms.contains(portId.getName()) || mecoComms
						.contains(portId.getName())) && !comms
						.containsKey(portId.getName()));
			}
			Debugger.info("comm:bus",
					"Port is currently owned: "
							+ portId.isCurrentlyOwned()
							+ "; Port is serial: "
							+ (portId.getPortType() == CommPortIdentifier.PORT_SERIAL));
			// Only serial ports that no process currently owns are opened.
			if (scan && !portId.isCurrentlyOwned()
					&& portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {

				Communication comm = null;
				try {
					comm = Communication.getComm(portId);
					// A null address list means nothing usable answered, so the port is closed and
					// the loop moves to the next port.
					short[] addrs = comm.getAllAddrs();
					if (addrs == null) {
						comm.close();
						continue;
					}
					Debugger.info(
							"comm:bus",
							getName() + ": Adding new bus "
									+ comm.getPortId().getName());
					System.out.println("comm:bus: " + getName()
							+ ": Adding new bus "
							+ comm.getPortId().getName());
					B bus = createBus(comm);
					comms.put(portId.getName(), bus);

					// Remembers the port so that later non-forced scans reopen it if its bus is
					// dropped.
					if (!mecoComms.contains(portId.getName())) {
						mecoComms.add(portId.getName());
					}

					// The bus is registered in comms before its thread starts.
					bus.start();

				} catch (Exception e) {
					// On any failure the opened port is closed; comms.put runs only after
					// createBus has returned.
					e.printStackTrace();
					if (comm != null) {
						comm.close();
					}
				}
			}
		}
		Debugger.info("comm:bus", "Scanning for buses ended");
	}

	/**
	 * Stops the loop at its next check and wakes any pending wait; the supervisor thread then
	 * closes and joins the buses itself.
	 */
	public void end() {
		notEnd = false;
		synchronized (key) {
			key.notifyAll();
		}
	}

	/**
	 * Changes only the buses currently in comms; buses opened later are not affected by this call.
	 */
	public void setBussesMode(byte mode) {
		for (B bus : comms.values()) {
			bus.setMode(mode);
		}
	}

	protected abstract B createBus(Communication comm) throws Exception;

	protected abstract void onErrorClosed(B bus, CommException e);
}
