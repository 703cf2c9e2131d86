/*
 * Reads the language setting, builds the window and drives one update cycle at a time.
 * checkUpdates fills the GUI list from UpdateTools.checkUpdate and keeps the result in updates.
 * installUpdates and getDescription later match list rows against updates by the row's words.
 * installUpdates calls UpdateTools.serviceCmd with stop and parses each selected version into the
 * shared actions set. It then runs an UpdateThread on its own thread while a Swing timer polls its
 * progress and calls onEnd once it reports END or ERROR.
 */
package pl.soltara.updatemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Set;

import javax.swing.Timer;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import pl.soltara.updatemanager.action.Action;
import pl.soltara.updatemanager.gui.GUI;
import pl.soltara.updatemanager.gui.ManagerFrame;
import pl.soltara.updatemanager.version.UpdVersionHandler;
import pl.soltara.updatemanager.version.Version;
import pl.soltara.utils.lang.LangException;

/**
 * Klasa obs³uguj¹ca panel zarz¹dzania uaktualnieniemi
 *
 */
public class UpdateManager implements Manager {
	
	private GUI gui;
	private UpdateThread updater;
	private Timer timer;
	private DocumentBuilder builder;
	/**
	 * Result of the last checkUpdates call, read by installUpdates, getDescription and onEnd.
	 */
	private Set<UpdVersionHandler> updates;
	/**
	 * Cleared and refilled by each installUpdates in parse order, then handed to the UpdateThread;
	 * equal actions are stored once.
	 */
	private Set<Action> actions;
	private String lang;
	
	
	/**
	 * Settings/utility.cfg is read if it exists, otherwise Settings/admin.cfg; a missing file is
	 * ignored, other errors are logged, and a null or empty language falls back to en.
	 */
	public static void main(String[] args) {
		String lang = null;
		try {
			File config = null;
			config = new File("Settings" + File.separator + "utility.cfg");
			if(!config.exists()) config = new File("Settings" + File.separator + "admin.cfg");
			BufferedReader in = new BufferedReader(new FileReader(config));
			Properties prop = new Properties();
			prop.load(in);
			lang = prop.getProperty("language");
		} 
		catch(FileNotFoundException e) { }
		catch(Exception e) { e.printStackTrace(); }
		if(lang==null || lang.isEmpty()) lang = "en";
		
		try {
			new UpdateManager(lang).start();
		} catch (LangException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The GUI is created first with this manager as its callback; the XML builder is kept for
	 * onEnd and reset before each version parse.
	 */
	public UpdateManager(String lang) throws LangException, ParserConfigurationException {
		this.gui = new ManagerFrame(this,lang);
		this.lang = lang;
		this.builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		this.actions = new LinkedHashSet<Action>();
	}
	
	
	/**
	 * An action file left by an earlier run is passed to finishPrevInstall before the list is
	 * built and the window opened.
	 */
	public void start() {
		try {
			if(UpdateTools.actionFile.exists()) UpdateTools.finishPrevInstall();
		} catch(Exception e) { e.printStackTrace(); }
		checkUpdates();
		gui.open();
	}
	
	
	/**
	 * Reached only from the timer set up in installUpdates, so updater is set. Cancel is checked
	 * before the error case, so a cancelled run, which repair leaves at ERROR, shows a warning
	 * rather than a failure.
	 */
	private void onEnd() {
		
		UpdateTools.onEnd();
		
		if(updater.isOk()) {
			
			UpdateTools.createNewVersionInfo(builder,updates);
			
			gui.showMessage("umngr_info","umngr_update_success",2);
			checkUpdates();
			
		} else if(updater.isCancel()) {
			
			gui.showMessage("umngr_warning","umngr_update_cancel",8);
			
		} else {
			
			gui.showMessage("umngr_error","umngr_update_fail",1);
			
		} 
		
		gui.endProgress();
		checkUpdates();
	}
	
	

	/**
	 * Each version of each found app becomes one row: app name, the umngr_version key, then the
	 * version text, later split on spaces. The shutdown result is used here only to warn on error.
	 */
	@Override
	public void checkUpdates() {
		gui.clear();
		updates = UpdateTools.checkUpdate();
		
		for(UpdVersionHandler upd : updates)
			for(Version ver : upd.getVersionList())
				gui.addUpdate(upd.getAppName() + " umngr_version " + ver.toString());
		
		String apps = UpdateTools.shutdown();
		if(apps.equalsIgnoreCase("error")) gui.showMessage("umngr_warning","umngr_ensure_closing",8);
	}
	
	

	/**
	 * Installs only when shutdown returns null, empty or error; otherwise the returned app names,
	 * separated by semicolons, are shown one per line and nothing starts.
	 */
	@Override
	public void installUpdates(LinkedList<String> list) {
		gui.setProgressInfo("umngr_shutdown");
		String apps = UpdateTools.shutdown();
		if(apps==null || apps.isEmpty() || apps.equalsIgnoreCase("error")) {
			
			UpdateTools.serviceCmd("stop");
			
			gui.setProgressInfo("umngr_analyze");
			actions.clear();
			int pv = 0, pu = 0, pf = 0;
			
			for(String entry : list)
			
				for(UpdVersionHandler update : updates) 
				
					if(update.getAppName().equalsIgnoreCase(entry.split(" ")[0])) {
						
						// pv, pu and pf start at the handler's own numbers and then take each
						// parsed version's numbers, so every parse gets the previous step's
						// numbers next to its own.
						pv = update.getVer();
						pu = update.getUpd();
						pf = update.getFix();
				
						// Versions are walked from last index to first; with three versions k goes
						// 2, 1, 0.
						for(int k = update.getVersionList().size()-1; k >= 0; k--) {
							Version v = update.getVersionList().get(k);
							
							builder.reset();

							System.out.println("File : " + v.getSource());
							
							try {
								UpdateTools.parse(actions, update.getAppName(), v.getSource(),
										v.getVer(),v.getUpd(),v.getFix(), pv, pu, pf);
							} catch(Exception e) {
								// A parse failure ends the install here: onEnd and a service start
								// are called before the failure message, and no worker thread is
								// created.
								e.printStackTrace();
								UpdateTools.onEnd();
								UpdateTools.serviceCmd("start");
								gui.showMessage("umngr_error","umngr_update_fail",1);
								gui.endProgress();
								return;
							}
							
							pv = v.getVer();
							pu = v.getUpd();
							pf = v.getFix();
						}
						
					}
			
			UpdateTools.mkDirs();
			try {
				// A failure here is only logged; the install goes on.
				UpdateTools.createVLtempFile(updates);
			} catch(Exception e) { e.printStackTrace(); }
			
			gui.setProgress(1);
			// The worker shares the actions set; the timer fires every 10 ms on the Swing event
			// thread.
			updater = new UpdateThread(gui,actions);
			Thread t = new Thread(updater);
			timer = new Timer(10,new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					gui.setSyncProgress(updater.getProgress());
					if(updater.getProgress()==UpdateThread.ERROR) onEnd();
					else if(updater.getProgress()==UpdateThread.END) onEnd();
				}
				
				// Stopping the timer first keeps later ticks from reaching the outer onEnd again.
				private void onEnd() {
					timer.stop();
					UpdateManager.this.onEnd();
				}
			});
			t.start();
			timer.start();	
			
		} else {
			gui.endProgress();
			// Each semicolon in the app list becomes a line break in the message.
			gui.showMessage("umngr_warning","umngr_shutdown_apps :\n" + apps.replaceAll(";","\n"),
					8);
		}
	} 
	

	/**
	 * The row's first word picks the app and its last word the version, both compared
	 * case-insensitively; for a row "A umngr_version X" that is A and X. An empty description for
	 * lang triggers extractDescription and a second read. The break after the inner loop stops the
	 * search at the first app whose name matches; no match sets an empty string.
	 */
	@Override
	public void getDescription(String item) {
		String desc = "";
		String[] update = item.split(" ");
		for(UpdVersionHandler upd : this.updates) {
			if(upd.getAppName().equalsIgnoreCase(update[0])) {
				for(Version ver : upd.getVersionList()) {
					if(ver.toString().equalsIgnoreCase(update[update.length-1])) {
						desc = ver.getDescription(lang);
						if(desc==null || desc.isEmpty()) {
							try {
								UpdateTools.extractDescription(ver,upd.getAppName());
							} catch(Exception e) { e.printStackTrace(); }
						}
						desc = ver.getDescription(lang);
						break;
					}
				} break;
			}
		}
		gui.setDescription(desc==null ? "" : desc);
	}

	/**
	 * Before any install updater is null and the call does nothing.
	 */
	@Override
	public void cancel() {
		if(updater!=null) updater.cancel();
	}
	

}
