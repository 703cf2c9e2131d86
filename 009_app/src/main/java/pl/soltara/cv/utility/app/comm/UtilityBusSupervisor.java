/*
 * Makes the base ServiceBusSupervisor build a UtilityBus for every bus ID it needs, sharing this
 * supervisor's message sender and GUI supervisor.
 */
package pl.soltara.cv.utility.app.comm;

import pl.soltara.meconfig.MeConfigGUISupervisor;
import pl.soltara.sot.support.comm.Reporter;
import pl.soltara.sot.support.comm.ServiceBus;
import pl.soltara.sot.support.comm.ServiceBusSupervisor;

/**
 * Klasa nadzorujaca i zarzadzajaca magistralami systemu.
 */
public class UtilityBusSupervisor extends ServiceBusSupervisor{
	
	public UtilityBusSupervisor(MeConfigGUISupervisor guiSupervisor, Reporter reporter) {
		super(guiSupervisor,reporter);
	}
	
	@Override
	protected ServiceBus createBus(String busID) {
		return new UtilityBus(busID, sender, guiSupervisor, this);
	}
	
}
