/*
 * Runs a list of update actions on a worker thread in phases: prepare, then write each action's
 * regAction line to UpdaterTools.actionFile, execute each action and remove it from that file,
 * then clean up and call ActionUninstall. A cancel or any exception leads to repair, which undoes
 * every action and sets curr to ERROR. Another thread polls getProgress for a 0–1000 value within
 * the current phase, or the END and ERROR sentinels, and can call cancel. Download-only mode stops
 * after prepare; the one-argument constructor skips prepare and all UI updates.
 */
package pl.soltara.updater;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import pl.soltara.updater.actions.Action;
import pl.soltara.updater.actions.ActionCopy;
import pl.soltara.updater.actions.ActionTemp;
import pl.soltara.updater.actions.ActionUninstall;
import pl.soltara.updater.lang.Lang;

public class UpdateThread implements Runnable {
	/**
	 * These sentinels lie outside the 0–1000 range getProgress otherwise returns, so a poller can
	 * tell finishing and failing apart from progress.
	 */
	public static final int ERROR = -5;
	public static final int END = 10000;
	
	private static final int STATE_PREPARE = 1;
	private static final int STATE_EXECUTE = 2;
	private static final int STATE_CLEAN = 3;
	private static final int STATE_REPAIR = 4;
	
	/**
	 * curr sums action lengths during prepare and execute but counts actions during clean and
	 * repair; maxDownload and maxSize are the divisors for the first two phases.
	 */
	private int curr, maxDownload = 0, maxSize = 0, state;
	private boolean isDOnly;
	
	private boolean isCancel = false, isReinstall;
	private JProgressBar proBar;
	private JLabel note;
	private Lang lang;
	private LinkedList<Action> actions;
	private Action currAction;
	
	public UpdateThread(LinkedList<Action> actions, JProgressBar proBar, JLabel note, Lang lang, boolean isDOnly) {
		this.actions = actions;
		this.curr = 0;
		this.proBar = proBar;
		this.note = note;
		this.lang = lang;
		this.isDOnly = isDOnly;
		
		for(Action a:actions) {
			if(a instanceof ActionCopy) maxDownload += ((ActionCopy)a).downloadSize();
			maxSize += a.length();
		}
		
		isReinstall = false;
	}
	
	public UpdateThread(LinkedList<Action> actions) {
		this.actions = actions;
		// This mode has no progress bar, label or language, so each UI update below is guarded by
		// isReinstall.
		isReinstall = true;
		isDOnly = false;
	}
	
	@Override
	public void run() {
		try {
			if(!isReinstall) {
				state = STATE_PREPARE;
				if(note != null) note.setText(lang.get("prepare"));
				
				for(Action a:actions) {
					if(isCancel) break;
					currAction = a;
					a.prepare();
					curr += a.length();
				}
				
				if(!isCancel) {
					PrintWriter file_out;
					// The file lists every action before the first one runs; archive then removes
					// them one at a time.
					file_out = new PrintWriter(new FileWriter(UpdaterTools.actionFile));
					for(Action a:actions) file_out.println(a.regAction());
					file_out.close();
				}
			}
			
			if(isDOnly) {
				if(isCancel && curr != ERROR) this.repair();
				else {
					if(curr != ERROR) curr = END;
				}
				
				return;
			}
			
			if(!isCancel) {
				state = STATE_EXECUTE;
				if(!isReinstall) {
					note.setText(lang.get("execute"));
					proBar.setValue(1);
				}
				
				// curr restarts at 0 because the execute phase divides by maxSize, not
				// maxDownload.
				curr = 0;
				
				for(Action a:actions) {
					if(isCancel) break;
					currAction = a;
					a.execute();
					archive(a);
					curr += a.length();
				}
			}
			
			if(!isCancel) {
				state = STATE_CLEAN;
				if(!isReinstall) {
					note.setText(lang.get("clean"));
					proBar.setValue(1);
				}
				
				currAction = null;
				// Cancel is cleared so that a late cancel does not turn an already executed update
				// into a repair; clean errors are printed and skipped so every action still gets
				// cleaned.
				isCancel = false;
				
				for(Action a:actions) {
					try {
						a.clean();
						curr++;
					} catch(Exception e) { e.printStackTrace(); }
				}
				
				ActionUninstall.execute();
				isCancel = false;
			}
		} catch(Exception e) {
			e.printStackTrace();
			repair();
		}
		
		// If an exception already ran repair, curr is ERROR here, so actions are not undone a
		// second time.
		if(isCancel && curr != ERROR) this.repair();
		else {
			if(curr != ERROR) curr = END;
		}
	}
	
	public int getProgress() {
		if(curr == END || curr == ERROR) return curr;
		int ret = curr;
		
		// A running ActionTemp adds its bytes read so far, so the bar moves within a long action.
		if(currAction != null && currAction instanceof ActionTemp) ret += ((ActionTemp)currAction).getReadBytesLength();
		
		// Example: in execute with maxSize 4000 and curr 1000, the result is 1000/4000*1000 = 250.
		if(state == STATE_PREPARE) ret = (int)((double)ret/maxDownload*1000.0);
		else if(state == STATE_EXECUTE) ret = (int)((double)ret/maxSize*1000.0);
		else if(state == STATE_CLEAN) ret = (int)((double)ret/actions.size()*1000.0);
		else if(state == STATE_REPAIR) ret = (int)((double)ret/actions.size()*1000.0);
		
		return ret;
	}
	
	public void cancel() {
		isCancel = true;
		if(currAction != null && currAction instanceof ActionTemp) ((ActionTemp)currAction).cancel();
	}
	
	public boolean isOk() {
		if(curr == END) return true;
		else return false;
	}
	
	private void archive(Action a) throws Exception {
		BufferedReader file_in;
		PrintWriter file_out;
		String txt = "", line;
		
		// The executed action must be the first entry in the file, or an exception sends run into
		// repair; the remaining non-blank lines are kept and the action's regDelete entry, if any,
		// is appended.
		file_in = new BufferedReader(new FileReader(UpdaterTools.actionFile));
		line = file_in.readLine();
		
		if(line != null && line.equals(a.regAction())) {}
		else throw new Exception();
		
		while((line = file_in.readLine()) != null) if(!line.trim().equals("")) txt += line + "\n";
		
		if(!a.regDelete().equals("")) txt += a.regDelete() + "\n";
		file_in.close();
		file_out = new PrintWriter(new FileWriter(UpdaterTools.actionFile));
		file_out.print(txt);
		file_out.close();
	}
	
	private void repair() {
		state = STATE_REPAIR;
		if(!isReinstall) {
			note.setText(lang.get("repair"));
			proBar.setValue(1);
		}
		
		// Every action is undone, including any that never executed, and one failing undo does not
		// stop the rest.
		for(Action a:actions) {
			try {
				currAction = a;
				a.undo();
				curr++;
			} catch(Exception e2) { e2.printStackTrace(); }
		}
		
		curr = ERROR;
	}
}
