/*
 * Maps the addresses of a device's menu elements and oscilloscopes to their Communicable objects,
 * and sends reads, writes and refresh requests for them through the ServiceBus. The constructor
 * builds the address table through onMenuLoaded, which walks the menu tree, then adds the
 * oscilloscope list and asks the bus to refresh every mapped value. getValue and setParam look an
 * address up in that table and do nothing for unknown ones. The refresh methods keep the inherited
 * refreshList and refreshOsc in step with registrations on the bus.
 */
package pl.soltara.sot.support.dev;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import pl.soltara.communication.Communicable;
import pl.soltara.meconfig.MeConfigGUISupervisor;
import pl.soltara.meconfig.dev.MDev;
import pl.soltara.meconfig.utils.Oscilloscope;
import pl.soltara.megonfig.menu.MenuObject;
import pl.soltara.sot.support.comm.ServiceBus;

/**
 * Podpięte do serwera urządzenie.
 * 
 */
public class ServiceDev extends MDev
{


  private Hashtable<Short, Communicable> communicables;
  
  private ServiceBus bus;

  public ServiceDev(MeConfigGUISupervisor parent, ServiceBus bus, short eaddr, List<String> menu) 
  {
    super(parent, bus, eaddr, menu);
    communicables = new Hashtable<Short, Communicable>();
    // The bus must be stored before onMenuLoaded runs, because that method ends in refreshAll,
    // which calls bus.refreshValue.
    this.bus = bus;
    // A failed menu load marks the device as faulty; isComplete is set only when no error was
    // flagged.
    if (!onMenuLoaded())
    {
      isError = true;
    }
    if (!isError)
    {
      isComplete = true;
    }
  }


  public byte[] getValue(short addr)
  {
    if (communicables.get(addr) != null)
    {
      return communicables.get(addr).getBytes();
    }
    // Unknown addresses yield an empty array instead of null, so callers always get an array back.
    return new byte[0];
  }

  
  /**
   * Wywoływane po załadowaniu menu.
   */
  @Override
  protected boolean onMenuLoaded()
  {
    // A fresh table on each load drops addresses left over from a previous menu.
    communicables = new Hashtable<Short, Communicable>();
    boolean b = super.onMenuLoaded();
    if (b)
    {
      mapElements(menu);
      // Oscilloscopes are put after the menu elements, so one sharing an address with a menu
      // element replaces it in the table. Every voList entry is cast to Oscilloscope.
      Iterator<?> it = voList.iterator();
      while (it.hasNext())
      {
        Oscilloscope c = (Oscilloscope)it.next();
        communicables.put(c.getAddr(), c);
      }
    }
    refreshAll();
    return b;
  }
  
  
  /**
   * Ustawia wartość parametru.
   * @param addr Adres parametru.
   * @param data Dane.
   */
  public void setParam(short addr, byte[] data)
  {
    Communicable c = communicables.get(addr);
    if (c != null)
    {
      c.receive(data);
    }
  }
  
  
  /**
   * Mapuje adresy elementów z drzewka menu.
   * @param obj Obiekt MenuObject z drzewka menu.
   */
  private void mapElements(MenuObject obj)
  {
    Communicable elem = obj.getElement();
    if (elem != null)
    {
      // Hashtable.put keeps the last element found for an address, so later duplicates in the tree
      // win.
      communicables.put(elem.getAddr(), elem);
    }
    for (MenuObject o : obj.getAllChilds())
    {
      mapElements(o);
    }
  }
  
  public void refreshAll()
  {
    Collection<Communicable> values = communicables.values();
    for (Communicable c : values)
    {
      bus.refreshValue(eAddr, c.getAddr(), false);
    }    
  }
  
  
  public void addRefreshElem(Communicable elem)
  {
    synchronized (refreshList)
    {
      if (!refreshList.contains(elem))
      {
        refreshList.add(elem);
      }
    }
    // The bus is told even when the element was already in refreshList; the false flag marks an
    // ordinary element, while the oscilloscope methods pass true.
    bus.addRefreshElem(this, elem.getAddr(), false);
  }
  
  public void removeRefreshElem(Communicable elem)
  {
    synchronized(refreshList)
    {
      refreshList.remove(elem);
    }
    bus.removeRefreshElem(this, elem.getAddr(), false);
  }
  
  
  public synchronized void stopRefreshVo(Oscilloscope osc)
  {
    // Only the oscilloscope now being refreshed is unregistered; a call with any other one is
    // ignored.
    if (refreshOsc == osc)
    {
      refreshOsc = null;
      bus.removeRefreshElem(this, osc.getAddr(), true);
    }
  }
  
  public synchronized void setRefreshVo(Oscilloscope osc)
  {
    refreshOsc = osc;
    bus.addRefreshElem(this, osc.getAddr(), true);
  }  
  
  
  /**
   * Zwraca czy mają być wyświetlane foldery w menu.
   * @return <code>true</code> jeśli foldery są wyświetlane.
   */
  public boolean isMenu()
  {
    // A short name such as "ABC_SR" gives false, and any other gives true; isConfigurable uses the
    // same test.
    return !shortName.endsWith("_SR");
  }
  
  
  /**
   * Zwraca czy jest to moduł konfigurowalny.
   * @return <code>true</code> jeśli moduł jest konfigurowalny.
   */
  public boolean isConfigurable()
  {
    return !shortName.endsWith("_SR");
  }

}
