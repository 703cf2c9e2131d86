/*
 * Runs a single-instance background service thread that wires a Logger, a ServiceServer, a
 * UtilityBusSupervisor and a BroadCast together in the constructor and starts them in run. The
 * main loop wakes every ten seconds, or sooner when end() notifies it, and launches at most one
 * email and one FTP sender per sending window reported by Config. Log entries pass through log(),
 * which hands them to the logger and can also keep them in a bounded recent list and push them to
 * clients. Warnings are kept in a separate list that is mirrored to clients and the broadcaster.
 * Shutdown ends in finish(), reached either from the loop or from a JVM shutdown hook.
 */
package pl.soltara.cv.utility.service;

import it.sauronsoftware.junique.AlreadyLockedException;
import it.sauronsoftware.junique.JUnique;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import pl.soltara.communication.dev.SerializableDev;
import pl.soltara.cv.card.FtpInfo;
import pl.soltara.cv.logs.DayStats;
import pl.soltara.cv.logs.Log;
import pl.soltara.cv.logs.LogMessanger;
import pl.soltara.cv.logs.LoginMsg;
import pl.soltara.cv.logs.Stat;
import pl.soltara.cv.utility.service.bus.UtilityBus;
import pl.soltara.cv.utility.service.bus.UtilityBusSupervisor;
import pl.soltara.cv.utility.service.connectivity.ServiceServer;
import pl.soltara.cv.utility.service.log.Logger;
import pl.soltara.cv.utility.service.senders.EmailSender;
import pl.soltara.cv.utility.service.senders.FTPSender;
import pl.soltara.sot.client.comm.ClientComm;

public class UService extends Thread implements LogSupervisor{

	
	private static final int MAX_LOGS2SHOW_SIZE = 100;
	private static UService service;
	private final Stat stat;
	private Logger logger;
	 private final ServiceServer server;
	 private final UtilityBusSupervisor listener;
	
	
	/**
	 * Uses a JUnique lock named after the class so only one process runs the service. A first
	 * argument of "restart" releases any held lock before acquiring it, so a new process can take
	 * over. If the lock is already held, main returns without starting anything. A constructor
	 * failure prints the trace and exits with status 0.
	 */
	public static void main(String[] args){
        String id =  UService.class.getName();
        if(args.length>0 && args[0].equalsIgnoreCase("restart")){
            JUnique.releaseLock(id);
        }
        boolean start;
        try {
            JUnique.acquireLock(id, null);
            start= true;
        } catch (AlreadyLockedException e) {
            start = false;
        }
        if (start) {
        	try {
        		service = new UService();
        		service.start();
        	} catch (Exception e) {
        		e.printStackTrace();
        		System.exit(0);
        	}
        }
    }

	/**
	 * service is only assigned in main, so stop works only after main has started the service in
	 * the same JVM. It signals the loop to end and blocks until run has finished.
	 */
	public static void stop(String[] args) {
		service.end();
		try{
			service.join();
		}catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private List<Log> warnings = new LinkedList<>();	
	
    private final LinkedList<Log> logs2Show = new LinkedList<>();
    private FTPSender ftps;
    private EmailSender ems;
    private boolean notEnd = true;
    private boolean isBus = true;
    private boolean isSendFTP = false;
    private boolean FTPFileCheck = false;
    private BroadCast broadcaster;

    public UService() throws Exception{
        // Config must be initialised before initFTP and the Logger read it. logger and server must
        // exist before log() is called, and broadcaster must exist before setWarningLog uses it.
        Log log = initConf();
        isSendFTP = Config.initFTP();
        logger = new Logger(this, isSendFTP);		
        server = new ServiceServer(this);
        broadcaster = new BroadCast(this);
        
        if(log != null){
        	log(log, true);
        	setWarningLog(log);
        }
		// The supervisor needs the server, and the server's SOT side is then bound to the
		// supervisor.
		listener = new UtilityBusSupervisor(server, this);
		server.initSOT(listener);

		
		log(new Log((byte)1), true); // wlaczanie
        stat = new Stat(System.currentTimeMillis());
        
        // The hook calls finish only while notEnd is still true. After end() the loop has already
        // called finish itself, so finish does not run twice.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
        	
			@Override
			public void run() {
				if(notEnd)
					finish(); 
			}
        }));
    }

	public void run() {
		if(Config.getSendingOptions().isSendFtp()){
			setFTPFiles();
		}
		logger.start();
		listener.start();
		server.start();
        // These flags let each sender fire once per window. They stay true while
        // Config.isTimeToSend keeps returning true and are reset as soon as it returns false.
        boolean isMailSended = false;
        boolean isFTPSended = false;
        while(notEnd){
			try {
				if(Config.isTimeToSend()){
					if(Config.getSendingOptions().isSendMail() && !isMailSended){
						sendEMail();
						isMailSended = true;	
					}
					if(Config.getSendingOptions().isSendFtp() && !isFTPSended){
						sendFTP();
						isFTPSended = true;
					}
				}else{
					isMailSended=false;
					isFTPSended = false;
				}
				// Waits on this object's monitor so that end() can wake the loop early through
				// notifyAll.
				synchronized (this) {
					wait(10000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}            
        }
        try {       	
        	finish();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(-1);
        }
	}  
	
	@Override
	public void setFTPFiles(){
		Map<String, Long> FTPFiles = new HashMap<>();
		FTPClient ftpClient = new FTPClient();
        try{
        	
        	FtpInfo ftp = Config.getFtpInfo();
        	// A host of "host:2121" yields port 2121. Without a colon the port stays 21.
        	StringTokenizer tokens = new StringTokenizer(ftp.getLogin().getHost(),":");
			String url = new String(tokens.nextToken());
			int port = 21;
			if (tokens.hasMoreTokens())
				port = Integer.parseInt(tokens.nextToken());
			String user = ftp.getLogin().getUser();
			String pass = ftp.getLogin().getPassword();
			
        	ftpClient.connect(url, port);
        	int reply = ftpClient.getReplyCode();
        	if(FTPReply.isPositiveCompletion( reply ) ){
        		if( !ftpClient.login(user, pass)) {
        			ftpClient.disconnect();
        			throw new Exception("Login to ftp failed");
        		}
        	}else{
        		ftpClient.disconnect();
        		throw new Exception("Cannot establish connection");
        	}
			if( !ftpClient.enterRemotePassiveMode() ) { 
			    System.out.println( "Failed to enter remote passive mode!" ); 
			}
			ftpClient.enterLocalPassiveMode();
			String location = Config.getFtpInfo().getLocation() + "/" + Config.getAlias();
			if(ftpClient.changeWorkingDirectory(location)){
				for (FTPFile year : ftpClient.listFiles()){
					if (year.isDirectory() && ftpClient.changeWorkingDirectory(location + "/" + year.getName())){
						for(FTPFile month: ftpClient.listFiles()){
							if(month.isDirectory() && ftpClient.changeWorkingDirectory(location + "/" + year.getName() + "/" + month.getName())){
								for(FTPFile day: ftpClient.listFiles()){
									if(day.getName().endsWith(".ldf")){
										// Keys use the local File.separator so they can match the
										// names built from local files below.
										FTPFiles.put(year.getName() + File.separator + month.getName() + File.separator + day.getName(), day.getSize());
									}
								}
							}
						}
					}
				}
			}	
			ftpClient.disconnect();
        	// The set is cleared and rebuilt only when the remote map is non-empty. saveSet still
        	// runs and FTPFileCheck still becomes true when the map is empty.
        	if(!FTPFiles.isEmpty()){
	        	Logger.getSet().clear();
	        	String filename = null;
	            File logs = new File("logs" + File.separator + Config.getAlias());
	            if (logs.exists() && logs.isDirectory())
	                for (File year : logs.listFiles())
	                    if (year.isDirectory())
	                        for (File month : year.listFiles())
	                            if (month.isDirectory())
	                                for(File day: month.listFiles())
	                                	if(day.getName().endsWith(".ldf")){
	                                		filename = year.getName() + File.separator + month.getName() + File.separator + day.getName(); 
	                                		if(!FTPFiles.containsKey(filename)){//nie ma pliku na ftp
	                                			Logger.getSet().add(day.getPath());
	                                		}else{
	                                			if(FTPFiles.get(filename) < day.length())
	                                				Logger.getSet().add(day.getPath());
	                                		}
	                                	}
        	}
        	Logger.saveSet();
        	FTPFileCheck = true;        	
        }catch(Exception ex){
        	ex.printStackTrace();       	
        }
	}

	/**
	 * Waits up to five seconds for a previous sender to finish. After that timeout a new sender
	 * starts whether or not the old one is still alive.
	 */
	public void sendEMail() {
		if(ems != null && ems.isAlive()){
			try {
				ems.join(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ems =new EmailSender(this);
		ems.start();
	}

	public void sendFTP() {	
		if(ftps != null && ftps.isAlive()){
			try {
				ftps.join(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ftps = new FTPSender(this);
		ftps.start();
	}

	public void end() {
		notEnd = false; //przerywanie petli
        // notEnd is cleared before the notify, so the woken loop sees false and exits.
        synchronized(this){
        	notifyAll();
        }		
	}

	/**
	 * Stops the broadcaster, asks the listener and logger to end, saves Config, and then waits up
	 * to five seconds for each thread. " NOT" is printed if either thread is still alive after
	 * that.
	 */
	private void finish() {
		System.out.print("Terminating.. ");
		System.out.flush();	
		broadcaster.switchOff();
		if(listener.isAlive())
			listener.end();
		if(logger.isAlive())
			logger.finishLog();

		Config.save(); 
		try{
		listener.join(5000);
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		try{
		logger.join(5000);
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		if(logger.isAlive() || listener.isAlive())
			System.out.print(" NOT");
		System.out.println(" DONE ");
	}	

	@Override
	public void connected(UtilityBus bus) {
		// A connection after a bus error (isBus false) clears the id-21 warning that setError
		// raised.
		if(!isBus){
			removeWarningFor((short)-1, (short)-1, 21);
		}
		isBus = true;

	}

	@Override
	public void copyFile(File file, PrintWriter out) throws IOException{
		logger.copyFile(file, out);
	}

	public InputStream getInputStream(File file)throws IOException{
		return logger.getInputStream(file);
	}

	@Override
	public void log(Log log, boolean showLog){
		logger.addLog(log);
		if(showLog){
			// The oldest entry is trimmed only when size exceeds 100, so the list holds at most
			// 101: at 101 entries one is removed and one is added back.
			if (logs2Show.size() > MAX_LOGS2SHOW_SIZE)
				logs2Show.remove();
			logs2Show.add(log);
			server.send(new LogMessanger(log));
		}	
	}

	public void setWarningLog(Log log){
	
		// An id-21 warning first removes every id-10 warning and tells clients each one is
		// cleared. i-- keeps the index on the element that shifted into the removed slot.
		if(log.getId() == 21)
			for(int i = 0; i<warnings.size(); i++){
				Log log2 = warnings.get(i);
				if(log2.getId() == 10){
					server.send(new LogMessanger(warnings.remove(i), false));
					i--;
					}									
			}
		
		// Duplicates, as judged by Log.equals, are not added again, and are not re-sent or
		// re-broadcast.
		if( !warnings.contains(log)){
			warnings.add(log);
			broadcaster.warningAdd(log);
			server.send(new LogMessanger(log, true));
			}
		}

	
	public void removeWarningFor(short bus, short addr, int id){
		// Removes every warning matching bus, address and id through the iterator, so the list is
		// not modified behind the loop. Callers in this class pass -1 for both bus and address.
		ListIterator<Log> liter = warnings.listIterator();
		
		while(liter.hasNext()) {
			Log log = liter.next();
		if (log.getBusNbr() == bus && log.getAddr() == addr && log.getId() == id) {
			liter.remove();
			server.send(new LogMessanger(log, false));
			broadcaster.warningRemoved(bus, addr, id);
		}
	}
	}

	@Override
	public void setError(int error) {
		// Only error code 2 is handled. The id-21 log and warning are raised only on the change
		// from isBus true to false, so repeated errors add nothing.
		switch (error) {
		case 2:
			if(isBus){
				Log log = new Log((byte)21);
				log(log, true);
				setWarningLog(log);
			}
			isBus = false;
			break;
		default:
			break;
		}
	}

	
	public void stat(int statID) { 
		stat.stat(statID);
		try{
			// A clone is sent rather than the live Stat object that later stat calls keep
			// updating.
			server.send((Stat)stat.clone());
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
	}

	public void reload(DayStats ds) {
		server.send(ds);		
	}

	@Override
	public boolean isFTPFileCheck() {
		return FTPFileCheck;
	}

	public LoginMsg getLoginMsg(LinkedList<SerializableDev> devs) {
		return new LoginMsg(logs2Show, warnings, stat, devs);
	}

	public ClientComm<?> getComms() {
		return listener;
	}

	
	/**
	 * Maps the status from Config.init: 2 gives Log 3, 1 gives Log 2, and any other status gives
	 * null.
	 */
	public Log initConf(){
		Log log = null;
		int confStatus = Config.init(); 
		if (confStatus == 2)
                log = new Log((byte) 3);
        else if (confStatus == 1)
                log = new Log((byte) 2);
		return log;
	}

	public void reloadConf() {		
		Log log = null;			
		int confStatus = Config.init();
		if (confStatus == 2)
			log = new Log((byte) 3);
        else if (confStatus == 1)
               log = new Log((byte) 2);
		// The old logger is finished and a new one is built because the FTP setting it was created
		// with may have changed.
		logger.finishLog();		
		isSendFTP = Config.initFTP();
		try {
			logger = new Logger(this, isSendFTP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.start();
		
        if (log != null) {
            log(log, true);
            setWarningLog(log);
        }else{
        	removeWarningFor((short)-1, (short)-1, 2);
        	removeWarningFor((short)-1, (short)-1, 3);
        }    
        
        Config.fireUpdateConfigEvent(false);
		listener.updateRComms();
		
	}

	public List<Log> getWarningLogs() {
		return warnings;
	}
	
}
