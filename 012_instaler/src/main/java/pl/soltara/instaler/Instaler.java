/*
 * Starts a Swing installer: main sets the look and feel on the event thread and opens the language
 * chooser, whose OK button calls install. install sorts the OS into the shared SupportedOS
 * singleton and, on Windows, looks up an existing install location in the registry. It then runs
 * "java -version" to decide whether a Java runtime must be installed first. installJVM reads
 * Install/install.dat to pick and run a bundled runtime installer for the detected architecture.
 * installApp opens the install window only once a runtime is present or its installer has exited
 * with 0.
 */
package pl.soltara.instaler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.jvnet.substance.skin.SubstanceOfficeSilver2007LookAndFeel;

import pl.soltara.instaler.frame.InstallFrame;
import pl.soltara.instaler.lang.Lang;

public class Instaler {

/**
 * Set by install and also read by Uninstall, which skips registry commands when it equals "Linux";
 * until install runs it is empty and counts as non-Linux.
 */
public static String osName			= "";

public static void main(String[] args) {
	
	System.gc();
	SwingUtilities.invokeLater(new Runnable() {
		
		@Override
		public void run() {
			// Substance wymaga ustawienia wygladu w watku zdarzen (EDT)
			try {
				UIManager.setLookAndFeel(new SubstanceOfficeSilver2007LookAndFeel());
			} catch (UnsupportedLookAndFeelException e) {
				// When the look and feel cannot be set, the chooser still opens with the default
				// one.
				e.printStackTrace();
			}
			LangChooser.start();	
		}
	});
}

public static void install()
{
	try {
		/*
		 * Getting OS type and configuration
		 */
		osName = System.getProperty("os.name");

		// Any name containing "Windows" matches, while Linux needs exactly "Linux"; every other
		// system gets a message and exit code 1.
		if (osName.contains("Windows"))
			SupportedOS.instance().selectedOS = SupportedOS.WINDOWS;
		else if  (osName.equals("Linux"))
			SupportedOS.instance().selectedOS = SupportedOS.LINUX;
		else
		{
			JOptionPane.showMessageDialog(null, Lang.get("bad_os"), Lang.get("install_java"), JOptionPane.INFORMATION_MESSAGE);
			System.exit(1);
		}

		File installDir = null;

		// Checking if application is already installed
		if (SupportedOS.instance().selectedOS == SupportedOS.WINDOWS)
			installDir = checkInstall();
		
		// installDir stays null on Linux or when no install was found, and it is passed to the
		// install window either way.
		if (installDir != null)
		{
			int nb = JOptionPane.showConfirmDialog(null, Lang.get("already_installed"), Lang.get("titlebar"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
			// If it is and the user declines, just close installer
			if (nb == JOptionPane.NO_OPTION)
				System.exit(0);
		}
		
		Runtime rt = Runtime.getRuntime();
		Process proc = null;
		try {
			// An IOException means the java command could not be started, so the runtime installer
			// runs, and the app install follows only if it exits with 0.
			proc = rt.exec("java -version");
		} catch (IOException e) {
			// no java command available, install JVM
			if (installJVM(rt) == 0)
				installApp(installDir);
			return;
		}

		// get error stream
		BufferedReader br = new BufferedReader(new InputStreamReader(proc.getErrorStream()));

		String firstline = null;
		String line = null;
		// The version banner arrives on the error stream; every line is read so the child cannot
		// block on a full pipe, but only the first is kept.
		while ((line = br.readLine()) != null)
		{
			if (firstline == null)
				firstline = line;
		}

		// wait for the process to finish and check the exit code
		int exitVal = proc.waitFor();
		// A non-zero exit is treated like a missing runtime.
		if (exitVal == 0)
		{

			// check Java version
			if (firstline.indexOf("\"") > -1)
			{
				
			
				boolean goodv = false;
				// Takes the text between the first and last quote, e.g. "1.8.0_301" gives v1 1 and
				// v2 8 (accepted), "17.0.2" gives v1 17 (accepted), "1.5.0" gives v2 5 (rejected).
				String jver = firstline.substring(firstline.indexOf("\"") + 1, firstline.lastIndexOf("\""));
				StringTokenizer st = new StringTokenizer(jver, ".");
				int v1 = new Integer(st.nextToken()).intValue();
				// A version with no dot, such as "9", gets v2 0, and only v1 decides then.
				int v2 = st.hasMoreTokens() ? new Integer(st.nextToken()).intValue() : 0;
				
				if (v1 > 1)
					goodv = true;
				else if (v1 == 1)
				{
					if (v2 >= 6)
						goodv = true;
				}
			
				if (!goodv)
				{
					if (installJVM(rt) == 0)
						installApp(installDir);
				}
				else
					installApp(installDir);
			}

		}
		else
		{
			if (installJVM(rt) == 0)
				installApp(installDir);
		}

	} catch (Exception e) {
		e.printStackTrace();
	}
}

/**
 * Checking if the application is already installed
 * 
 * @return {@link File} to install location or <code>null</code> if not found
 * @throws Exception
 */
private static File checkInstall() throws Exception
{
	// Loading registry suffix for uninstall information
	BufferedReader br = new BufferedReader(new FileReader("Data" + File.separator + "data.dat"));

	String line = null;
	StringTokenizer st = null;

	String reg = "";

	// Lines have the form tag:type:value; the first line of type N supplies the uninstall key
	// name, and if none matches, reg stays empty.
	while ((line = br.readLine()) != null)
	{
		st = new StringTokenizer(line, ":");
		st.nextToken();// tag
		String tp = st.nextToken();

		if (tp.equals("N"))
		{
			reg = st.nextToken();
			break;
		}
	}

	br.close();

	/*
	 * Checking registry for unistallation data
	 */
	Runtime rt = Runtime.getRuntime();

	String cmd = "reg query HKLM\\Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\" + reg + "\\ /v InstallLocation";

	Process proc = rt.exec(cmd);

	br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
	String result = "";
	line = null;
	while ((line = br.readLine()) != null)
	{
		result += line;
	}

	// reg exits non-zero when the key or the InstallLocation value does not exist.
	int exit = proc.waitFor();

	// not found
	if (exit != 0)
	{
		return null;
	}

	// Output lines are joined without separators, and the path is whatever follows REG_SZ,
	// skipping its six characters before trimming; a location no longer on disk also yields null.
	int p = result.indexOf("REG_SZ");

	if (p == -1)
		return null;

	// getting path to installation location
	File dir = new File(result.substring(p + 6).trim());

	if (dir.exists())
		return dir;

	return null;
}

private static void installApp(File installDir)
{
	InstallFrame installFr = new InstallFrame(installDir);
	installFr.setVisible(true);
}

/**
 * Installing JVM
 * 
 * @param rt
 * @throws Exception
 */
private static int installJVM(Runtime rt) throws Exception
{
	int exitVal = -1;

	// Without install.dat there is no runtime installer to run, so the user is told to download
	// Java, and -1 prevents the app install.
	if (!new File("Install" + File.separator + "install.dat").exists())
	{
		JOptionPane.showMessageDialog(null, Lang.get("download_java"), Lang.get("err"), JOptionPane.ERROR_MESSAGE);
		return -1;
	}

	int nb = JOptionPane.showConfirmDialog(null, Lang.get("bad_jversion"), Lang.get("install_java"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);

	// Declining the runtime install ends the whole program with exit code 0.
	if (nb == JOptionPane.YES_OPTION)
	{
		// choosing JVM installer for this architecture
		BufferedReader br = new BufferedReader(new FileReader("Install" + File.separator + "install.dat"));
		String line = null;
		StringTokenizer st = null;
		String file = "";

		while ((line = br.readLine()) != null)
		{
			st = new StringTokenizer(line, ":");
			String tp = st.nextToken();

			// Only lines of type W are used. When sun.arch.data.model is set, a line
			// W:64:<list>:setup64.exe matches data model 64, skips its third field and selects
			// setup64.exe; otherwise the third field is a comma list compared with os.arch.
			if (tp.equals("W"))
			{
				String arch = System.getProperty("sun.arch.data.model");
				String archFile = st.nextToken();

				if (arch == null)
				{
				
					StringTokenizer st2 = new StringTokenizer(st.nextToken(), ",");
					
					arch = System.getProperty("os.arch");
					
					while (st2.hasMoreTokens())
					{
						
						if (arch.equals(st2.nextToken()))
							file = st.nextToken();
					}
				
				}
				else if (arch.equals(archFile))
				{
					st.nextToken();
					file = st.nextToken();
					break;
				}
			}
		}

		br.close();

		// The chosen file runs from the Install directory; its error stream is drained so waitFor
		// can return, and its exit code becomes the result.
		Process proc = rt.exec("Install" + File.separator + file);

		// get error stream
		br = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
		while (br.readLine() != null)
		{

		}

		// wait for the process to finish and check the exit code
		exitVal = proc.waitFor();

	}
	else
		System.exit(0);

	return exitVal;
}

}
