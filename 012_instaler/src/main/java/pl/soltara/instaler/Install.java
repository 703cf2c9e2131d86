/*
 * Carries out an installation on a background thread, driven by the line-oriented script
 * Data/data.dat. loadData reads the script and fills work lists: files to copy, helper programs to
 * run, shortcuts, registry values and services. It also sums a progress budget in max. run then
 * works through those lists in a fixed order, adding to current as it goes, and checks the shared
 * cancel flag between steps. Every file, directory and registry key it creates is recorded, so
 * getUninstall can describe how to undo the install. That description is either written to
 * Uninstall/uninstall.dat or run at once when the install is cancelled.
 */
package pl.soltara.instaler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import pl.soltara.instaler.frame.panels.InstallPanel;
import pl.soltara.instaler.lang.Lang;
import pl.soltara.instaler.utils.Registry;
import pl.soltara.instaler.utils.Service;

public class Install implements Runnable{
	/**
	 * Progress units added to max when work is planned and to current when it is done; copied
	 * files count their byte length instead.
	 */
	private static final long WEIGHT_l = 1024 * 20;
	private static final long WEIGHT_L = 1024 * 60 - 480;
	private static final long WEIGHT_i = 1024 * 60 - 480;
	private static final long WEIGHT_U = 1024 * 10;
	private static final long WEIGHT_I = 1024 * 60 - 480;
	private static final long WEIGHT_END = 3072;
	
	/**
	 * Desktop and quick-launch copies apply only to the main shortcuts built from 'L' lines.
	 */
	private boolean isShortcut;
	private boolean isFastBar;
	/**
	 * Picks the machine-wide (HKLM) shell folders over the current user's (HKCU) ones for the
	 * desktop and the Start menu.
	 */
	private boolean isAllUsers;
	/**
	 * Set by cancel() from another thread and polled between steps and inside loops; once set, run
	 * skips the remaining steps and rolls back.
	 */
	private boolean cancel = false;
	/**
	 * Numbers of the packages chosen in the constructor; package 0 is always installed regardless
	 * of this array.
	 */
	private Integer[] packages;
	private JProgressBar progress;
	private JTextArea ta;

	private File dir;
	private InstallPanel parent;
	
	/**
	 * Values written under the Run key by addRegAutoStart.
	 */
	private LinkedList<Registry> autostart = new LinkedList<Registry>();
	
	/**
	 * from and to are parallel lists: entry i of from is copied to entry i of to, and each target
	 * is recorded for single-file deletion.
	 */
	private LinkedList<File> from = new LinkedList<File>();
	private LinkedList<File> to = new LinkedList<File>();
	/**
	 * Parallel lists filled by loadAllFromDir for wildcard copies; their targets are not recorded
	 * one by one, because the whole target directory is put in deleteAll instead.
	 */
	private LinkedList<File> fromA = new LinkedList<File>();
	private LinkedList<File> toA = new LinkedList<File>();
	/**
	 * Main shortcuts from 'L' lines, as parallel lists of target file (_f) and shortcut file (_n).
	 */
	private LinkedList<File> linkM_f = new LinkedList<File>();
	private LinkedList<File> linkM_n = new LinkedList<File>();
	/**
	 * Plain shortcuts from 'l' lines, in the same target/shortcut pairing as linkM_f and linkM_n.
	 */
	private LinkedList<File> link_f = new LinkedList<File>();
	private LinkedList<File> link_n = new LinkedList<File>();
	
	/**
	 * Paths the uninstaller removes one at a time: copied files, shortcut files and every
	 * directory level created by makeDir.
	 */
	private LinkedList<File> delete = new LinkedList<File>();
	/**
	 * Directories filled from wildcard copies, written to the uninstall list with the 'D' prefix.
	 */
	private LinkedList<File> deleteAll = new LinkedList<File>();
	private LinkedList<File> install = new LinkedList<File>();
	private LinkedList<Service> services = new LinkedList<Service>();
	
	/**
	 * Values written under the Uninstall subkey named uninstallName.
	 */
	private LinkedList<Registry> uninstallThis = new LinkedList<Registry>();
	
	private String uninstallName;
	/**
	 * Start-menu folder set by an 'S' line; 'l' and 'L' lines place their shortcuts inside it, so
	 * the 'S' line must come earlier in data.dat.
	 */
	private String menuStart;
	
	/**
	 * current is the work done so far and max the total planned. last holds current as of the last
	 * progress-bar refresh, which copy uses to throttle refreshes.
	 */
	public long current;
	public long last;
	public long max;
	
	/**
	 * Keeps only the numbers of packages that are selected or marked default; the order of the
	 * given list is preserved.
	 */
	public Install(InstallPanel parent, JTextArea ta, JProgressBar progress, File dir, 
			boolean isShortcut, boolean isFastBar, boolean isAllUsers,LinkedList<Package> packages) {
		this.ta = ta;
		this.progress = progress;
		this.dir = dir;
		this.isShortcut = isShortcut;
		this.isFastBar = isFastBar;
		this.isAllUsers = isAllUsers;
		this.parent = parent;
		
		LinkedList<Integer> pkges = new LinkedList<Integer>();
		for (Package pkg : packages) {
			if (!pkg.isSelected() && !pkg.isDefault())
				continue;
			pkges.add(pkg.getNbr());
		}
		this.packages = new Integer[pkges.size()];
		for (int i = 0; i < pkges.size(); i++)
			this.packages[i] = pkges.get(i);
	}
	
	/**
	 * Each step runs only while cancel is unset. Services are stopped first and started again only
	 * after the uninstall data has been written. run starts current at WEIGHT_U, which is also
	 * added to max, so the bar moves as soon as loading ends. If an exception occurs,
	 * parent.error() runs, and then parent.end() still runs unless cancel was set.
	 */
	public void run() {
		current = 0;
		last = 0;
		try{
			loadData();
			
			current += WEIGHT_U;
			max += WEIGHT_U + WEIGHT_END;
			
			setProgress();
			
			// Each service advances the bar by WEIGHT_I / 3 here (60960 / 3 = 20320) and by
			// WEIGHT_I * 2 / 3 = 40640 in installServices. Together that is the full WEIGHT_I that
			// loadData budgeted for it.
			if (services.size()>0) {
				ta.setText(Lang.get("ins_stopServices"));
				for (Service s : services) {
					s.stopService();
					current += WEIGHT_I / 3;
					setProgress();
				}
			}
			if (!cancel) {
				ta.setText(Lang.get("ins_install_libs"));
				install_libs();
			}
			if (!cancel) {
				ta.setText(Lang.get("ins_copy_files"));
				copyFiles();
			}
			
			if (!cancel) {
				ta.setText(Lang.get("ins_reg"));
				registerAdd();
			}
			if (!cancel) {
				ta.setText(Lang.get("ins_shortcuts"));
				createShortCut();
			}	
			if (!cancel && services.size()>0) {
				ta.setText(Lang.get("ins_services"));
				installServices();
			}	
			if (!cancel) {
				ta.setText(Lang.get("ins_uninstall"));
				makeUninstall();
			}
			if (!cancel) {
				for (Service s : services) {
					s.startService();
				}
			}
			if (!cancel) {
				current += WEIGHT_END;
				setProgress();
			}
		} catch(Exception e) {
			e.printStackTrace();
			parent.error();
		}
		
		// On cancel, the rollback list from getUninstall is run right away on a separate thread,
		// and this thread waits at most 10 seconds for it to finish.
		if (!cancel) {
			parent.end();
		} else {
			Thread t = new Thread(new Runnable() {
				public void run() {
					Uninstall u = new Uninstall(getUninstall());
					u.uninstall(); 
				}
			});
			t.start();
			try {
				t.join(10000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Finds a jvm.dll for the services to run in, then installs each service with that path and
	 * the install directory. A failed service install is reported through parent.error(), but the
	 * loop goes on to the next service.
	 */
	private void installServices() throws Exception{
		String jvm = null;
		
		// The boot library path can list several folders; when the property is missing, the code
		// falls back to the bin folder under java.home.
		String path = System.getProperty("sun.boot.library.path");
		if (path == null) {
			path = System.getProperty("java.home") + File.separator + "bin";
		}

		// For each folder in the path, the client subfolder is tried before the server one, and
		// the first jvm.dll found ends the search.
		StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
		while (st.hasMoreElements()) {
			String prefix = st.nextToken();
			File f = new File(prefix +File.separator+ "client" + File.separator + "jvm.dll");
			File f2 = new File(prefix +File.separator+ "server" + File.separator + "jvm.dll");
			System.out.println(f.getAbsolutePath());
			if (f.exists()) {
				jvm = f.getAbsolutePath();
				break;
			} else if (f2.exists()) {
				jvm = f2.getAbsolutePath();
				break;
			}
		}		
		if (jvm==null) {
			System.out.println("Cannot locate jvm :(");
			parent.error();
		}
		
		for (Service s : services) {
			ta.setText(Lang.get("ins_services")+ ": "+s.getServiceName());
			if (!s.intstallService(jvm, dir.getAbsolutePath())) {
				System.out.println("Cannot install service "+s.getServiceName());
				parent.error();
			}
			current += WEIGHT_I * 2 / 3;
			setProgress();
		}
	}
	
	/**
	 * The first comma-separated token is compared with the JVM's data model (for example "64").
	 * Only when that property is absent are the remaining tokens matched against os.arch. So
	 * "64,amd64" with a model of 32 gives false, even though os.arch is never checked.
	 */
	private boolean ifPropArch(String string) {
		StringTokenizer st = new StringTokenizer(string, ",");
		String arch = System.getProperty("sun.arch.data.model");
		String archFile = st.nextToken();
		if (arch!=null) {
			return arch.equals(archFile);
		} else {
			arch = System.getProperty("os.arch");
			while (st.hasMoreTokens()) {
				if (arch.equals(st.nextToken()))
					return true;
			}
			return false;
		}
	}
	
	/**
	 * Runs each helper program from 'i' lines one after another and waits for it. A nonzero exit
	 * code reports an error but does not stop the loop, while an exception ends the whole step.
	 */
	private void install_libs() {
		try{
			Runtime rt = Runtime.getRuntime();
			for (File file : install) {
				if (cancel)
					return;
				Process proc = rt.exec(file.getAbsolutePath());
				// stderr is read to its end before waitFor, so a child that writes a lot of output
				// cannot block on a full pipe.
				BufferedReader br = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
				String result="";
				String line=null;
				while ((line=br.readLine()) != null) {
					result+=line;
				}
				if (proc.waitFor() != 0){
					parent.error();
				}
				current += WEIGHT_i;
				setProgress();
			}
		} catch (Exception e) {
			e.printStackTrace();
			parent.error();
		}
	}
	
	/**
	 * Main shortcuts honour the desktop and quick-launch choices, and each adds WEIGHT_i to
	 * current. Plain shortcuts add only WEIGHT_l and are never copied elsewhere.
	 */
	private void createShortCut() {
		try{
			for (int i=0;i<linkM_n.size();i++) {
				mkshr(linkM_f.get(i), linkM_n.get(i), "", isShortcut, isFastBar);
				current += WEIGHT_i;
				setProgress();
			}
			for (int i=0;i<link_n.size();i++) {
				mkshr(link_f.get(i), link_n.get(i), "", false, false);
				current += WEIGHT_l;
				setProgress();
			}
		} catch(Exception e) {
			e.printStackTrace();
			parent.error();
		}
	}
	
	/**
	 * Does nothing on Linux. Elsewhere it asks the helper executable in the Data folder to create
	 * a shortcut file at 'to' pointing at 'from', with the target's folder as its working
	 * directory. The result is recorded for deletion, then optionally copied to the desktop and
	 * the quick-launch folder.
	 */
	private void mkshr(File from, File to, String description, boolean isOnDesktop, boolean isOnFastBar) throws Exception{
		if (!Instaler.osName.equals("Linux")) {
			Runtime rt = Runtime.getRuntime();
			// The helper path is built from the current working directory, so the installer must
			// be started from the folder that contains Data.
			Process proc = rt.exec(new File("").getAbsolutePath()+File.separator+"Data"+File.separator+
					"Shortcut.exe  /f:\""+to.getAbsolutePath()+"\" /a:c /t:\""+
					from.getAbsolutePath()+"\" /w:\""+from.getParent()+"\" /r:7");
			BufferedReader br = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
			String result="";
			String line=null;
			while ((line=br.readLine()) != null) {
				result+=line;
			}
			if (proc.waitFor() != 0){
				System.out.println(new File("").getAbsolutePath()+File.separator+"Data"+File.separator+
						"Shortcut.exe  /f:\""+to.getAbsolutePath()+"\" /a:c /t:\""+
						from.getAbsolutePath()+"\" /w:\""+from.getParent()+"\" /r:7");
				parent.error();
			}
			delete.add(to);
			
			// The desktop comes from the Common Desktop shell folder for all users, otherwise from
			// the user's Desktop. When the target is not writable, it is made writable for the
			// copy and set back to read-only afterwards.
			if (isOnDesktop) {
				boolean forced = false;
				File dst = null;
				if (isAllUsers){
					dst = new File(getRegAll("\"Common Desktop\"")+File.separator+to.getName());					
					if (!dst.canWrite()) {
						try {
							forced = true;
							dst.setWritable(forced);
						} catch (Exception e) {
							e.printStackTrace();
							//if fail turn to local desktop
							dst = new File(getRegLocal("\"Desktop\"")+File.separator+to.getName());
						}
					}
				} else {
					dst = new File(getRegLocal("\"Desktop\"")+File.separator+to.getName());
					if (!dst.canWrite()) {
						try {
							forced = true;
							dst.setWritable(forced);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				copy(to,dst,true);
				if (forced) {
					try {
						dst.setWritable(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// The copy is skipped quietly when the user's quick-launch folder does not exist.
			if (isOnFastBar) {
				File dst = new File(getRegLocal("\"AppData\"")+"\\Microsoft\\Internet Explorer\\Quick Launch");
				if (dst.exists()) {
					dst = new File(dst.getAbsoluteFile()+File.separator+to.getName());
					copy(to,dst,true);
				}
			}
		}
	}
	
	/**
	 * Splits the relative path on the separator and creates each level in turn under the base
	 * directory. Every level is recorded for deletion, so "A\B" under Programs records Programs\A
	 * and Programs\A\B. A level that exists and a level that cannot be created are both still
	 * recorded; the second case also reports an error.
	 */
	private File makeDir(String directory, String str) {
		StringTokenizer st = new StringTokenizer(str, File.separator);
		while (st.hasMoreTokens()) {
			directory += File.separator + st.nextToken();
			File dir2 = new File(directory);
			addDir2Del(dir2);
			if (!dir2.exists()&&!dir2.mkdir()) {
				System.out.println("makeDir = false : "+dir2.getAbsolutePath());
				parent.error();
			}
		}
		File file = new File(directory);
		return file;
	}
	
	/**
	 * Skips paths already in delete by comparing absolute paths. This keeps a folder shared by
	 * several lines to a single uninstall entry.
	 */
	private void addDir2Del(File dir2) {
		boolean add = true;
		for (File file : delete) {
			if (dir2.getAbsolutePath().equals(file.getAbsolutePath())) {
				add = false;
				break;
			}
		}
		if (add) {
			delete.add(dir2);
		}
	}
	
	/**
	 * Reads one value from the current user's Shell Folders key with the reg command and returns
	 * the text after its REG_SZ marker. A nonzero exit code throws.
	 */
	private String getRegLocal(String reg) throws Exception{
		String command = "reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v ";
		Runtime rt = Runtime.getRuntime();
		Process proc = rt.exec(command+reg);

		BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
		String result="";
		String line=null;
		while ((line=br.readLine()) != null) {
			result+=line;
		}
		if (proc.waitFor() != 0){
			System.out.println(command);
			throw new Exception();
		}
		// The output is joined without line breaks, so the value is whatever follows "REG_SZ" (6
		// characters), trimmed. For example "Desktop    REG_SZ    C:\D" gives "C:\D".
		int p = result.indexOf("REG_SZ");
		if (p == -1)
			parent.error();
		return result.substring(p+6).trim();
	}
	
	/**
	 * Same as getRegLocal but reads the machine-wide Shell Folders key.
	 */
	private String getRegAll(String reg) throws Exception{
		String command = "reg query \"HKLM\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v ";
		Runtime rt = Runtime.getRuntime();
		String result="";
		// On Linux no command is run, so result stays empty and the REG_SZ search fails.
		if (!Instaler.osName.equals("Linux")) {
			Process proc = rt.exec(command+reg);
			BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String line=null;
			while ((line=br.readLine()) != null) {
				result+=line;
			}
			if (proc.waitFor() != 0){
				System.out.println(command);
				throw new Exception();
			}
		}
		int p = result.indexOf("REG_SZ");
		if (p == -1)
			parent.error();
		return result.substring(p+6).trim();
	}
	
	/**
	 * Writes one string value under the Uninstall subkey named uninstallName, overwriting it
	 * through /f, and then advances progress by WEIGHT_U. On Linux only the progress moves.
	 */
	private void addReg(Registry reg) throws Exception{
		if (!Instaler.osName.equals("Linux")) {
			Runtime rt = Runtime.getRuntime();
			String command = "reg add HKLM\\Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\"
				+uninstallName+"\\ /v \""+reg.getKey()
				+"\" /t REG_SZ /d \"" + reg.getValue().trim();
			// A value ending in a backslash gets a second one, so the closing quote that follows
			// is not read as escaped on the reg command line.
			if (reg.getValue().endsWith("\\"))
				command += "\\";
			command += "\" /f";
			Process proc = rt.exec(command);
			BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String result="";
			String line=null;
			while ((line=br.readLine()) != null) {
				result+=line;
			}
			if (proc.waitFor() != 0){
				System.out.println(command);
				throw new Exception();
			}
		}
		current += WEIGHT_U;
		setProgress();
	}
	
	/**
	 * Same as addReg, but the value goes under the machine-wide Run key.
	 */
	private void addRegAutoStart(Registry reg) throws Exception{
		if (!Instaler.osName.equals("Linux")) {
			Runtime rt = Runtime.getRuntime();
			String command = "reg add HKLM\\Software\\Microsoft\\Windows\\CurrentVersion\\Run\\"
				+" /v \""+reg.getKey().trim()
				+"\" /t REG_SZ /d \"" + reg.getValue().trim();
			if (reg.getValue().endsWith("\\"))
				command += "\\";
			command += "\" /f";
			Process proc = rt.exec(command);
			BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String result="";
			String line=null;
			while ((line=br.readLine()) != null) {
				result+=line;
			}
			if (proc.waitFor() != 0){
				System.out.println(command);
				throw new Exception();
			}
		}
		
		current += WEIGHT_U;
		setProgress();
	}
	
	/**
	 * Streams src to dst in 1 KB blocks and counts every byte into current. On Linux, an .exe pair
	 * is swapped for the matching .sh files, and the first "windows" in the source path becomes
	 * "linux". If add2Uninstall is set, dst is recorded for deletion as soon as it is opened.
	 */
	private void copy(File src, File dst, boolean add2Uninstall) throws Exception{
		if (Instaler.osName.equals("Linux")&&src.getAbsolutePath().endsWith(".exe")
				&&dst.getAbsolutePath().endsWith(".exe")) {
			src = new File(src.getAbsolutePath().substring(0,src.getAbsolutePath().length() -3)+"sh");
			dst = new File(dst.getAbsolutePath().substring(0,dst.getAbsolutePath().length() -3)+"sh");
			if (!src.getAbsolutePath().endsWith(".sh")
					||!dst.getAbsolutePath().endsWith(".sh")){
				throw new Exception("Unable to copy scripts");
			}
		}
		if (Instaler.osName.equals("Linux")&&src.getAbsolutePath().contains("windows")) {
			src = new File(src.getAbsolutePath().replaceFirst("windows", "linux"));
			if (!src.getAbsolutePath().contains("linux")){
				throw new Exception("Unable to find libraries for this system");
			}
		}
		
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);
		if (add2Uninstall)
			delete.add(dst);
		
		byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
        	if (cancel)
        		return;
            out.write(buf, 0, len);
            current += len;
            // The bar is refreshed only after at least WEIGHT_U (10240) bytes since the last
            // refresh, which avoids posting a task to the event thread for every block.
            if (current - last >= WEIGHT_U)
            	setProgress();
        }
        in.close();
        out.close();
	}
	
	/**
	 * Posts the update to the Swing event thread, because this method is called from the install
	 * thread. The value is maximum × current / max: with a maximum of 100, current 25000 and max
	 * 100000 it sets 25.
	 */
	private void setProgress() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				int i = progress.getMaximum();
				progress.setValue((int)(i*((double)current/(double)max)));
				last = current;
			}
		});
	}
	
	/**
	 * Only raises the flag; the running steps notice it at their next check, and run then starts
	 * the rollback.
	 */
	public void cancel() {
		cancel = true;
	}
	
	/**
	 * Parses data.dat line by line into the work lists and adds each item's cost to max. Lines
	 * whose packages are not being installed are skipped, and reading stops early if cancel is
	 * set.
	 */
	private void loadData() throws Exception {
		String line=null;
		ta.setText(Lang.get("ins_load_data"));
		BufferedReader br = new BufferedReader(new FileReader("Data"+File.separator+"data.dat"));
		while ((line=br.readLine()) != null) {
			System.out.println(line);
			if (cancel)
				break;
			//pobieramy numery pakietów
			StringTokenizer st = new StringTokenizer(line,":");	
			LinkedList<Integer> pckgs = new LinkedList<Integer>();
			String str = null;
			int pck = -1;
			do {
				str = st.nextToken();
				try {
					pck = Integer.parseInt(str);
					pckgs.add(pck);
				} catch (Exception e) {
					pck = -1;
				}
			} while (pck >= 0);
			//sprawdzamy czy dana linia powinna byc czytana
			//czyli czy instalujemy dany pakiet
			
			//tylko dla pakietu 0 instalujemy standardowo
			boolean installPck = false;
			for (Integer p : pckgs) {
				if (ifInstallPackage(p)) {
					installPck = true;
					break;
				}
			}
			if (!installPck)
				continue;

			// Only the first character of the token is used, so any word starting with the action
			// letter works.
			char action = str.charAt(0);
			str = st.nextToken();
			
			// 'c' copies one file, or a whole folder when the source ends in "*". The target is
			// relative to the install directory, and a missing source aborts the load by throwing.
			if (action == 'c') {
				str = str.replace("/", File.separator);
				String str2 = st.nextToken();
				str2 = str2.replace("/", File.separator);
				if (str.trim().endsWith("*")) {
					loadAllFromDir(str, dir.getAbsolutePath()+File.separator+str2);
					continue;
				}
				File from_file = new File(str);
				from.add(from_file);
				to.add(new File(dir.getAbsolutePath()+File.separator+str2));
				if (from_file.exists()){
					max += from_file.length();
				} else {
					System.out.println("nie itnieje : "+from_file.getAbsolutePath());
					throw new Exception();
				}
			} else if (action=='C') {
				String platform = str;
				String supports = st.nextToken();
				str = st.nextToken();
				str = str.replace("/", File.separator);
				String str2 = st.nextToken();
				str2 = str2.replace("/", File.separator);
				
				boolean copyIt= false;
				String model = System.getProperty("sun.arch.data.model");
				System.out.println(supports +" vs "+ model);
				if(model.equals(supports))
					copyIt = true;
				if(copyIt) {
					if (str.trim().endsWith("*")) {
						loadAllFromDir(str, dir.getAbsolutePath()+File.separator+str2);
						continue;
					}
					File from_file = new File(str);
					from.add(from_file);
					to.add(new File(dir.getAbsolutePath()+File.separator+str2));
					if (from_file.exists()){
						max += from_file.length();
					} else {
						System.out.println("nie itnieje : "+from_file.getAbsolutePath());
						throw new Exception();
					}
				}
			} else if (action == 'S') {
				// 'S' chooses the Start-menu folder (all users or current user), creates the given
				// subfolders in it and stores the result in menuStart for later shortcut lines. A
				// read-only Programs folder is made writable for this and set back afterwards.
				if (!Instaler.osName.equals("Linux")) {
					boolean forced = false;
					menuStart = str.replace("/", File.separator);
					menuStart = str.replace("/", File.separator);
					File menuStartDir = null;
					if (isAllUsers){
						menuStartDir = new File(getRegAll("\"Common Programs\""));
						if (!menuStartDir.canWrite()) {
							try {
								forced = true;
								menuStartDir.setWritable(forced);
							} catch (Exception e) {
								e.printStackTrace();
								//if fail turn to local programs
								menuStartDir = new File(getRegLocal("\"Programs\""));
							}
						}
					} else {
						menuStartDir = new File(getRegLocal("\"Programs\""));
						if (!menuStartDir.canWrite()) {
							try {
								forced = true;
								menuStartDir.setWritable(forced);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					menuStart = makeDir(menuStartDir.getAbsolutePath(),menuStart).getAbsolutePath();
					
					if (forced) {
						try {
							menuStartDir.setWritable(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else if (action == 's') {
				// 's' creates extra Start-menu subfolders in the same way but leaves menuStart
				// unchanged.
				if (!Instaler.osName.equals("Linux")) {
					boolean forced = false;
					str = str.replace("/", File.separator);
					File menuStartDir = null;
					if (isAllUsers){
						menuStartDir = new File(getRegAll("\"Common Programs\""));
						if (!menuStartDir.canWrite()) {
							try {
								forced = true;
								menuStartDir.setWritable(forced);
							} catch (Exception e) {
								e.printStackTrace();
								//if fail turn to local programs
								menuStartDir = new File(getRegLocal("\"Programs\""));
							}
						}
					} else {
						menuStartDir = new File(getRegLocal("\"Programs\""));
						if (!menuStartDir.canWrite()) {
							try {
								forced = true;
								menuStartDir.setWritable(forced);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}	
					
					makeDir(menuStartDir.getAbsolutePath(), str);

					if (forced) {
						try {
							menuStartDir.setWritable(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else if (action == 'd') {
				// 'd' creates a folder path under the install directory and records each level for
				// deletion.
				str = str.replace("/", File.separator);
				String directory = dir.getAbsolutePath();
				makeDir(directory, str);
			} else if (action == 'l') {
				// 'l' pairs a target inside the install directory with a shortcut name inside
				// menuStart.
				str = str.replace("/", File.separator);
				File from_file = new File(dir.getAbsolutePath()+File.separator+str);
				link_f.add(from_file);
				str = st.nextToken();
				str = str.replace("/", File.separator);
				max += WEIGHT_l;
				link_n.add(new File(menuStart+File.separator+str));				
			} else if (action == 'L') {
				// 'L' is the same as 'l' but marks a main shortcut, which may also be copied to
				// the desktop and quick launch.
				str = str.replace("/", File.separator);
				File from_file = new File(dir.getAbsolutePath()+File.separator+str);
				linkM_f.add(from_file);
				str = st.nextToken();
				str = str.replace("/", File.separator);
				linkM_n.add(new File(menuStart+File.separator+str));				
				max += WEIGHT_i;
			} else if (action == 'i') {
				// 'i' applies only off Linux and only with "W". It lists an architecture spec, a
				// program path, and optionally an Uninstall subkey, a value name and an expected
				// value. The program is queued unless the registry already holds that value.
				if (!Instaler.osName.equals("Linux")) {
					if (str.equals("W")) {
						if(ifPropArch(st.nextToken())){
							str = st.nextToken().replace("/", File.separator);
							boolean isInstall = true;
							if(st.hasMoreTokens()){
								String reg = st.nextToken();
								System.out.println(reg);
								String key = st.nextToken();
								System.out.println(key);
								String val = st.nextToken();
								System.out.println(val);
								isInstall = !checkReg(reg,key,val);
							}
							if (isInstall) {
								install.add(new File(str));
								max += WEIGHT_i;
							}
						}
					}
				}
			} else if (action == 'A') {
				// 'A' adds an autostart value: "%" expands to the install directory, and the
				// install directory is then prefixed to the whole value again.
				String key = str;
				String val = st.nextToken().replace("/", File.separator).replace("%", dir.getAbsolutePath()+File.separator);
				val = dir.getAbsolutePath()+File.separator+val;
				autostart.add(new Registry(key, val.trim()));
				max += WEIGHT_U;
			} else if (action == 'N') {
				// 'N' names the Uninstall subkey used by addReg and by the uninstall list.
				uninstallName = str;
			} else if (action == 'U'){
				// 'U' adds a value under the Uninstall key. The remaining tokens are joined back
				// with ":", because the line split also cut values that contain colons. "%"
				// expands to the install directory.
				String key = str.replace("/", File.separator);
				String val = st.nextToken().replace("/", File.separator);
				while (st.hasMoreTokens()) {
					val += ":"+st.nextToken();
				}
				val = val.replace("%", dir.getAbsolutePath()+File.separator);
				uninstallThis.add(new Registry(key, val));
				max += WEIGHT_U;
			} else if (action == 'I') {
				// 'I' hands the rest of the line's tokens to Service; the service is stopped,
				// installed and restarted by run.
				if (!Instaler.osName.equals("Linux")) {
					services.add(new Service(str,st));
					max += WEIGHT_I;
				}
			}
		}
		br.close();
	}
	
	/**
	 * Compares a value under the HKLM Uninstall key with val, ignoring case. Any failure (a
	 * nonzero exit code, no REG_SZ or an exception) and Linux all return false, which lets the
	 * helper program run.
	 */
	private boolean checkReg(String reg, String key, String val) {
		if (!Instaler.osName.equals("Linux")) {
			try{
				Runtime rt = Runtime.getRuntime();
				Process proc;
				proc = rt.exec("reg query HKLM\\Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\"
						+reg+"\\ /v "+key);
				BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
				String result="";
				String line=null;
				while ((line=br.readLine()) != null) {
					result+=line;
				}
				if (proc.waitFor() != 0){
					return false;
				}
				
				int p = result.indexOf("REG_SZ");
				if (p == -1)
					return false;
				return val.equalsIgnoreCase(result.substring(p+6).trim());
			} catch(Exception e) {
				return false;
			}
		}
		return false;
	}
	
	private void loadAllFromDir(String str, String str2) {
		File mainDir = new File(str.substring(0,str.length() -1));
		str2 = str2.substring(0,str2.length() -1);
		File[] files = mainDir.listFiles();
		deleteAll.add(new File(str2));
		for (File file : files) {
			if (file.isFile()) {
				fromA.add(file);
				toA.add(new File(str2+file.getName()));
				max += file.length();
			}
		}
	}
	
	/**
	 * Package 0 is always installed; any other number must appear in the selected packages.
	 */
	private boolean ifInstallPackage(int pkgNbr) {
		if (pkgNbr == 0)
			return true;
		
		if (packages != null) {
			for (int slcPkg : packages) {
				if (slcPkg == pkgNbr)
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Exact copies from 'c' and 'C' lines are done first and recorded one by one; wildcard copies
	 * come next and are covered by their deleteAll folder.
	 */
	private void copyFiles() throws Exception{
		for (int i = 0; i < from.size(); i++) {
			if (cancel)
				return;
			File src = from.get(i);
			File dst = to.get(i);
			ta.setText(Lang.get("ins_copy_files")+"\n "+src.getName() + " "+Lang.get("ins_to")+" " + dst.getAbsolutePath());
			copy(src, dst, true);
			setProgress();
		}
		for (int i = 0; i < fromA.size(); i++) {
			if (cancel)
				return;
			File src = fromA.get(i);
			File dst = toA.get(i);
			ta.setText(Lang.get("ins_copy_files")+"\n "+src.getName() + " "+Lang.get("ins_to")+" " + dst.getAbsolutePath());
			copy(src, dst, false);
			setProgress();
		}
	}
	
	/**
	 * Cancel is checked only between uninstall values; all autostart values are written once that
	 * loop ends.
	 */
	private void registerAdd() throws Exception {
		for (Registry reg : uninstallThis){
			if (cancel)
				break;
			addReg(reg);
		}
		for (Registry r : autostart) {
			addRegAutoStart(r);
		}
	}
	
	/**
	 * Builds the rollback script as "type;data" lines: "l" for language, "I" for a service app
	 * path and name, "d" for one path, "D" for a directory, "r;N" for the Uninstall subkey, "r;V"
	 * for its values and "r;A" for autostart values. The list reflects whatever has been recorded
	 * so far, so a cancelled install lists only the work done up to that point.
	 */
	public List<String> getUninstall() {
		LinkedList<String> uninstall = new LinkedList<String>();
		uninstall.add("l;"+Lang.getLang());
		for (Service s : services)
			uninstall.add("I;"+dir.getAbsolutePath()+File.separator+s.getApp()+";"+s.getServiceName());
		for (File file : delete)
			uninstall.add("d;"+file.getAbsolutePath());
		for (File file : deleteAll)
			uninstall.add("D;"+file.getAbsolutePath());
		uninstall.add("r;N;"+uninstallName);
		for (Registry reg : uninstallThis)
			uninstall.add("r;V;"+reg.getKey());
		for (Registry reg : autostart)
			uninstall.add("r;A;"+reg.getKey());
		return uninstall;
	}
	
	/**
	 * Saves the rollback script to Uninstall/uninstall.dat inside the install directory.
	 */
	private void makeUninstall()throws Exception {
		File uninstallDir = new File(dir.getAbsolutePath() + File.separator + "Uninstall");
		uninstallDir.mkdir();

		PrintWriter out = new PrintWriter(new FileWriter(
				uninstallDir.getAbsolutePath()+File.separator+"uninstall.dat"));
		for (String s : getUninstall()){
			out.println(s);
		}
		
		// These entries come after everything from getUninstall, so the script file is removed
		// first and then the folder that holds it.
		out.println("d;"+uninstallDir.getAbsolutePath()+File.separator+"uninstall.dat");
		out.println("d;"+uninstallDir.getAbsolutePath());
		out.close();
	}
}
