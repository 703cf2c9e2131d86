/*
 * Creates a directory path one level at a time under the current working directory and records
 * each level it actually creates for uninstall. undo removes the levels again, deepest first.
 */
package pl.soltara.updatemanager.action;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * MkDir - class for making directories.
 *
 */
public class ActionMkDir implements Action {
	
	private String dir;
	private ArrayList<File> dirs;
	
	public ActionMkDir(String dir) {
		this.dir = dir.replace("/", File.separator);
		dirs = new ArrayList<File>(3);
	}
	
	@Override
	public int length() {
		return 0;
	}
	
	@Override
	public void clean() throws Exception {}
	
	@Override
	public void execute() throws Exception {
		File dir;
		// Empty tokens are skipped, so even a leading separator resolves under the working
		// directory; a/b visits <cwd>/a, then <cwd>/a/b.
		StringTokenizer tokenizer = new StringTokenizer(this.dir, File.separator);
		String directory = new File("").getAbsolutePath();
		while(tokenizer.hasMoreTokens()) {
			directory += File.separator + tokenizer.nextToken();
			dirs.add(dir = new File(directory));
			if(!dir.exists()) {
				if(dir.mkdir()) {
					ActionUninstall.add("d;" + dir.getAbsolutePath());
				} else {
					throw new Exception();
				}
			}
		}
	}
	
	@Override
	public void prepare() throws Exception {}
	
	@Override
	public void undo() throws Exception {
		// Reverse order deletes children before parents; File.delete returns false for a non-empty
		// directory, and that result is ignored.
		for(int i = dirs.size() - 1;i >= 0;i--) {
			dirs.get(i).delete();
		}
	}
	
	@Override
	public String regAction() {
		return "d;" + dir;
	}
	
	@Override
	public String regDelete() {
		return "";
	}
}
