/*
 * Deletes one file as an undoable update step. prepare copies an existing file into
 * UpdateTools.copy and records it for uninstall, and execute removes it. undo restores it from
 * that copy only while the file is still missing, and clean drops the copy. The two-argument
 * constructor rebuilds the step from the record regAction writes.
 */
package pl.soltara.updatemanager.action;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import pl.soltara.updatemanager.UpdateTools;

/**
 * ActionDelete - class for deleting files.
 *
 */
public class ActionDelete extends ActionTemp {
	
	private File srcFile;
	
	public ActionDelete(String path) {
		path = path.replace("/", File.separator);
		srcFile = new File(path);
	}
	
	public ActionDelete(String src, String bck) throws Exception {
		srcFile = new File(src);
		if(!bck.equals("null")) {
			tempFile = new File(bck);
			if(!tempFile.exists()) {
				throw new Exception();
			}
		}
		if(!srcFile.exists()) {
			throw new Exception();
		}
	}
	
	@Override
	public void execute() throws Exception {
		if(srcFile.exists()) {
			// A missing file counts as already deleted; only a failed delete of an existing file
			// is an error.
			if(!srcFile.delete()) {
				throw new Exception("execute error");
			}
		}
	}
	
	@Override
	public void prepare() throws Exception {
		if(srcFile.exists()) {
			ActionUninstall.add("d;" + srcFile.getAbsolutePath());
			tempFile = createFile(new File(UpdateTools.copy + File.separator + srcFile.getName()));
			copy(new FileInputStream(srcFile),  new FileOutputStream(tempFile));
		}
	}
	
	@Override
	public void undo() throws Exception {
		// An existing file is left untouched, so undo never overwrites a file that reappeared.
		if(!srcFile.exists() && tempFile != null && tempFile.exists()) {
			copy(new FileInputStream(tempFile), new FileOutputStream(srcFile));
		}
	}
	
	@Override
	public void clean() throws Exception {
		// no backup exists when the file was missing
		if(tempFile != null) {
			tempFile.delete();
		}
	}
	
	@Override
	public int length() {
		return (int)srcFile.length();
	}
	
	@Override
	public String regAction() {
		return "r;" + srcFile.getAbsolutePath() + ";" + (tempFile != null ? tempFile.getAbsolutePath() : "null");
	}
	
	@Override
	public String regDelete() {
		// Empty when nothing was backed up, since no temporary file then needs removing.
		return tempFile != null ? "D;" + tempFile.getAbsolutePath() : "";
	}
	
	public File getDst() {
		return srcFile;
	}
}
