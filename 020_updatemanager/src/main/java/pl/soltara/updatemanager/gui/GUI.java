/*
 * Declares the view operations the update manager drives: listing updates, showing descriptions
 * and messages, and reporting install progress, with separate Sync variants of the progress
 * setters.
 */
package pl.soltara.updatemanager.gui;

import org.eclipse.swt.widgets.Display;

/**
 * GUI - abstract view
 * 
 */
public interface GUI {
	
	public void open();
	
	public void clear();

	public void endProgress();
	
	public void addUpdate(final String update);
	
	public void setDescription(final String desc);

	public void setProgress(final int progress);
	
	public void setSyncProgress(final int progress);
	
	public void setProgressInfo(final String info);
	
	public void setSyncProgressInfo(final String info);
	
	public void showMessage(final String title, final String msg, final int status);
	
	public Display getDisplay();
}
