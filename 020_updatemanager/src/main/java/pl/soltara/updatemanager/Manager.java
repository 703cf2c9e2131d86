/*
 * Declares the calls a panel makes to list, install, describe and cancel updates.
 */
package pl.soltara.updatemanager;

import java.util.LinkedList;

public interface Manager {
	
	public void checkUpdates();
	public void installUpdates(LinkedList<String> list);
	public void getDescription(String item);
	public void cancel();

}
