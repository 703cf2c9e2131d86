/*
 * Callbacks through which device, bus and programming events reach the GUI: adding or removing
 * devices and buses, connecting, starting, ending, cancelling or failing a programming run, and a
 * bus closing on error. It also exposes the FileSelector used for file dialogs.
 */
package pl.soltara.meconfig;

import pl.soltara.communication.dev.AbstractDev;
import pl.soltara.communication.exception.CommException;
import pl.soltara.meconfig.dev.MDev;

public interface MeConfigGUISupervisor {
  
  public FileSelector getFileSelector();
  public void connect(MDev dev);
  public void cancelProg(MDev dev);
  public void removeBus(String busName);
  public void removeAllDevsForBus(String busName);
  public void remDev(MDev dev);
  public void addDev(MDev dev);
  public void progEnded(String name);
  public void progError(AbstractDev dev,int code,CommException err);
  public void progStarted(String name);
  public void busErrorClosed(String bus,CommException err);

}
