/*
 * SWT window that lists available updates with checkboxes, shows a collapsible description panel,
 * and opens a modal progress dialog while the Manager installs the checked ones. Button and table
 * events call into the Manager, which reports back through the GUI methods. showMessage,
 * addUpdate, clear, endProgress and the two methods with Sync in their names run their work on the
 * UI thread through syncExec, while setDescription, setProgress and setProgressInfo touch widgets
 * directly and so must be called on the UI thread. All visible text comes from the Lang bundle by
 * key.
 */
package pl.soltara.updatemanager.gui;

import java.io.File;
import java.util.LinkedList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ExpandEvent;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import pl.soltara.updatemanager.Manager;
import pl.soltara.updatemanager.img.UpdateImage;
import pl.soltara.utils.lang.Lang;
import pl.soltara.utils.lang.LangException;

/**
 * ManagerFrame - class for showing updates, downloading them and installation.
 * 
 */
public class ManagerFrame implements GUI {
	
	private Display display;
	private Shell shell;
	private Shell progressShell;
	private Text descTxt;
	private Table updates;
	private ExpandBar bar;
	private ExpandItem item;
	private Label icon;
	private Label info;
	private Label progressInfo;
	private Button check;
	private Button install;
	private Button close;
	private Button progressCancel;
	private ProgressBar progressBar;
	private Lang lang;
	private Manager manager;
	
	/**
	 * Built once when the class loads, using the loading thread's display, and shared by the
	 * window icon and the label.
	 */
	public static Image IMG_UPDATE = new Image(Display.getCurrent(), UpdateImage.UPDATER.getImageData());
	
	public ManagerFrame(Manager parent, String lng) throws LangException {
		manager = parent;
		lang = new Lang("updater", lng, new File(""));
		display = Display.getDefault();
		shell = new Shell(display, SWT.DIALOG_TRIM);
		shell.setImage(IMG_UPDATE);
		shell.setMinimumSize(640, 480);
		// Four columns: the table, expand bar and close button span all four, and the check button
		// spans three so that install sits in the last.
		shell.setLayout(new GridLayout(4, false));
		createComponents();
		addListeners();
		langChange();
	}
	
	private void createComponents() {
		icon = new Label(shell, SWT.NONE);
		icon.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		icon.setImage(IMG_UPDATE);
		info = new Label(shell, SWT.NONE);
		info.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		updates = new Table(shell, SWT.VIRTUAL | SWT.BORDER | SWT.V_SCROLL | SWT.CHECK);
		updates.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
		check = new Button(shell, SWT.PUSH);
		check.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, true, false, 3, 1));
		install = new Button(shell, SWT.PUSH);
		install.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, false));
		bar = new ExpandBar(shell, SWT.NONE);
		bar.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 4, 1));
		bar.setBackground(shell.getBackground());
		descTxt = new Text(bar, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY | SWT.MULTI);
		descTxt.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
		item = new ExpandItem(bar, SWT.NONE);
		// Starts at the text's preferred height; the Expand and Collapse listeners resize it
		// later.
		item.setHeight(descTxt.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		item.setControl(descTxt);
		item.setExpanded(false);
		close = new Button(shell, SWT.PUSH);
		close.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, true, false, 4, 1));
	}
	
	private void addListeners() {
		updates.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Detail is zero for a plain row selection, while a checkbox toggle sets it, so
				// ticking a row does not fetch its description.
				if(event.detail == 0) {
					final Event e = event;
					display.syncExec(new Runnable() {
						@Override
						public void run() {
							TableItem item = (TableItem)e.item;
							manager.getDescription(item.getText());
						}
					});
				}
			}
		});
		
		// Swapping the bar's layout data lets the expanded panel grow vertically and pins the
		// collapsed one to the bottom.
		bar.addExpandListener(new ExpandListener() {
			public void itemExpanded(ExpandEvent ee) {
				resize(true);
			}
			public void itemCollapsed(ExpandEvent ee) {
				resize(false);
			}
		});
		
		bar.addListener(SWT.Expand, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// Fills the bar's client area less 38 pixels.
				item.setHeight(bar.getClientArea().height - 38);
				shell.layout(true);
			}
		});
		
		bar.addListener(SWT.Collapse, new Listener() {
			@Override
			public void handleEvent(Event e) {
				item.setHeight(0);
				shell.layout(true);
			}
		});
		
		check.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				manager.checkUpdates();
			}
		});
		
		install.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Rows are identified by their displayed text, which is what the Manager receives.
				LinkedList<String> list = new LinkedList<String>();
				for(TableItem item:updates.getItems()) {
					if(item.getChecked()) {
						list.add(item.getText());
					}
				}
				if(list.isEmpty()) {
					showMessage("umngr_info", "umngr_no_updates", SWT.ICON_INFORMATION | SWT.OK);
					return;
				}
				// The progress panel is built before installUpdates so the progress setters find
				// its widgets.
				createProgressPanel();
				manager.installUpdates(list);
			}
		});
		
		close.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Disposing the shell ends the event loop in open.
				shell.dispose();
			}
		});
		
	}
	
	private void resize(boolean expanded) {
		if(expanded) {
			bar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
		} else {
			bar.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 4, 1));
		}
		shell.layout(true);
	}
	
	public void langChange() {
		shell.setText(lang.get("umngr_title"));
		check.setText(lang.get("umngr_check"));
		install.setText(lang.get("umngr_install"));
		item.setText(lang.get("umngr_desc"));
		close.setText(lang.get("umngr_close"));
		// Relayout because translated labels change the button widths.
		shell.layout(true);
	}
	
	private void createProgressPanel() {
		// Application-modal child with a title bar but no close box, so the main window stays
		// blocked until endProgress disposes it.
		progressShell = new Shell(shell, SWT.APPLICATION_MODAL | SWT.TITLE);
		progressShell.setLayout(new GridLayout());
		progressShell.setSize(500, 120);
		progressShell.setText(lang.get("umngr_update_in_progress"));
		progressInfo = new Label(progressShell, SWT.NONE);
		progressInfo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		progressBar = new ProgressBar(progressShell, SWT.SMOOTH);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
		progressBar.setMinimum(0);
		// The range is 0 to 1000, so progress values are in tenths of a percent: 250 fills a
		// quarter.
		progressBar.setMaximum(1000);
		progressCancel = new Button(progressShell, SWT.PUSH);
		progressCancel.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, false, false));
		progressCancel.setText(lang.get("umngr_cancel"));
		progressCancel.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				manager.cancel();
			}
		});
		progressShell.open();
	}
	
	@Override
	public void endProgress() {
		display.syncExec(new Runnable() {
			@Override
			public void run() {
				// Guards against a second call after the panel is already gone.
				if(!progressShell.isDisposed()) {
					progressShell.dispose();
				}
			}
		});
	}
	
	@Override
	public Display getDisplay() {
		return display;
	}
	
	@Override
	public void open() {
		shell.pack(true);
		shell.setVisible(true);
		// Blocks the calling thread, dispatching events until the window is disposed.
		while(!shell.isDisposed()) {
			if(!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
	
	@Override
	public void showMessage(final String title, final String msg, final int status) {
		display.syncExec(new Runnable() {
			@Override
			public void run() {
				MessageBox messageBox = new MessageBox(shell, status);
				messageBox.setText(lang.get(title));
				// The first space-separated word is a Lang key, and each occurrence of it is
				// translated. "umngr_no_updates" becomes its full translation, and "key detail"
				// becomes the translation followed by " detail".
				messageBox.setMessage(msg.replace(msg.split(" ")[0], lang.get(msg.split(" ")[0])));
				messageBox.open();
			}
		});
	}
	
	@Override
	public void addUpdate(final String update) {
		display.syncExec(new Runnable() {
			@Override
			public void run() {
				TableItem item = new TableItem(updates, SWT.NONE);
				// The marker umngr_version inside the text is replaced by the translated word,
				// with a space on either side.
				item.setText(update.replace("umngr_version", " " + lang.get("umngr_version") + " "));
			}
		});
	}
	
	@Override
	public void setDescription(String desc) {
		// Touches the widget directly, so callers must already be on the UI thread.
		descTxt.setText(desc);
	}

	@Override
	public void clear() {
		display.syncExec(new Runnable() {
			@Override
			public void run() {
				updates.removeAll();
				descTxt.setText("");
			}
		});
	}
	
	@Override
	public void setProgress(final int progress) {
		// Null until the first createProgressPanel, so progress reported before then is dropped.
		if(progressBar != null) {
			progressBar.setSelection(progress);
		}
	}
	
	@Override
	public void setSyncProgress(final int progress) {
		// Runs on the UI thread and makes the caller wait until the bar is updated.
		display.syncExec(new Runnable() {
			@Override
			public void run() {
				if(progressBar != null) {
					progressBar.setSelection(progress);
				}
			}
		});
	}
	
	@Override
	public void setProgressInfo(final String info) {
		if(progressInfo != null) {
			// info is a Lang key, not display text.
			progressInfo.setText(lang.get(info));
		}
	}
	
	@Override
	public void setSyncProgressInfo(final String info) {
		display.syncExec(new Runnable() {
			@Override
			public void run() {
				if(progressInfo != null) {
					progressInfo.setText(lang.get(info));
				}
			}
		});
	}
}
