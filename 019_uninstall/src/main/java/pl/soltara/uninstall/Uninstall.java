/*
 * Reads uninstall.dat at construction and sorts each semicolon-separated record into lists of
 * files, directories, registry value names, autorun entries and services. After the user confirms,
 * uninstall() stops and removes services, deletes files and directories, then removes registry
 * entries through the reg command. The lists are filled only in the constructor, so it must run
 * before uninstall(). Anything that cannot be deleted right away is scheduled with deleteOnExit.
 */
package pl.soltara.uninstall;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class Uninstall {

	private LinkedList<File> dirs;
	/**
	 * Directories from "D" records; their direct files are deleted first, and each is also in
	 * dirs.
	 */
	private LinkedList<File> dirsAll;
	private LinkedList<File> files;

	private String reg_key;
	/**
	 * Value names deleted under the uninstall key; reg_auto names are deleted under the Run key.
	 */
	private LinkedList<String> reg_vls;
	private LinkedList<String> reg_auto;
	
	private LinkedList<Service> services = new LinkedList<Service>();

	public static void main(String[] args) {

		int wynik = JOptionPane.showConfirmDialog(null,
				"Do you really want to uninstall program?", "Are you sure?",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		if (wynik == JOptionPane.YES_OPTION) {

			try {
				Uninstall uninstall = new Uninstall();
				uninstall.uninstall();
				JOptionPane.showMessageDialog(null, "Uninstall complete",
						"Uninstall", JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, "Error!", "Uninstall",
						JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
			}
		}
	}

	public Uninstall() throws Exception {

		this.dirs = new LinkedList<File>();
		this.dirsAll = new LinkedList<File>();
		this.files = new LinkedList<File>();

		this.reg_vls = new LinkedList<String>();
		this.reg_auto = new LinkedList<String>();

		String line = null;

		BufferedReader br = new BufferedReader(new FileReader("uninstall.dat"));

		while ((line = br.readLine()) != null) {

			// Records look like action;value[;extra]; for example, "r;V;DisplayIcon" adds
			// DisplayIcon to reg_vls. A line with too few tokens throws, which aborts construction
			// and leads to the error dialog.
			StringTokenizer st = new StringTokenizer(line, ";");
			String action = st.nextToken();
			String value = st.nextToken();

			if (action.equals("d")) {

				File file = new File(value);

				// Paths are checked as they are read, so entries missing at that moment are
				// dropped.
				if (file.isDirectory()) {
					dirs.add(file);

				} else if (file.isFile()) {
					files.add(file);
				}

			} else if (action.equals("D")){

				File file = new File(value);
				if (file.isDirectory()) {
					dirs.add(file);
					dirsAll.add(file);
				}
				
			} else if (action.equals("r")) {

				if (value.equals("N")) {

					// A later N record overwrites the key.
					this.reg_key = st.nextToken();

				} else if (value.equals("V")) {

					this.reg_vls.add(st.nextToken());

				} else if (value.equals("A")) {

					this.reg_auto.add(st.nextToken());

				}
			} else if (action.equals("I")) {
				// For example, "I;C:\app\svc.exe;Svc" gives app "C:\app\svc.exe" and service
				// "Svc".
				services.add(new Service(value,st.nextToken()));
			}

		}

		br.close();

	}

	private void uninstall() {
		
		for (Service s:services){
			// A failing service is printed and the loop goes on to the next one.
			try {
				exeCmd(new String[] { "net", "stop", s.serviceName });
				exeCmd(new String[] { s.app, "-uninstall", s.serviceName });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		for (File dir : dirsAll) {
		
			// Only direct files are removed, so the delete of the directory fails while
			// subdirectories or undeletable files remain.
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isFile()) {
						if (!file.delete()) {
							file.deleteOnExit();
						}
					}
				}
			}

			dir.delete();
		}

		for (File file : files) {
			if (!file.delete()) {
				file.deleteOnExit();
			}
		}

		// Keep removing empty directories until none more can be deleted
		boolean check = true;
		// With dirs [A, A/B] and B empty, the first pass deletes B, the second deletes A, and the
		// third deletes nothing and stops.
		while (check) {
			check = false;
			for (File dir : dirs) {
				if (dir.listFiles() == null
						|| dir.listFiles().length == 0) {
					if (dir.delete()) {
						check = true;
					}
				}
			}
		}

		for (String reg_val : reg_vls) {
			try {
				rmReg(reg_val);
			} catch (Exception e) {
			}
		}

		for (String reg_val : reg_auto) {
			try {
				rmRegAuto(reg_val);
			} catch (Exception e) {
			}
		}

		try {
			// Removes the whole uninstall key, after its individual values.
			exeCmd("reg delete HKLM\\Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\"
					+ this.reg_key + "\\  /f");
		} catch (Exception e) {
		}

		// Leftover directories are retried at JVM exit.
		for (File dir : dirs) {
			if (dir.exists()) {
				dir.deleteOnExit();
			}
		}
	}

	private void rmReg(String reg_val) throws Exception {
		exeCmd("reg delete HKLM\\Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\"
				+ this.reg_key + "\\ /v \"" + reg_val + "\" /f");
	}

	private void rmRegAuto(String reg_val) throws Exception {
		exeCmd("reg delete HKLM\\Software\\Microsoft\\Windows\\CurrentVersion\\Run\\ /v \""
				+ reg_val + "\" /f");
	}

	/**
	 * Passes each array element as one argument unchanged.
	 */
	private void exeCmd(String[] cmd) throws Exception {
		System.out.println(String.join(" ", cmd));
		Process proc = Runtime.getRuntime().exec(cmd);
		BufferedReader br = new BufferedReader(new InputStreamReader(
				proc.getInputStream()));
		String line = "";
		// Output is read to the end before waitFor; a nonzero exit code becomes an Exception.
		while ((line = br.readLine()) != null)
			System.out.println(line);
		if (proc.waitFor() != 0)
			throw new Exception();
	}

	private void exeCmd(String cmd) throws Exception {
		System.out.println(cmd);
		// The string form is split at whitespace into arguments.
		Process proc = Runtime.getRuntime().exec(cmd);
		BufferedReader br = new BufferedReader(new InputStreamReader(
				proc.getInputStream()));
		String line = "";
		while ((line = br.readLine()) != null)
			System.out.println(line);
		if (proc.waitFor() != 0)
			throw new Exception();
	}
}
