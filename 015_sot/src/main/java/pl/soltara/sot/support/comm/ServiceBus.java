/*
 * Stands in locally for one bus named by busID: instead of reaching devices itself, it turns each
 * request (value reads and writes, refresh registration, signalisation, programming, mode changes)
 * into a network message handed to its MessageSender. Devices live in the inherited devs map keyed
 * by address; addDev creates or replaces them and setHeaders prunes them, both driven by
 * ServiceBusSupervisor. Reads are answered from that local device state, which setParam updates,
 * not from replies to the requests sent. Programming is a cycle: startProgramming switches to mode
 * 2, and setProgrammingProgress returns to mode 0 on an error or on progress 101.
 */
package pl.soltara.sot.support.comm;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import pl.soltara.communication.Programing;
import pl.soltara.communication.exception.CommException;
import pl.soltara.meconfig.MeConfigGUISupervisor;
import pl.soltara.meconfig.bus.MeConfigBus;
import pl.soltara.sot.net.messages.MessageSender;
import pl.soltara.sot.net.messages.NetStringMessage;
import pl.soltara.sot.net.messages.bus.NetBusStateMessage;
import pl.soltara.sot.net.messages.bus.NetProgramMessage;
import pl.soltara.sot.net.messages.bus.NetProgrammingProgressMessage;
import pl.soltara.sot.net.messages.bus.NetSignalisationMessage;
import pl.soltara.sot.net.messages.param.NetAddRefreshMessage;
import pl.soltara.sot.net.messages.param.NetGetValueMessage;
import pl.soltara.sot.net.messages.param.NetRemRefreshMessage;
import pl.soltara.sot.net.messages.param.NetSetValueMessage;
import pl.soltara.sot.support.dev.ServiceDev;
import pl.soltara.sot.utils.Report;
import pl.soltara.utils.StringUtils;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.debug.Debugger;

public class ServiceBus extends MeConfigBus<ServiceDev>
{
  /**
   * Put into each bus-specific message, and used by the supervisor as this bus's key in its map.
   */
  private final String busID;
  /**
   * Sender given by the supervisor at creation; every message this bus sends goes through it.
   */
  private MessageSender client;
  private ServiceBusSupervisor supervisor;


  public ServiceBus(String busID, MessageSender client, MeConfigGUISupervisor guiSupervisor, ServiceBusSupervisor busSupervisor)
  {
    super(guiSupervisor, busSupervisor, null);
    this.supervisor = busSupervisor;
    this.busID = busID;
    this.client = client;
  }


  public void start()
  {
  }



  public void run()
  {
  }



  @Override
  protected ServiceDev createDev(short addr, String header)
  {
    // does NOTHING
    return null;
  }



  protected ServiceDev createDev(short eAddr, List<String> menu)
  {
    return new ServiceDev(meconfigGuiSupervisor, this, eAddr, menu);
  }



  /**
   * Called from the supervisor's setMenu. A device is built when the address is unknown or its
   * stored header is null; a device already stored there with a null header is overwritten without
   * deviceRemoved. When the header differs from the first menu line, deviceRemoved runs for the
   * old device before the new one is found. An empty menu or a matching header leaves the device
   * alone. Example: stored header "A" and menu ["B", ...] take the replace branch; menu ["A", ...]
   * does nothing.
   */
  public void addDev(short eAddr, List<String> menu)
  {
    ServiceDev dev = this.devs.get(eAddr);
    String header = null;

    if (dev != null) header = dev.getHeader();

    if (header == null)
    {
      dev = createDev(eAddr, menu);
      this.devs.put(eAddr, dev);
      this.supervisor.report( Report.devAdded(AbstractConfig.getLang(), dev) );
      newDeviceFound(dev);
    }
    else if (menu.size() > 0 && !header.equals(menu.get(0)))
    {
      // the device program changed: replace the device
      deviceRemoved(dev);
      dev = createDev(eAddr, menu);
      this.devs.put(eAddr, dev);
      newDeviceFound(dev);
      this.supervisor.report( Report.devProgChange(AbstractConfig.getLang(), dev) );
    }
  }



  public void removeDev(short eAddr)
  {
    // Removing first means an unknown address does nothing; deviceRemoved and the report run only
    // for a device that was present.
    ServiceDev dev = this.devs.remove(eAddr);
    if (dev != null)
    {
      deviceRemoved(dev);
      this.supervisor.report( Report.devRemoved(AbstractConfig.getLang(), dev) );
    }
  }



  public String getBusID()
  {
    return this.busID;
  }



  public void signalise(short eAddr)
  {
    this.client.put(new NetSignalisationMessage(busID, eAddr), true);
  }



  /**
   * Returns false and sends nothing while the bus is already in mode 2 or when no device has the
   * address; otherwise the mode change is broadcast by setMode before the program itself is sent.
   */
  public boolean startProgramming(short eAddr, byte[] program)
  {
    // mode 2: programming
    if (getMode() != 2)
    {
      ServiceDev dev = (ServiceDev) this.devs.get(eAddr);
      if (dev == null)
      {
        Debugger.warning("comm:bus", getName() + ": programming of device with address " + eAddr +" cannot start, device doesn't exist");
        return false;
      }

      this.programmingStarted(dev);
      this.setMode((byte) 2);
      
      try
      {
        // The program's hex string goes along; if building it throws UnsupportedEncodingException,
        // the program is sent without it.
        this.client.put(new NetProgramMessage(busID, eAddr, program, StringUtils.getHexString(program)), true);
      } catch (UnsupportedEncodingException e)
      {
        Debugger.warning("comm:dev", eAddr + ": programming with checksum failed, doing without...");
        this.client.put(new NetProgramMessage(busID, eAddr, program), true);
      }

      this.supervisor.report( Report.startProg(AbstractConfig.getLang(), dev) );
      // The same report text also goes out over the network, not only to the supervisor.
      this.client.put(new NetStringMessage((byte) 3, Report.startProg(AbstractConfig.getLang(), dev)), true);
      Debugger.info("comm:bus", getName() + ": programming of device: " + dev + "started");
      Thread.yield();
      return true;
    }
    else
    {
      Debugger.warning("comm:bus", getName() + " cannot start programming, programming thread already running");
      return  false;
    }
  }



  /**
   * Only sends the request; the local mode stays 2 until setProgrammingProgress receives a
   * negative value or 101.
   */
  public void cancelProgramming(short addr)
  {
    this.client.put(new NetProgrammingProgressMessage(this.busID, addr, (byte)-1), true);
  }



  @Override
  public void setMode(byte mode)
  {
    super.setMode(mode);
    // Every mode change, including the returns to mode 0 after programming, is also broadcast as a
    // bus state message.
    this.client.put(new pl.soltara.sot.net.messages.bus.NetBusStateMessage(busID, mode), true);
  }



  /**
   * The request is only sent; the result comes at once from the local ServiceDev, not from the
   * answer to this request, and is null when no device has that address.
   */
  public byte[] getValue(short eaddr, short addr, boolean refreshValues)
  {
    this.client.put(new NetGetValueMessage(busID, eaddr, addr, refreshValues), true);

    ServiceDev dev = this.devs.get(eaddr);
    if (dev != null)
    {
      byte[] value = dev.getValue(addr);
      return value;
    }

    return null;
  }



  public void setValue(short eaddr, short addr, byte[] value)
  {
    this.client.put(new NetSetValueMessage(busID, eaddr, addr, value), true);

    try
    {
      // A read request for the same address follows the write, with refreshValues false; a
      // CommException here is only printed.
      forcedRefresh(eaddr, addr);
    } catch (CommException e)
    {
      e.printStackTrace();
    }
  }



  public void join(long millis) throws InterruptedException
  {
  }



  public byte[] getHeader(short eAddr) throws CommException
  {
    return null;
  }



  public byte[] nextLine(short eAddr) throws CommException
  {
    return null;
  }



  public byte[] forcedRefresh(short eAddr, short addr) throws CommException
  {
    return getValue(eAddr, addr, false);
  }




  /**
   * Unlike getValue it returns nothing, and a null client is reported on stderr instead of
   * failing.
   */
  public void refreshValue(short eaddr, short addr, boolean refreshValues)
  {
    if (this.client != null)
    {
      this.client.put(new NetGetValueMessage(busID, eaddr, addr, refreshValues), true);
    }
    else
    {
      System.err.println("SERVICEBUS CLIENT IS NULL!!! FORGOT TO CODE SOMETHING?");
      System.err.flush();
    }
  }



  /**
   * Reports for unknown addresses are dropped. A negative value ends programming with an error,
   * 101 updates progress and then ends it, any other value only updates progress; both endings set
   * mode 0 so startProgramming can run again. Example: 50 keeps mode 2; 101 calls
   * programmingProgress then programmingEnded; -3 calls programmingError with a CommException
   * built from commException.
   */
  public void setProgrammingProgress(short eAddr, byte progress, int commException)
  {
    ServiceDev dev = this.devs.get(eAddr);

    if (dev != null)
    {
      if (progress < 0)
      {
        setMode((byte) 0);
        programmingError(dev, progress, new CommException(commException));
        String message =  Report.errorProg(AbstractConfig.getLang(), dev)
            + " (" + Programing.decode(progress) + ")";
        this.supervisor.report( message );
        this.client.put(new NetStringMessage((byte) 3, message), true);
      }
      else
      {
        this.programmingProgress(dev, progress);
        // progress 101 marks the end of programming
        if (progress == 101)
        {
          setMode((byte) 0);
          this.programmingEnded(dev);
          String message =  Report.endProg(AbstractConfig.getLang(), dev);
          this.supervisor.report( message );
          this.client.put(new NetStringMessage((byte) 3, message), true);
        }
      }
    }
  }



  protected void programmingError(ServiceDev dev, CommException e)
  {
  }



  /**
   * Stores a value that arrived from the network in the local device; values for unknown addresses
   * are dropped.
   */
  public void setParam(short eaddr, short addr, byte[] value)
  {
    ServiceDev dev = this.devs.get(eaddr);
    if (dev != null)
    {
      dev.setParam(addr, value);
    }
  }



  /**
   * Only prunes: addresses missing from addrs are removed, new ones are not added here. The key
   * set is copied because removeDev changes devs during the loop. Example: stored 1, 2, 3 with
   * addrs [1, 3] removes 2.
   */
  public void setHeaders(List<Short> addrs)
  {
    for (Short addr : new ArrayList<Short>(this.devs.keySet()))
    {
      if (!addrs.contains(addr)) removeDev(addr);
    }
  }



  /**
   * Addressed by the device's own eAddr, so only the element address has to be passed.
   */
  public void removeRefreshElem(ServiceDev dev, short addr, boolean refreshValue)
  {
    this.client.put(new NetRemRefreshMessage(busID, dev.getEAddr(), addr, refreshValue), true);
  }



  public void addRefreshElem(ServiceDev dev, short addr, boolean refreshValue)
  {
    // Counterpart of removeRefreshElem, with the same addressing.
    this.client.put(new NetAddRefreshMessage(busID, dev.getEAddr(), addr, refreshValue), true);
  }
}
