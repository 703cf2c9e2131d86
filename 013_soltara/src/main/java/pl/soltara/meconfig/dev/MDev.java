/*
 * Represents one device on a bus for the configuration tool, built on VDev. When the raw menu
 * arrives, onMenuLoaded turns it into a menu tree, an oscilloscope list and a panel. Two polling
 * paths share the inherited orders queue. getOrders returns refresh orders for the registered
 * elements plus pending orders that are not for an oscilloscope, while getVoOrders returns a
 * refresh order for the one active oscilloscope plus pending oscilloscope orders. store writes the
 * writable parameters to a text script headed by the chip name, and restore replays such a script
 * to the bus.
 */
package pl.soltara.meconfig.dev;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

import pl.soltara.communication.Communicable;
import pl.soltara.communication.bus.AbstractBus;
import pl.soltara.communication.dev.VDev;
import pl.soltara.communication.orders.Order;
import pl.soltara.meconfig.MeConfigGUISupervisor;
import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.meconfig.dev.gui.MeConfigDevPanel;
import pl.soltara.meconfig.types.ObjectType;
import pl.soltara.meconfig.utils.Oscilloscope;
import pl.soltara.megonfig.menu.MenuMaker;
import pl.soltara.megonfig.menu.MenuObject;
import pl.soltara.utils.UConvert;

public class MDev extends VDev {

  /**
   * Result of restore and store; only restore returns BAD_CHIP.
   */
  public enum Restore {
    OK, BAD_CHIP, ERROR
  };

  private static final long serialVersionUID = 1L;

  private MeConfigGUISupervisor parent;
  /**
   * Null until onMenuLoaded runs; getVoList returns an empty list in that case.
   */
  protected LinkedList<Oscilloscope> voList;
  protected MenuObject menu;
  private MeConfigDevPanel panel;
  // -----------------------------------------------------------------------------------------------------------------------------------------------------infos pour mise àjour
  protected List<Communicable> refreshList;
  protected Oscilloscope refreshOsc;

  protected MDev(MeConfigGUISupervisor parent, AbstractBus<?> bus, short eaddr, List<String> menu) {
    super(bus, eaddr, menu);
    this.parent = parent;
    // A synchronized wrapper, but compound steps and iteration still lock on the list explicitly
    // below.
    this.refreshList = Collections.synchronizedList(new LinkedList<Communicable>());
  }

  public MDev(MeConfigGUISupervisor parent, AbstractBus<?> bus, short eaddr, String header) {
    super(bus, eaddr, header);
    this.parent = parent;
    this.refreshList = Collections.synchronizedList(new LinkedList<Communicable>());
  }

  public MeConfigDevPanel getPanel() {
    return this.panel;
  }

  protected boolean onMenuLoaded() {
    // A fresh list is created on each load and handed to MenuMaker together with the device.
    voList = new LinkedList<Oscilloscope>();
    // récuperer les données du menu
    MenuMaker menuMaker = new MenuMaker(this, voList);
    this.menu = menuMaker.makeMenu(rawMenu);
    this.panel = new MeConfigDevPanel(this, parent);
    // The panel is created even when the menu could not be built; only the return value reports
    // the failure.
    if (menu != null) {
      return true;
    }
    return false;
  }

  public MenuObject getMenu() {
    return this.menu;
  }

  // --------------------------------------------------------------------------------------Gestion du rafrufraicissage
  @Override
  public void addRefreshElem(Communicable elem) {
    // Holding the lock makes the contains check and the add one step, so an element is never
    // registered twice.
    synchronized (refreshList) {
      if (!refreshList.contains(elem))refreshList.add(elem);
    }
  }

  @Override
  public void removeRefreshElem(Communicable elem) {
    synchronized (refreshList) {
      refreshList.remove(elem);
    }
  }

  /**
   * Only one oscilloscope is refreshed at a time; setting a new one replaces the previous one.
   */
  public synchronized void setRefreshVo(Oscilloscope osc) {
    this.refreshOsc = osc;
  }

  public synchronized Collection<Order> getOrders() {
    Collection<Order> orders = null;
    // The lock covers the iteration, as required for a synchronized list, and covers draining the
    // shared queue.
    synchronized (refreshList) {
      orders = new ArrayList<Order>(refreshList.size());
      for (Communicable elem : refreshList) {
        orders.add(Order.createRefreshOrder(elem));
      }
      // Removing through the iterator hands each non-oscilloscope order out once and leaves
      // oscilloscope orders for getVoOrders.
      ListIterator<Order> iter = this.orders.listIterator(); // !!!!!!!!!not foreach-sure
      while (iter.hasNext()) {
        Order order = iter.next();
        if (!order.isFromVo()) {
          orders.add(order);
          iter.remove();
        }
      }
    }
    return orders;
  }

  public synchronized Collection<Order> getVoOrders() {
    Collection<Order> orders = new ArrayList<Order>(1);
    // The refresh order for the active oscilloscope is created with the flag set to true.
    if (refreshOsc != null)orders.add(Order.createRefreshOrder(refreshOsc, true));

    ListIterator<Order> iter = this.orders.listIterator(); // !!!!!!!!!not foreach-sure
    while (iter.hasNext()) {
      Order order = iter.next();
      if (order.isFromVo()) {
        orders.add(order);
        iter.remove();
      }
    }
    return orders;
  }

  public synchronized void stopRefreshVo(Oscilloscope osc) {
    // The identity check means a late stop from a replaced oscilloscope does not cancel the
    // current one.
    if (this.refreshOsc == osc) {
      this.refreshOsc = null;
    }
  }

  /**
   * retourne l'oscilloscope histo en fonction de son numéro locale donné à sa création
   * 
   * @param id numéro local lui correspondant
   * @return Oscilloscope correspondant
   */
  public Oscilloscope getHOscilloscopeAt(int id) {
    // The id counts only history oscilloscopes. For a voList of [H, N, H], id 1 gives the third
    // element; getOscilloscopeAt(0) gives the second.
    int i = -1;
    Oscilloscope o;
    for (Iterator iterator = voList.iterator(); iterator.hasNext();) {
      o = (Oscilloscope) iterator.next();
      if (o.isHistory()) {
        i++;
        if (i == id) return o;
      }
    }
    return null;// l'id n'existe pas
  }

  /**
   * retourne l'oscilloscope en fonction de son numéro locale donné à sa création
   * 
   * @param id numéro local lui correspondant
   * @return Oscilloscope correspondant
   */
  public Oscilloscope getOscilloscopeAt(int id) {
    int i = -1;
    Oscilloscope o;
    for (Iterator iterator = voList.iterator(); iterator.hasNext();) {
      o = (Oscilloscope) iterator.next();
      if (!o.isHistory()) {
        i++;
        if (i == id) return o;
      }
    }
    return null;// l'id n'existe pas
  }

  public boolean isMenu() {
    // True when the menu tree has at least one child; expects onMenuLoaded to have built the menu.
    if (menu.getChildCount() > 0) return true;

    return false;
  }

  public void startPrograming(byte[] program) {
    // Both programming calls go to the bus with this device's address.
    this.bus.startProgramming(this.eAddr, program);
  }

  public void cancelProg() {
    this.bus.cancelProgramming(this.eAddr);
    ;
  }

  /**
   * @return the voList
   */
  public Collection<Oscilloscope> getVoList() {
    return voList == null ? new LinkedList<Oscilloscope>() : voList;
  }

  public void disConnect() {
    synchronized (refreshList) {
      // Drops every refresh registration and the active oscilloscope, so polling produces no
      // refresh orders until elements register again.
      refreshList.clear();
    }
    this.refreshOsc = null;
  }

  public Restore restore(File file) {
    try {
      BufferedReader file_in = new BufferedReader(new FileReader(file));
      String line;
      boolean firstline = true;
      while ((line = file_in.readLine()) != null) {
        // Lines starting with '%' are comments; an empty line makes charAt throw and ends in
        // ERROR.
        if (line.charAt(0) == '%') {
          continue;// commentaire
        } else if (firstline) {
          if (line.indexOf('*') >= 0) {// joker
            // A leading '*' accepts any chip. Otherwise the name must start with substring(0,
            // index of '*' - 1); for "AB*" that is "A".
            if ((line.indexOf('*') == 0) || name.startsWith(line.substring(0, line.indexOf('*') - 1))) {} else return Restore.BAD_CHIP;// ce n'est pas le bon chip
          } else {
            if (!line.equals(name)) { return Restore.BAD_CHIP; }// ce n'est pas le bon chip
          }
          firstline = false;// c'est bon
        } else // ce n'est pas la premiere ligne
        {
          // Data lines have the form address:type:value, and any parse failure ends in ERROR.
          StringTokenizer st = new StringTokenizer(line, ":");
          short addr = new Short(st.nextToken()).shortValue();
          char type = st.nextToken().charAt(0);
          int value = new Integer(st.nextToken()).intValue();
          byte[] val = null;
          switch (type) {
            case 'b':
              val = new byte[1];
              val[0] = (byte) value;
              break;
            case 'c':
              val = UConvert.cubyte(value);
              break;
            case 'w':
              val = UConvert.cushort(value);
              break;
            case 'i':
              val = new byte[2];
              // Two bytes with the high byte first; for example 0x1234 gives {0x12, 0x34}.
              val[0] = (byte) ((value >> 8) & 0xff);
              val[1] = (byte) ((value) & 0xff);
              break;
          }
          this.bus.setValue(this.eAddr, addr, val);
        }

      }
      file_in.close();
      return Restore.OK;
    } catch (Exception e) {
      return Restore.ERROR;
    }
  }

  public Restore store(File file) {

    GregorianCalendar calendar = new GregorianCalendar();

    // The header lines start with '%' so that restore skips them; the date is day/month/year. The
    // chip name follows as the first non-comment line, which restore checks.
    String skrypt = "%" + MeconfigSettings.getLangKey("scr_gen") + " " + MeconfigSettings.getVersion().getTitle() + System.getProperty("line.separator") + "%" + MeconfigSettings.getLangKey("scr_date") + " : " + calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + System.getProperty("line.separator") + "%" + MeconfigSettings.getLangKey("scr_lvl") + " : " + MeconfigSettings.getAppString() + System.getProperty("line.separator") + this.name + System.getProperty("line.separator");

    HashMap<String, ObjectType> types = new HashMap<String, ObjectType>();
    for (String line : rawMenu) {
      // Lines starting with '&' define types, keyed by the first ';' token after the '&'. Later
      // parameter lines look up their type in this map, so the definitions must come earlier in
      // rawMenu.
      if (line.getBytes()[0] == '&') {
        line = line.substring(1);
        ObjectType type = ObjectType.createObject(this, line.substring(1));
        StringTokenizer list = new StringTokenizer(line, ";");
        final String typename = list.nextToken();
        types.put(typename, type);
      } else if ((line.getBytes()[1] == ':') && MeconfigSettings.isForApp(line.getBytes()[0]) && (line.indexOf('[') >= 0)) {
        String test = line.substring(line.indexOf(';') + 1, line.length());
        String p_name = test.substring(0, test.indexOf('['));
        test = test.substring(test.indexOf('[') + 1, test.indexOf(']'));
        StringTokenizer list = new StringTokenizer(test, ";");
        String type = list.nextToken();
        // The name lies between the first ';' and '[', and the bracket holds type;access;address.
        // Only 'w' entries are scripted, so "x;Speed[t1;w;12]" uses type t1 at address 12.
        if (list.nextToken().charAt(0) == 'w') {
          int p_addr = new Integer(list.nextToken()).intValue();
          skrypt += types.get(type).createSrcipt(p_addr, p_name, MeconfigSettings.getAppLvl());
        }
      }
    }

    try {
      PrintWriter out = new PrintWriter(new FileWriter(file));
      out.print(skrypt);
      out.close();
    } catch (Exception e) {
      // Only a failure while writing gives ERROR; the script has already been built at this point.
      return Restore.ERROR;
    }
    return Restore.OK;
  }

}
