/*
 * Device whose menu is read in the background. Building it from a header starts a MenuLoader
 * thread that pulls each menu line from the bus, calls onMenuLoaded, and sets isComplete or
 * isError for callers to poll. Refreshes read values through the bus by device address, and saves
 * write through it while holding the device lock.
 */
package pl.soltara.communication.dev;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pl.soltara.communication.Communicable;
import pl.soltara.communication.bus.AbstractBus;
import pl.soltara.communication.orders.Order;
import pl.soltara.utils.debug.Debugger;

public abstract class VDev extends AbstractDev {
	protected List<Order> orders = new LinkedList<Order>();
	/**
	 * volatile so that threads polling these flags see the values set by the loader thread.
	 */
	protected volatile boolean isComplete, isError;
	private boolean isReported;

	/**
	 * Takes a ready menu and starts no loader, so isComplete stays false unless a subclass sets
	 * it.
	 */
	protected VDev(AbstractBus<?> bus, short eaddr, List<String> menu) {
		super(bus, eaddr, menu);
	}

	private class MenuLoader extends Thread {
		public MenuLoader() {
			super("MenuLoader for device addr " + eAddr + " on bus " + busID);
			setPriority(Thread.NORM_PRIORITY + 1);
		}

		@Override
		public void run() {
			try{
				// Waits about a second before the first request, then 20 ms between lines.
				Thread.yield();
				sleep(1000);
				int line = 0;
				List<String> loaded = new ArrayList<String>(lines);
				while (line < lines) {
					byte[] lineb = bus.nextLine(eAddr);
					// A null line stops loading and sets isError; the lines read so far still
					// become rawMenu, and onMenuLoaded still runs.
					if (lineb == null) {
						isError = true;
						Debugger.warning("Null line " + line + " of " + lines);
						break;
					}
					line++;
					String l = new String(lineb);
					loaded.add(l);
					sleep(20);
				}
				rawMenu = loaded;

				if (!onMenuLoaded()) {
					isError = true;
				}
				// isComplete is set only when every line arrived and onMenuLoaded returned true.
				if (!isError) {
					isComplete = true;
				}
			}catch(Exception e){
				isError = true;
				Debugger.error(e);
			}
		}
	}

	public VDev(AbstractBus<?> bus, short eaddr, String header) {
		super(bus, eaddr, header);
		new MenuLoader().start();
	}

	@Override
	public boolean isError() {
		return isError;
	}

	@Override
	public boolean isComplete() {
		return isComplete;
	}

	@Override
	protected abstract boolean onMenuLoaded();

	@Override
	public byte[] forcedRefresh(short addr) {
		// The third argument is false here and true in forcedRefreshVo, which is the only
		// difference between the two methods.
		return bus.getValue(eAddr, addr, false);
	}

	@Override
	public byte[] forcedRefreshVo(short addr) {
		return bus.getValue(eAddr, addr, true);
	}

	@Override
	public synchronized void save(Communicable c, short addr, byte[] value) {
		bus.setValue(eAddr, addr, value);
	}

	public synchronized void addOrder(Order order) {
		orders.add(order);
	}

	@Override
	public boolean isMenu() {
		if (lines > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Deprecated
	public String getEncode() {
		return Charset.defaultCharset().displayName();
	}

	public abstract void addRefreshElem(Communicable c);

	public abstract void removeRefreshElem(Communicable c);

	@Deprecated
	public void setReported(boolean b) {
		isReported = b;
	}

	@Deprecated
	public boolean isReported() {
		return isReported;
	}
	
	
}
