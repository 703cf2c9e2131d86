/*
 * Uploads pending log files to an FTP server in a background thread and reports the outcome to the
 * owning LogSupervisor. init builds a sorted list of files from the path set in Logger, then run
 * connects, logs in and stores each file under location/alias/grandparent-dir/parent-dir/name.
 * Each successful upload removes its path from the Logger set and saves the set, so failed files
 * remain queued for the next run. Every attempt is appended to logs/ftpsender.log; if every upload
 * succeeds, log code 24 is written and warning 25 cleared, otherwise error() raises code 25.
 */
package pl.soltara.cv.utility.service.senders;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamException;

import pl.soltara.cv.card.FtpInfo;
import pl.soltara.cv.logs.Log;
import pl.soltara.cv.utility.service.Config;
import pl.soltara.cv.utility.service.LogSupervisor;
import pl.soltara.cv.utility.service.log.Logger;

public class FTPSender extends Thread {
	/**status sending*/
	private boolean sent = true;
	/**back pointer*/
	private LogSupervisor parent;
	
	private LinkedList<File> files;
	
	private FileWriter fw;
	private BufferedWriter bw;
	
	/**constructor*/
	public FTPSender(LogSupervisor parent){
		this.parent=parent;
	}
	
	/** 
	 * sending method used by thread run method
	 */
	public void run(){
		init();
		// With no pending paths the thread ends without connecting.
		if(files.isEmpty())
			return;
		FTPClient ftpClient = new FTPClient();
		try{
			FtpInfo ftp = Config.getFtpInfo();
			/* connect to ftp host */
			StringTokenizer list = new StringTokenizer(ftp.getLogin().getHost(), ":");
			String url = new String(list.nextToken());
			int socket = 21;
			if(list.hasMoreTokens())
				socket =Integer.parseInt(list.nextToken()) ;
			String user = ftp.getLogin().getUser();
			String pass = ftp.getLogin().getPassword();
			ftpClient.connect(url, socket);
			int reply = ftpClient.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftpClient.disconnect();
				throw new Exception("Cannot establish connection");
			}
			if (!ftpClient.login(user, pass)) {
				ftpClient.disconnect();
				throw new Exception("Login to ftp failed");
			}
			
			if(!ftpClient.enterRemotePassiveMode())
				System.out.println("Failed to enter remote passive mode!");
			ftpClient.enterLocalPassiveMode();
			
			/* prepare directory on serwer to store file */
			String location = Config.getFtpInfo().getLocation()+"/"+Config.getAlias();
			
			try {
				fw = new FileWriter("logs"+File.separator+"ftpsender.log", true);
				bw = new BufferedWriter(fw);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// makeDirectory also returns false when the directory already exists, so a failure
			// here is only printed and the upload still proceeds.
			for (File file : files) {
				/* stworzenie wszystkich katalogow*/
				if(!ftpClient.makeDirectory(location))
					System.out.println(ftpClient.getReplyCode()+":"+ftpClient.getReplyString());
				
				// For a local file a/b/c/x.log, the remote path becomes location/b/c/x.log, built
				// from the grandparent and parent directory names.
				String fileName = file.getParentFile().getParentFile().getName();
				
				if(!ftpClient.makeDirectory(location+"/"+fileName))
					System.out.println(ftpClient.getReplyCode()+":"+ftpClient.getReplyString());
				
				fileName += "/" + file.getParentFile().getName();
				
				if(!ftpClient.makeDirectory(location+"/"+fileName))
					System.out.println(ftpClient.getReplyCode()+":"+ftpClient.getReplyString());
				
				fileName += "/" + file.getName();
					
				InputStream fileInput = parent.getInputStream(file);
				// A successful store drops the path from the Logger set so it is not sent again;
				// on failure the path stays for a later retry.
				if(!ftpClient.storeFile(location+"/"+fileName, fileInput))
					sent = false;
				else
					Logger.getSet().remove(file.getPath());
				
				try {
					bw.write(getDate()+" : "+"local - "+file.getAbsolutePath()+"; "+"remote - "+location+"/"+fileName
							+"; "+"reply - "+ftpClient.getReplyCode()+" : "+ftpClient.getReplyString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				fileInput.close();
				// The set is saved after every file, so progress survives an exception part-way
				// through the loop.
				Logger.saveSet();
			}
			
			ftpClient.disconnect();
			
			if(sent){
				parent.log(new Log((byte) 24),true);
				parent.removeWarningFor((short)-1,(short)-1,25);
				// The list is replaced with the current time in milliseconds, leaving only the
				// moment of the last complete send.
				Config.getLogs2sendFtp().clear();
				Config.getLogs2sendFtp().add(System.currentTimeMillis());
			}
			else 
				error();
			
			if(bw != null)
				bw.close();
		}
		catch(Exception ex){
			// Connection, login or stream failures all end here, so every abort is reported
			// through error() with code 25.
			error();
			ex.printStackTrace();
			if(ex instanceof CopyStreamException){
				CopyStreamException cse = (CopyStreamException)ex;
				System.out.println(cse.getIOException().toString());
			}
		}
	}
	
	/**set logs and warnings */
	private void error(){
		try {
			Logger.saveSet();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		Log log = new Log((byte) 25);
		parent.log(log, true);
		parent.setWarningLog(log);
	}
	
	/** set last logs for check */
	private void init(){
		// The list is rebuilt on each run from the current Logger set.
		files = new LinkedList<File>();
		// The parent is asked to set the FTP files before the set is read whenever it reports the
		// check as not done.
		if(!parent.isFTPFileCheck())
			parent.setFTPFiles();
		
		List<String> sorter = new ArrayList<String>();
		sorter.addAll(Logger.getSet());
		// Sorting the path strings gives a stable, lexical upload order.
		Collections.sort(sorter);
		for(String filePath : sorter)
			files.add(new File(filePath));
	}
	
	/**
	 * @return current date as string
	 */
	public static String getDate(){
		return GregorianCalendar.getInstance().getTime().toString();
	}
}
