/*
 * Runs a set of actions in phases on a worker thread and exposes a progress value for polling.
 * Prepare calls prepare on each action, then writes each action's regAction line to
 * UpdateTools.actionFile. Execute runs each action and rewrites that file through archive. Clean
 * calls clean on each and then ActionUninstall.execute. A cancel or exception leads to repair,
 * which calls undo on every action and leaves current at ERROR; otherwise current ends at END.
 */
package pl.soltara.updatemanager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Set;

import pl.soltara.updatemanager.action.Action;
import pl.soltara.updatemanager.action.ActionCopy;
import pl.soltara.updatemanager.action.ActionTemp;
import pl.soltara.updatemanager.action.ActionUninstall;
import pl.soltara.updatemanager.gui.GUI;

public class UpdateThread implements Runnable {

	/**
	 * Sentinel values of current that getProgress returns unscaled.
	 */
	public static final int ERROR = -1;
	public static final int END = 10000;
	
	private static final int STATE_PREPARE = 1;
	private static final int STATE_EXECUTE = 2;
	private static final int STATE_CLEAN = 3;
	private static final int STATE_REPAIR = 4;
	
	
	/**
	 * current counts length units in prepare and execute and one per action in clean and repair;
	 * maxDownload sums ActionCopy download sizes and maxSize sums all lengths, the divisors for
	 * prepare and execute.
	 */
	private int current, maxDownload = 0, maxSize = 0;
	private int state;
	private boolean isReinstall, isDOnly, isCancel;
	private Set<Action> actions;
	private Action currentAction;
	private GUI gui;
	
	public UpdateThread(GUI gui, Set<Action> actions) {
		this.gui = gui;
		this.actions = actions;
		current = 0;
		for(Action a : actions) {
			if(a instanceof ActionCopy) maxDownload += ((ActionCopy)a).downloadSize();
			maxSize += a.length();
		}
		isReinstall = false;
	}
	
	@Override
	public void run() {
		try {
			if(!isReinstall) {
				state = STATE_PREPARE;
				if(gui!=null) gui.setSyncProgressInfo("umngr_prepare");
				for(Action a : actions) {
					if(isCancel) break;
					currentAction = a;
					a.prepare();
					current += a.length(); 
				}
			
				if(!isCancel) {
					// Written only after all actions are prepared, one line each in set order;
					// archive expects the first line to match the action just executed.
					PrintWriter file_out = new PrintWriter(new FileWriter(UpdateTools.actionFile));
					for(Action a : actions) file_out.println(a.regAction());
					file_out.close();
				}
			}
			
			if(isDOnly) {
				if(isCancel && current!=ERROR) repair();
				else if(current!=ERROR) current = END;
				return;
			} 
			
			if(!isCancel) {
				state = STATE_EXECUTE;
				if(!isReinstall && gui!=null) {
					gui.setSyncProgressInfo("umngr_execute");
					gui.setSyncProgress(1);
				}
				// Reset because execute progress is measured against maxSize from zero.
				current = 0;
				
				for(Action a : actions) {
					if(isCancel) break;
					currentAction = a;
					a.execute();
					// After each execute the action's line is removed from the head of the file,
					// so the head names the next action; a mismatch throws and sends the run to
					// repair.
					archive(a);
					current += a.length();
				}
			}
			
			if(!isCancel) {
				state = STATE_CLEAN;
				if(!isReinstall && gui!=null) {
					gui.setSyncProgressInfo("umngr_clean");
					gui.setSyncProgress(1);
				}
				currentAction = null;
				// Cancel is cleared before and after cleaning, so a cancel arriving during clean
				// does not trigger repair.
				isCancel = false;
				for(Action a : actions) {
					try {
						a.clean();
						current++;
					} catch(Exception e) { e.printStackTrace(); }
				}
				
				ActionUninstall.execute();
				isCancel = false;
			} 
		}
		catch(Exception e) { e.printStackTrace(); repair(); }
		
		// After an exception repair has already set current to ERROR, so neither branch changes
		// it; a cancel leads to repair, any other path to END.
		if(isCancel && current!=ERROR) repair();
		else if(current!=ERROR) current = END;
	}
	
	
	/**
	 * Checks that the first line equals a.regAction(), then rewrites the file without that line
	 * and without blank lines, appending a.regDelete(); for lines A, B, C and action A the file
	 * becomes B, C, then A's delete line.
	 */
	private void archive(Action a) throws Exception {
		BufferedReader file_in = new BufferedReader(new FileReader(UpdateTools.actionFile));
		String txt = "";
		String line = file_in.readLine();
		if(line==null || !line.equals(a.regAction())) throw new Exception();
		 
		while((line=file_in.readLine())!=null) if(!line.trim().equals(""))
			txt += line + "\n";
		txt += a.regDelete() + "\n";
		
		file_in.close();
		PrintWriter file_out = new PrintWriter(new FileWriter(UpdateTools.actionFile));
		file_out.print(txt);
		file_out.close();
	}
	
	/**
	 * Calls undo on every action in the set, logging and skipping any that throws; current counts
	 * successful undos until it is set to ERROR.
	 */
	private void repair() {
		state = STATE_REPAIR;
		if(!isReinstall && gui!=null) {
			gui.setSyncProgressInfo("umngr_repair");
			gui.setSyncProgress(1);
		}
		for(Action a : actions) {
			try {
				currentAction = a;
				a.undo();
				current++;
			}
			catch(Exception e) { e.printStackTrace(); }
		}
		current = ERROR;
	}
	
	public boolean isOk() {
		if(current==END) return true;
		return false;
	}
	
	public boolean isCancel() {
		return isCancel;
	}
	
	/**
	 * While an ActionTemp runs, its bytes read so far are added before scaling to per-mille of the
	 * phase total; in execute with maxSize 2000 and ret 500 the result is 250.
	 */
	public int getProgress() {
		if(current==UpdateThread.END||current==UpdateThread.ERROR) return current;
		else {
			int ret = current;
			if(currentAction!=null && currentAction instanceof ActionTemp) 
				ret = current + ((ActionTemp)currentAction).getReadBytesLength();
			if(state==STATE_PREPARE) ret = (int)((double)ret/(double)maxDownload*1000);
			else if(state==STATE_EXECUTE) ret = (int)((double)ret/(double)maxSize*1000);
			else if(state==STATE_CLEAN) ret = (int)((double)ret/(double)actions.size()*1000);
			else if(state==STATE_REPAIR) ret = (int)((double)ret/(double)actions.size()*1000);
			return ret;
		}
	}
	
	/**
	 * Sets the flag checked between actions and also forwards the cancel to the current action if
	 * it is an ActionTemp.
	 */
	public void cancel() {
		isCancel = true;
		if(currentAction!=null && currentAction instanceof ActionTemp)
			((ActionTemp)currentAction).cancel();
	}
}
