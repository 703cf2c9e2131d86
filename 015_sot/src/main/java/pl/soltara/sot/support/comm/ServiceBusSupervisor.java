/*
 * Keeps the service buses, keyed by bus ID in the inherited comms map, and feeds them with data
 * arriving over the network. Incoming messages go through put to Client2SupComm.resolve, together
 * with this supervisor and the reporter. The setHeaders, setMenu, setParam, setParams and
 * setProgrammingProgress methods route data to the bus named by busID, and setHeaders and setMenu
 * create a bus the first time its ID appears. setSender must run first: it sets the sender new
 * buses copy, drops existing buses and starts the BufferQueue thread that setParams relies on.
 */
package pl.soltara.sot.support.comm;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;

import pl.soltara.communication.Communication;
import pl.soltara.communication.exception.CommException;
import pl.soltara.meconfig.MeConfigGUISupervisor;
import pl.soltara.meconfig.bus.MeConfigBusSupervisor;
import pl.soltara.meconfig.bus.RemoteBusSupervisor;
import pl.soltara.sot.net.messages.MessageEndpoint;
import pl.soltara.sot.net.messages.MessageSender;
import pl.soltara.sot.net.messages.NetMessage;
import pl.soltara.sot.net.messages.bus.NetBusStateMessage;
import pl.soltara.sot.net.messages.param.NetReturnValuePackMessage;
import pl.soltara.sot.support.Client2SupComm;

public class ServiceBusSupervisor extends MeConfigBusSupervisor<ServiceBus> implements RemoteBusSupervisor, MessageEndpoint
{
  /**
   * Also used directly by setBussesMode; null until setSender runs.
   */
  protected MessageSender sender;
  private final Reporter reporter;
  /**
   * Worker started by setSender and stopped by close or the next setSender; null before the first
   * setSender and after close.
   */
  private BufferQueue queue;

  private Log logger;


  public ServiceBusSupervisor(MeConfigGUISupervisor guiSupervisor, Reporter reporter)
  {
    super(guiSupervisor);
    this.reporter = reporter;
  }



  public synchronized void start()
  {
  }



  public void run()
  {
  }



  /**
   * Clears the worker's loop flag; the thread finishes its current pack and pause before it
   * notices. The buses are left as they are.
   */
  public void close()
  {
    if (this.logger != null) this.logger.info("Stopping QUEUE");
    if (this.queue != null) this.queue.notEnd = false;
    this.queue = null;
  }



  /**
   * Clearing the buses matters because each ServiceBus keeps the sender it was created with, so
   * only buses made from now on use the new one. The old worker is told to stop and replaced by a
   * fresh one with an empty list, so packs still waiting in the old list are not applied.
   */
  public synchronized void setSender(MessageSender sender)
  {
    if (this.logger != null) this.logger.debug(".setSender(" + sender.getClass().getName() + ")");

    this.sender = sender;
    clear();
    
    if (this.logger != null) this.logger.info("STARTING QUEUE");
    if (this.queue != null)
    {
      this.queue.notEnd = false;
      this.queue = null;
    }
    this.queue = new BufferQueue();
    this.queue.start();
  }



  /**
   * Each bus is closed before the map is emptied; removeBus is not used, so
   * guiSupervisor.removeBus is not called for them.
   */
  public void clear()
  {
    if (this.logger != null) this.logger.debug(".clear()");

    // close all buses
    Collection<ServiceBus> buses = comms.values();
    for (ServiceBus bus : buses)
    {
      bus.close();
    }
    comms.clear();
  }



  @Override
  protected ServiceBus createBus(Communication comm)
  {
    if (this.logger != null) this.logger.debug(".createBus(" + comm.getClass().getName() + ")");

    return null;
  }



  /**
   * The new bus gets the current sender; callers put it into comms themselves.
   */
  protected ServiceBus createBus(String busID)
  {
    if (this.logger != null) this.logger.debug(".createBus(" + busID + ")");
    
    return new ServiceBus(busID, this.sender, guiSupervisor, this);
  }



  @Override
  public void removeBus(String busID)
  {
    if (this.logger != null) this.logger.debug(".removeBus(" + busID + ")");

    ServiceBus bus = comms.remove(busID);
    if (bus != null)
    {
      if (this.logger != null) this.logger.debug("+ \t BUS WAS NOT NULL");
      bus.close();
      guiSupervisor.removeBus(busID);
    }
  }



  /**
   * exceptionType is only logged; removal works as in removeBus(busID).
   */
  public void removeBus(String busID, byte exceptionType)
  {
    if (this.logger != null) this.logger.debug(".removeBus(" + busID + ", " + exceptionType + ")");
    
    removeBus(busID);
  }



  @Override
  protected void onErrorClosed(ServiceBus bus, CommException e)
  {
    if (this.logger != null) this.logger.debug(".onErrorClosed(" + bus.getClass().getName() + ", " + e.getClass().getName() + ")");
    
    guiSupervisor.busErrorClosed(bus.getBusID(), e);
  }



  @Override
  public void setHeaders(String busID, List<Short> addrs)
  {
    if (this.logger != null) this.logger.debug(".setHeaders(" + busID + ", " + addrs.getClass().getName() + ": " + addrs.size() + ")");

    ServiceBus bus = comms.get(busID);
    if (bus != null)
    {
      if (this.logger != null) this.logger.debug("+ \t BUS WAS NOT NULL");
      bus.setHeaders(addrs);
    }
    else
    {
      if (this.logger != null) this.logger.debug("+ \t BUS WAS NULL");
      bus = createBus(busID);
      comms.put(bus.getBusID(), bus);
    }
  }



  @Override
  public void setMenu(String busID, short eAddr, List<String> menu)
  {
    if (this.logger != null) this.logger.debug(".setMenu(" + busID + ", "+eAddr+", " + menu.getClass().getName() + ": " + menu.size() + ")");

    ServiceBus bus = comms.get(busID);
    if (bus == null)
    {
      if (this.logger != null) this.logger.debug("+ \t BUS WAS NULL");
      bus = createBus(busID);
      comms.put(bus.getBusID(), bus);
    }

    bus.addDev(eAddr, menu);
  }



  @Override
  public void setParam(String busID, short eAddr, short addr, byte[] value)
  {
    if (this.logger != null) this.logger.debug(".setParam(" + busID + ", "+eAddr+", "+addr+", byte[]: " + value.length + ")");

    ServiceBus bus = comms.get(busID);
    if (bus != null)
    {
      if (this.logger != null) this.logger.debug("+ \t BUS WAS NOT NULL");

      bus.setParam(eAddr, addr, value);
    }
  }



  @Override
  public void setParams(String[] busIDs, short[] eaddrs, short[] addrs, byte[][] values)
  {
    // handed over to the buffer queue thread
    BufferQueue q = queue;
    synchronized (q.list)
    {
      q.list.add(new NetReturnValuePackMessage(busIDs, eaddrs, addrs, new boolean[] {}, values));
    }
  }



  @Override
  public void setProgrammingProgress(String busID, short addr, byte value, int commException)
  {
    if (this.logger != null) this.logger.debug(".setProgrammingProcess(" + busID + ", "+addr+", "+value+")");

    ServiceBus bus = comms.get(busID);
    if (bus != null)
    {
      if (this.logger != null) this.logger.debug("+ \t BUS WAS NOT NULL");

      bus.setProgrammingProgress(addr, value, commException);
    }
  }



  /**
   * Only sends a state message per bus; the buses' own mode fields are not changed, unlike
   * ServiceBus.setMode. Nothing is sent while no sender is set.
   */
  public void setBussesMode(byte mode)
  {
    if (this.logger != null) this.logger.debug(".setBussesMode(" + mode + ")");

    for (ServiceBus bus : comms.values())
    {
      if (this.sender != null)
      {
        this.sender.put(new NetBusStateMessage(bus.getBusID(), mode), true);
      }
    }
  }



  public void report(String report)
  {
    if (this.logger != null) this.logger.debug(".report(" + report + ")");

    this.reporter.report(report);
  }



  /**
   * Synchronized, so messages are handled one at a time and never while setSender is running.
   */
  public synchronized void put(NetMessage msg, boolean local)
  {
    if (this.logger != null) this.logger.debug(".put(" + msg.getClass().getName() + ")");
    
    Client2SupComm.resolve(msg, this, this.reporter);
  }



  public void setLogger(Log logger)
  {
    this.logger = logger;
  }



  /**
   * Takes packs from list one at a time and applies them through setParam, so setParams returns
   * without waiting.
   */
  private class BufferQueue extends Thread
  {
    /**
     * Guarded by its own monitor in both setParams and run.
     */
    private LinkedList<NetReturnValuePackMessage> list = new LinkedList<NetReturnValuePackMessage>();
    /**
     * Loop flag; set to false from outside to end run after the current round.
     */
    private boolean notEnd = true;



    public BufferQueue()
    {
      super("ServiceBusSupervisor BufferQueue");
    }



    @Override
    public void run()
    {
      while (notEnd)
      {
        NetReturnValuePackMessage msg;
        synchronized (list)
        {
          // drop the backlog when too many packs are waiting
          if (list.size() > 100) list.clear();
          // The clear comes before the poll, so with 101 waiting packs this round applies nothing.
          msg = list.pollFirst();
        }
        
        if (msg != null)
        {
          // Each pack is read for exactly CLUSTER_SIZE entries, so its arrays must be at least
          // that long; with the 40 ms pause per entry a pack takes at least CLUSTER_SIZE times 40
          // ms.
          for (int i = 0; i < NetReturnValuePackMessage.CLUSTER_SIZE; i++)
          {
            ServiceBusSupervisor.this.setParam(msg.getBus()[i], msg.getEaddr()[i], msg.getAddr()[i], msg.getValue()[i]);
            try
            {
              Thread.sleep(40);
            } catch (InterruptedException e)
            {
              e.printStackTrace();
            }
          }
        }

        try
        {
          // Pause between polls so an empty list does not keep the thread spinning.
          Thread.sleep(10);
        } catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
}
