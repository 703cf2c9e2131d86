/*
 * Shared base for steps that stream file bytes and keep a temporary copy. It offers a chunked copy
 * that counts bytes into curr and can be stopped by cancel, plus a helper that picks a free file
 * name.
 */
package pl.soltara.updatemanager.action;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Abstract implementation of the Action interface that uses temp files.
 * It is extended by ActionCopy and ActionDelete.
 *
 */
public abstract class ActionTemp implements Action {
	
	protected int curr = 0;
	protected File tempFile;
	protected boolean isCancel = false;
	
	protected void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[1024];
		int len;
		isCancel = false;
		// Stops at end of stream or once cancel sets the flag; the flag is cleared on entry, so
		// each copy starts uncancelled.
		while((len = in.read(buf)) > 0 && !isCancel) {
			curr += len;
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}
	
	protected File createFile(File file) {
		int i = 0;
		String fileName = file.getName();
		// Splits at the first dot, so a.tar.gz tries a0.tar.gz, a1.tar.gz and so on until a name
		// is free.
		int dot = fileName.indexOf(".");
		String fileExt = dot < 0 ? "" : fileName.substring(dot);
		fileName = dot < 0 ? fileName : fileName.substring(0, dot);
		while(file.exists()) {
			file = new File(file.getParent() + File.separator + fileName + i + fileExt);
			i++;
		}
		return file;
	}
	
	public int getReadBytesLength() {
		return curr;
	}
	
	public void cancel() {
		isCancel = true;
	}
}
