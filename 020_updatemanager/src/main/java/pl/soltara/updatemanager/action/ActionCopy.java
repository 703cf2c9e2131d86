/*
 * Copies one file into place as an undoable update step, either downloaded from a URL or rebuilt
 * from a saved record. prepare backs up any existing destination into UpdateTools.copy and
 * downloads the source into UpdateTools.download. execute then overwrites the destination, and
 * undo or clean remove the temporary copies. regAction writes the record that the three-argument
 * constructor reads back.
 */
package pl.soltara.updatemanager.action;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

import pl.soltara.updatemanager.UpdateTools;

/**
 * ActionCopy - class that is used for copying files.
 *
 */
public class ActionCopy extends ActionTemp {
	
	private URLConnection src;
	private File srcFile;
	private File dstFile;
	
	/**
	 * Opens the connection and asks for its length up front; a negative content length (unknown
	 * length or a failed request) aborts construction.
	 */
	public ActionCopy(String src, String dst) throws Exception {
		this.src = new URL(src).openConnection();
		this.src.setConnectTimeout(1000);
		if(this.src.getContentLength() < 0) throw new Exception();
		dstFile = new File(dst.replace("/", File.separator));
	}
	
	public ActionCopy(String src, String dst, String bck) throws Exception {
		srcFile = new File(src);
		dstFile = new File(dst);
		// The literal "null" matches what regAction writes when there was no backup.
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
		// curr restarts here, so progress counts only this copy's bytes and not those counted
		// during prepare.
		curr = 0;
		copy(new FileInputStream(srcFile), new FileOutputStream(dstFile));
	}
	
	@Override
	public void prepare() throws Exception {
		ActionUninstall.add("d;" + dstFile.getAbsolutePath());
		File temp = UpdateTools.download;
		if(dstFile.exists()) {
			tempFile = createFile(new File(UpdateTools.copy + File.separator + dstFile.getName()));
			copy(new FileInputStream(dstFile), new FileOutputStream(tempFile));
		}
		// The saved name is the URL path from its last slash, so a path ending in /lib/a.jar is
		// saved as the download directory plus /a.jar, made unique by createFile.
		srcFile = createFile(new File(temp.getAbsolutePath() + src.getURL().getFile().substring(src.getURL().getFile().lastIndexOf("/"))));
		copy(src.getInputStream(), new FileOutputStream(srcFile));
	}
	
	@Override
	public void undo() throws Exception {
		// With no backup the destination was new, so it is deleted if a source was downloaded;
		// otherwise the backup is copied back and removed.
		if(tempFile == null && dstFile.exists() && srcFile != null) {
			dstFile.delete();
		} else if(tempFile != null) {
			copy(new FileInputStream(tempFile), new FileOutputStream(dstFile));
			tempFile.delete();
		}
		if(srcFile != null) {
			srcFile.delete();
		}
	}
	
	@Override
	public void clean() throws Exception {
		srcFile.delete();
		// no backup exists when the destination file was new
		if(tempFile != null) {
			tempFile.delete();
		}
	}
	
	@Override
	public int length() {
		// Matches the bytes prepare copies: the download size plus the existing destination's
		// size, both counted into curr because prepare does not reset it.
		return (src != null ? src.getContentLength() : (int)srcFile.length()) + (int)dstFile.length();
	}
	
	public int downloadSize() {
		return src.getContentLength();
	}
	
	@Override
	public String regAction() {
		return "c;" + srcFile.getAbsolutePath() + ";" + dstFile.getAbsolutePath() + ";" +
				(tempFile != null ? tempFile.getAbsolutePath() : "null");
	}

	@Override
	public String regDelete() {
		return "D;" + srcFile.getAbsolutePath() +
				(tempFile != null ? ";" + tempFile.getAbsolutePath() : "");
	}

	public File getDst() {
		return dstFile;
	}
}
