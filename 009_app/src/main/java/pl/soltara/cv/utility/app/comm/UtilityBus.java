/*
 * Plugs device creation into the shared bus framework: each device the base ServiceBus creates on
 * this bus becomes a UtilityDev bound to this bus and its GUI supervisor.
 */
package pl.soltara.cv.utility.app.comm;

import java.util.List;

import pl.soltara.meconfig.MeConfigGUISupervisor;
import pl.soltara.sot.net.messages.MessageSender;
import pl.soltara.sot.support.comm.ServiceBus;
import pl.soltara.sot.support.comm.ServiceBusSupervisor;
import pl.soltara.sot.support.dev.ServiceDev;

/**
 * Sterownik magistrali, ktorego zadaniem jest zarzadzanie przypisanymi do niego
 * modulami {@link UtilityDev}
 * 
 */
public class UtilityBus extends ServiceBus{
	
	public UtilityBus(String busID, MessageSender client,
			MeConfigGUISupervisor guiSupervisor, ServiceBusSupervisor busSupervisor) {
		super(busID, client, guiSupervisor, busSupervisor);
	}

	@Override
	protected ServiceDev createDev(short eAddr, List<String> menu) {
		// Called back by the base class once per device address, passing that address and its menu
		// entries.
		return new UtilityDev(this.meconfigGuiSupervisor, this, eAddr,  menu);
	}
}
