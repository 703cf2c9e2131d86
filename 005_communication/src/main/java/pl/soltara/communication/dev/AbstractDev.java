/*
 * Base for a device reached through a bus. It keeps the bus it came from and the menu lines read
 * from the device, and passes signalling to that bus by the device's address. Header parsing is
 * inherited, and subclasses define how menus load and how values refresh and save.
 */
package pl.soltara.communication.dev;

import java.util.Collection;
import java.util.List;

import pl.soltara.communication.Communicable;
import pl.soltara.communication.bus.AbstractBus;
import pl.soltara.communication.orders.Order;

public abstract class AbstractDev extends TypeDev {
	protected List<String> rawMenu;
	protected AbstractBus<?> bus;
	private String tempConfig;

	/**
	 * The first menu entry is the header and the rest become rawMenu. Example: [hdr, a, b] gives
	 * header hdr and rawMenu [a, b].
	 */
	protected AbstractDev(AbstractBus<?> bus, short eaddr, List<String> menu) {
		this(bus, eaddr, menu.get(0));
		rawMenu = menu.subList(1, menu.size());
	}

	protected AbstractDev(AbstractBus<?> bus, short eaddr, String header) {
		super(bus.getBusID(), eaddr, header);
		this.bus = bus;
	}

	public String getMenuLine(int id) {
		// Any id at or past the menu size returns an empty string.
		if (id < rawMenu.size()) {
			return rawMenu.get(id);
		}
		return "";
	}

	public String getTempConfig() {
		return tempConfig;
	}

	public List<String> getRawMenu() {
		return rawMenu;
	}

	public void signalise() {
		// Does nothing unless the header flags contained 'i'.
		if (isSignalisation) {
			bus.signalise(eAddr);
		}
	}

	public void setTempConfig(String tempConfig) {
		this.tempConfig = tempConfig;
	}

	public void onRestore(String temp) {
	}

	public boolean isConfigurable() {
		// True when the header declared at least one menu line.
		if (lines > 0) {
			return true;
		} else {
			return false;
		}
	}

	public abstract boolean isComplete();

	public abstract boolean isError();

	protected abstract boolean onMenuLoaded();

	public abstract byte[] forcedRefresh(short addr);

	public abstract byte[] forcedRefreshVo(short addr);

	public abstract void save(Communicable c, short addr, byte[] value);

	public abstract Collection<Order> getOrders();

	public abstract Collection<Order> getVoOrders();

	public abstract boolean isMenu();
}
