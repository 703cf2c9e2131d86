/*
 * Describes one Windows service and drives it through command lines. The constructor takes nine
 * tokens in a fixed order. Installation runs the wrapper executable with -uninstall, then with
 * -install and all the settings. Starting and stopping go through net start and net stop. Every
 * command runs through executeApp, which waits for the process and returns null on failure.
 */
package pl.soltara.instaler.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class Service {
	
	private String app;
	//Service na Windows
	private String serviceName;
	private String jvmAddCmd;
	private String startClass;
	private String libDir;
	private boolean isAuto;
	private int timeout;
	private String description;
	private String stopClass;
	private boolean startService;
	
	/**
	 * Throws NoSuchElementException if fewer than nine tokens remain. isAuto and startService are
	 * true only for the text true, in any letter case.
	 */
	public Service(String app,StringTokenizer st) {
		this.app = app;
		serviceName = st.nextToken();
		jvmAddCmd = st.nextToken();
		startClass = st.nextToken();
		stopClass = st.nextToken();
		libDir = st.nextToken();
		isAuto = Boolean.parseBoolean(st.nextToken());
		timeout = Integer.parseInt(st.nextToken());
		description = st.nextToken();
		startService = Boolean.parseBoolean(st.nextToken());
	}
	
	public void stopService() {
		executeApp("net stop \"" + serviceName + "\"");
	}

	public boolean intstallService(String jvm, String currDir) {
		String cmd = "\"" + currDir + File.separator + app + "\" -uninstall " + serviceName;
		// The uninstall result is ignored, so a service that does not yet exist does not block
		// installation.
		executeApp(cmd);
		cmd = "\"" + currDir + File.separator + app + "\" -install \"" + serviceName + "\" \""
				+ jvm + "\" \"" + jvmAddCmd + "\" -start " + startClass 
				+ " -stop " + stopClass + " -current \"" 
				+ currDir + "\" -path \"" + libDir + "\"" 
				+ (isAuto ? " -auto" : "") + " -shutdown " + timeout
				+ " -description \"" + description + "\"";
		// Success depends only on the install command exiting with code zero.
		String res = executeApp(cmd);
		if (res == null)
			return false;
		return true;
	}
	
	private String executeApp(String app) {
		System.out.println(app);
		try {
			Runtime rt = Runtime.getRuntime();
			Process proc = rt.exec(app);
			// Only standard output is collected, and its line breaks are dropped.
			BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String result = "";
			String line = null;
			while ((line = br.readLine()) != null) {
				result += line;
			}
			// A non-zero exit code or any exception gives null. Empty output from a successful run
			// gives "", not null.
			if (proc.waitFor() != 0)
				return null;
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public String getServiceName() {
		return serviceName;
	}

	public String getApp() {
		return app;
	}
	
	/**
	 * Does nothing unless the ninth constructor token was true.
	 */
	public void startService() {
		if (startService)
			executeApp("net start \"" + serviceName + "\"");
	}
}
