/*
 * Device type used for every module on a UtilityBus; it reports itself as neither programmable nor
 * configurable and leaves all other behaviour to ServiceDev.
 */
package pl.soltara.cv.utility.app.comm;

import java.util.List;

import pl.soltara.meconfig.MeConfigGUISupervisor;
import pl.soltara.sot.support.comm.ServiceBus;
import pl.soltara.sot.support.dev.ServiceDev;

/**
 * Klasa obslugujaca moduly CV Utility.
 */
public class UtilityDev extends ServiceDev {
	private static final long serialVersionUID = 1L;
	 
	public UtilityDev(MeConfigGUISupervisor parent, ServiceBus bus, short eaddr, List<String> menu) {
		super(parent, bus, eaddr, menu);
	}
	
	@Override
	public boolean isProgrammable() {
		return false;
	}
	
	@Override
	public boolean isConfigurable() {
		return false;
	}
}
