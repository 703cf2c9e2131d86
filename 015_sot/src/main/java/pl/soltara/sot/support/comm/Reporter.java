/*
 * Receiver for report text, per-bus communication faults and incoming network string messages.
 */
package pl.soltara.sot.support.comm;

import pl.soltara.sot.net.messages.NetStringMessage;

public interface Reporter
{
  public void report(String report);
  public void commException(byte busID);
  public void addMsg(NetStringMessage msg);
}
