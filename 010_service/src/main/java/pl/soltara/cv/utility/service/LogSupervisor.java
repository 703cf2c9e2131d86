/*
 * Declares the callbacks a log supervisor offers its callers: setting error and status codes,
 * adding and removing warning logs by bus, node and filter, and recording logs. It also covers
 * reporting a connected bus, reloading day statistics, copying or opening files and tracking FTP
 * file checks, plus two int error codes.
 */
package pl.soltara.cv.utility.service;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import pl.soltara.cv.logs.DayStats;
import pl.soltara.cv.logs.Log;
import pl.soltara.cv.utility.service.bus.UtilityBus;

 public interface LogSupervisor {
 
 	public void setError(int status);

 	public void setWarningLog(Log logm);
 	
 	public void removeWarningFor(short bus, short node, int filter);
 
 	public void log( Log log, boolean disablePlugin);
 
 	public void connected( UtilityBus bus);
 
 	public void stat( int status);
 
 	public void copyFile(File file, PrintWriter pw) throws IOException;
 
 	public InputStream getInputStream(File file) throws IOException;
 
 	public void reload( DayStats stat);
 
 	public boolean isFTPFileCheck();
 
 	public void setFTPFiles();
 	
 	public static final int IOEXCEPTION = 1;
 	public static final int ERR_NOMSUS485 = 2;

 }
