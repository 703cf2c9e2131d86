/*
 * Runs the update flow for one application, either as a standalone window started from main or
 * driven by another window through downloadUpdate. The steps are: load the language, compare the
 * installed version with the published ones (isNewVersion or check), then fetch and parse one XML
 * descriptor per newer version. The parsed steps go into the shared actions and verList lists, and
 * an UpdateThread then works through them. A Swing timer polls the thread and hands the result to
 * onEnd or to the UpdaterActionListener. act_ver must be filled by a version check before either
 * download method runs, because both read it.
 */
package pl.soltara.updater;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.LinkedList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import pl.soltara.updater.actions.Action;
import pl.soltara.updater.img.MecoImg;
import pl.soltara.updater.lang.Lang;
import pl.soltara.updater.lang.LangException;
import pl.soltara.updater.xml.ActVersionHandler;
import pl.soltara.updater.xml.AppVersionHandler;

public class Updater {
	private JFrame frame;
	private JProgressBar proBar;
	private JLabel lbl_note;	
	private String appName;
	private String title;
	private LinkedList<Version> verList;
	private LinkedList<Action> actions;
	private UpdateThread upd;
	private Lang lang;
	private Timer tim;
	private DocumentBuilder docBuild;
	private UpdaterActionListener ual;
	
	private AppVersionHandler last_ver;
	private ActVersionHandler act_ver;
	
	/**
	 * When isFrame is false no frame is created, so the window-based methods check, createQGUI and
	 * the other panel builders are only usable in frame mode.
	 */
	public Updater(String appName, String lng, boolean isFrame) throws ParserConfigurationException, IOException, LangException {
		this.lang = new Lang("updater", lng, new File(""));
		this.appName = appName;
		actions = new LinkedList<Action>();
		verList = new LinkedList<Version>();
		last_ver = new AppVersionHandler(this.appName);
		// update descriptors come from the network, so external entities are not resolved
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Both SAX entity features and entity expansion are switched off before the builder is
		// created, so the single shared docBuild carries these settings for every descriptor it
		// parses.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		docBuild = factory.newDocumentBuilder();
		
		lbl_note = new JLabel(lang.get("dwn_info"));
		proBar = new JProgressBar(0,1000);
		
		title = lang.get("tb_updater") + " v. ";
		title += "0";
		title += "1.";
		title += "0";
		title += "4.";
		title += "0";
		title += 0;
		if(isFrame) {
			frame = new JFrame(title);
			frame.setResizable(false);
			frame.setIconImage(MecoImg.UPDATER.getImage());
			frame.getContentPane().setLayout(new BorderLayout());
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			// Closing the window cancels a running update instead of exiting, because
			// DO_NOTHING_ON_CLOSE leaves the decision here; before an update has started, upd is
			// null and closing ends the process.
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					if(upd != null) {
						System.out.println("canceled!");
						upd.cancel();
					}
					else {
						frame.setVisible(false);
						frame.dispose();
						System.exit(0);
					}
				}
			});
		}
	}
	
	/**
	 * Expects the application name as the first argument and lower-cases it; with no arguments it
	 * exits with status 1.
	 */
	public static void main(String[] args) {
		if(args.length < 1) System.exit(1);
		else {
			String lang = null;
			try  {
				BufferedReader in = new BufferedReader(new FileReader("Settings" + File.separator + "utility.cfg"));
				Properties prop = new Properties();
				prop.load(in);
				// The language comes from the language key in Settings/utility.cfg; a missing file
				// only prints a stack trace, and a missing or empty value falls back to "en".
				lang = prop.getProperty("language");
			} catch(Exception e) {
				e.printStackTrace();
			}
			if(lang == null || lang.isEmpty()) lang = "en";
			
			Updater updater;
			try {
				updater = new Updater(args[0].toLowerCase(),lang,true);
				updater.check();
			} catch (LangException e) {
				JOptionPane.showMessageDialog(null, "Can't load language file, make sure there is correct one." ,"Error", JOptionPane.ERROR_MESSAGE);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Finishes a previously interrupted install first, when UpdaterTools.actionFile exists; any
	 * failure there is only printed, so the version check still runs.
	 */
	private void check() {
		try {
			if(UpdaterTools.actionFile.exists())
				UpdaterTools.finishPrevInstall(appName, new File("Settings" + File.separator + appName + ".xml")); 
		} catch(Exception e) {
			e.printStackTrace();
		}
		act_ver = UpdaterTools.isNewVersion(appName, new File("Settings" + File.separator + appName + ".xml"), new File("Settings" + File.separator + "u" + appName + ".cfg"), last_ver, lang);
		
		// A null act_ver means nothing newer was found, so the process exits with status 0 without
		// showing a window.
		if(act_ver != null) {
			createQGUI();
			frame.setVisible(true);
		}
		else System.exit(0);
	}
	/*
	 * GUI
	 */
	private void createQGUI() {
		JButton btn_yes = new JButton(lang.get("btn_yes"));
		btn_yes.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The progress panel is queued first and update is queued as a separate task after
				// it, so the panel is built before the download starts. Any exception from update
				// replaces the progress panel with the failure panel.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						createUGUI();
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								try {
									update();
								} catch (Exception ex) {
									ex.printStackTrace();
									createBGUI();
								}
							}
						});
					}
					
				});
			}
		});
		JButton btn_no = new JButton(lang.get("btn_no"));
		btn_no.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.exit(1);
			}
		});
		
		JPanel panel = GUIMaker.createQGUI(btn_yes, btn_no, lang.get("update_new"));
		GUIMaker.createGUI(null, frame, frame.getContentPane(), panel);
	}
	
	protected void createUGUI() {
		JButton btn_cancel = new JButton(lang.get("btn_cancel"));
		btn_cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				upd.cancel();
			}
		});
		
		JPanel panel = GUIMaker.createUGUI(btn_cancel, proBar, lbl_note);
		GUIMaker.createGUI(null, frame, frame.getContentPane(), panel);
	}
	
	protected void createGGUI() {
		JButton btn_ok = new JButton(lang.get("btn_ok"));
		btn_ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		
		JPanel panel = GUIMaker.createGGUI(btn_ok, lang.get("update_finish"));
		GUIMaker.createGUI(null, frame, frame.getContentPane(), panel);
	}
	
	protected void createBGUI() {
		JButton btn_ok = new JButton(lang.get("btn_ok"));
		btn_ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
					System.exit(1);
			}
		});
		
		JPanel panel = GUIMaker.createBGUI(btn_ok, lang.get("update_failed"));
		GUIMaker.createGUI(null, frame, frame.getContentPane(), panel);
	}
	
	private void update() throws Exception {
		int i = 0;
		// pv, pu and pf start as the installed version triple and then take each processed entry's
		// triple, so every descriptor is parsed relative to the version just before it.
		int pv = last_ver.getLast_ver();
		int pu = last_ver.getLast_upd();
		int pf = last_ver.getLast_fix();
		
		for(VersionInfo v : act_ver.getVersionList()) {
			docBuild.reset();
			System.out.println("File : " + v.getFile_source());
			UpdaterTools.parse(actions, verList, appName, v.getVer(), v.getUpd(), v.getFix(), pv, pu, pf,docBuild.parse(new URL(v.getFile_source()).openStream()));
			pv = v.getVer();
			pu = v.getUpd();
			pf = v.getFix();
			// The bar runs from 0 to 1000 over the descriptors; with three versions, the second
			// one sets (2/3)*1000 = 666.
			proBar.setValue((int)(((double)++i/act_ver.getVersionList().size())*1000));
		}
		
		
		UpdaterTools.mkDirs();
		UpdaterTools.createVLtempFile(verList);
		proBar.setValue(1);
		// The polling timer fires every 50 ms; a progress of -5 or 10000 stops it and hands
		// control to onEnd on the event thread.
		upd = new UpdateThread(actions, proBar, lbl_note, lang, false);
		Thread t = new Thread(upd);
		tim = new Timer(50, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				proBar.setValue(upd.getProgress());
				if(upd.getProgress() == -5) onEnd();
				else if(upd.getProgress() == 10000) onEnd();
			}
			private void onEnd() {
				tim.stop();
				Updater.this.onEnd();
			}
		});
		t.start();
		tim.start();
	}
	
	/**
	 * Does the same work as update for an embedded caller. The differences are that it uses the
	 * caller's progress bar, passes true to UpdateThread, and reports the result through ual.onEnd
	 * instead of Updater.onEnd. Because of that, it does not write new version info itself.
	 * isNewVersion must have returned true first.
	 */
	public void downloadUpdate(UpdaterActionListener ual,JProgressBar progress,JLabel lbl_note) throws Exception {
		int i = 0;
		int pv = last_ver.getLast_ver();
		int pu = last_ver.getLast_upd();
		int pf = last_ver.getLast_fix();
		
		this.ual = ual;
		this.proBar = progress;		
		
		for(int k = 0; k < act_ver.getVersionList().size(); k++) {
			VersionInfo v = act_ver.getVersionList().get(k);
			docBuild.reset();
			System.out.println("File : " + v.getFile_source());
			UpdaterTools.parse(actions, verList, appName, v.getVer(), v.getUpd(), v.getFix(), pv, pu, pf,docBuild.parse(new URL(v.getFile_source()).openStream()));
			pv = v.getVer();
			pu = v.getUpd();
			pf = v.getFix();
			proBar.setValue((int)(((double)++i/act_ver.getVersionList().size())*1000));
		}
		
		UpdaterTools.mkDirs();
		UpdaterTools.createVLtempFile(verList);
		proBar.setValue(1);
		
		upd = new UpdateThread(actions, proBar, lbl_note, lang, true);
		Thread t = new Thread(upd);
		tim = new Timer(50, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				proBar.setValue(upd.getProgress());
				if(upd.getProgress() == -5) onEnd();
				else if(upd.getProgress() == 10000) onEnd();
			}
			private void onEnd() {
				tim.stop();
				// Only -5 is reported as an error; the other end value, 10000, is reported as
				// success.
				ual.onEnd(upd.getProgress() == -5 ? true : false);
			}
		});
		t.start();
		tim.start();
	}
	
	/**
	 * The new version info is written to Settings/<appName>.xml only when the thread reports isOk.
	 * Otherwise the failure panel is shown and the stored version stays as it was.
	 */
	private void onEnd() {
		UpdaterTools.onEnd();
		if(upd.isOk()) {
			UpdaterTools.createNewVersionInfo(docBuild, verList, appName, new File("Settings" + File.separator + appName + ".xml"));
			createGGUI();
		}
		else createBGUI();
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public Lang getLang() {
		return this.lang;
	}

	public ActVersionHandler getActVer() {
		return act_ver;
	}
	
	public AppVersionHandler getAppVer() {
		return last_ver;
	}
	
	/**
	 * This is safe to call before any update has started; it does nothing while upd is null.
	 */
	public void cancel() {
		if(upd != null)
			upd.cancel();
	}
	
	/**
	 * Recomputes act_ver on every call, which replaces any earlier result. The new value is what
	 * downloadUpdate later iterates.
	 */
	public boolean isNewVersion() {
		act_ver = UpdaterTools.isNewVersion(appName, new File("Settings" + File.separator + appName + ".xml"), new File("Settings" + File.separator + "u" + appName + ".cfg"), last_ver, lang);		
		if(act_ver != null) return true;
		else return false;
	}
}
