/*
 * Removes an installed application, driven by instruction lines that are each split on semicolons
 * into an action and a value. The constructor sorts these lines into lists of directories, files,
 * registry values, Run entries and services. uninstall then stops services, deletes files and
 * directories and removes registry entries, in that order. Registry work runs through reg commands
 * and is skipped when Instaler.osName is "Linux". Failed commands are printed or ignored, so the
 * later steps still run.
 */
package pl.soltara.instaler;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class Uninstall
{

/**
 * dirs holds every directory to remove once it is empty; dirsAll is the subset whose direct files
 * are deleted first.
 */
private LinkedList<File>		dirs;
private LinkedList<File>		dirsAll;
private LinkedList<File>		files;
private String					reg_key;
private LinkedList<String>		reg_vls;
private LinkedList<String>		reg_auto;
private LinkedList<Service>		services	= new LinkedList<Service>();

/**
 * Create uninstaller on given data
 * 
 * @param uninstall
 *            file data without tags
 */
public Uninstall(List<String> uninstall)
{
	dirs = new LinkedList<File>();
	dirsAll = new LinkedList<File>();
	files = new LinkedList<File>();
	reg_vls = new LinkedList<String>();
	reg_auto = new LinkedList<String>();

	for (String line : uninstall)
	{

		StringTokenizer st = new StringTokenizer(line, ";");

		String action = st.nextToken();
		String value = st.nextToken();

		// dirs
		if (action.equals("d"))
		{
			// The type is checked here, at construction: d paths that are neither an existing
			// directory nor a file are dropped, and D paths must be existing directories.
			File file = new File(value);
			if (file.isDirectory())
				dirs.add(file);
			else if (file.isFile())
				files.add(file);
		}
		else if (action.equals("D"))
		{

			File file = new File(value);
			if (file.isDirectory())
			{
				dirs.add(file);
				dirsAll.add(file);
			}
		}
		else if (action.equals("r"))
		{

			// r;N;key sets the uninstall key name, r;V;name adds a value under that key, and
			// r;A;name adds a Run entry.
			if (value.equals("N"))
				reg_key = st.nextToken();

			if (value.equals("V"))
				reg_vls.add(st.nextToken());

			if (value.equals("A"))
				reg_auto.add(st.nextToken());
		}
		else if (action.equals("I"))
			services.add(new Service(value, st.nextToken()));
	}

}

/**
 * Uninstall application
 */
public void uninstall()
{
	// unregister and stop services
	for (Service s : services)
	{
		try
		{
			// net stop and the quoted unregister share one try, so a failed stop skips that
			// unregister; the unquoted form is tried separately afterwards.
			exeCmd("net stop \"" + s.serviceName + "\"");
			exeCmd("\"" + s.app + "\" -uninstall \"" + s.serviceName + "\"");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			exeCmd(s.app + " -uninstall \"" + s.serviceName + "\"");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// deleting all files in directories, if are any
	for (File dir : dirsAll)
	{
		File[] children = dir.listFiles();
		if (children != null)
		{
			for (File file : children)
			{
				// Only direct files are removed, and subdirectories are left for the
				// empty-directory pass; a file that cannot be deleted now is scheduled for
				// deletion at JVM exit.
				if (file.isFile() && !file.delete())
					file.deleteOnExit();
			}
		}

		dir.delete();
	}

	// deleting files, if are alone
	for (File file : files)
	{
		if (!file.delete())
			file.deleteOnExit();
	}

	// deleting empty directories, repeating while any was removed
	boolean check = true;
	// Passes repeat until one deletes nothing, so list order does not matter: with a parent listed
	// before its child, the first pass removes the child and the second removes the parent. A
	// directory already gone fails delete, so it cannot keep the loop going.
	while (check)
	{
		check = false;
		for (File dir : dirs)
		{
			if (dir.listFiles() == null || dir.listFiles().length == 0)
			{
				if (dir.delete())
					check = true;
			}
		}
	}

	for (String reg_val : reg_vls)
	{
		try
		{
			rmReg(reg_val);
		} catch (Exception e)
		{}
	}

	for (String reg_val : reg_auto)
	{
		try
		{
			rmRegAuto(reg_val);
		} catch (Exception e)
		{}
	}

	try
	{
		// Runs after the single values are removed and deletes the whole uninstall key.
		if (!Instaler.osName.equals("Linux"))
			exeCmd("reg delete HKLM\\Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\" + reg_key + "\\  /f");
	} catch (Exception e)
	{
		
	}

	// delete main directory(s)
	for (File dir : dirs)
	{
		// Directories still present, such as those holding files scheduled above, are scheduled
		// for deletion at JVM exit.
		if (dir.exists())
			dir.deleteOnExit();
	}
}

private void rmReg(String reg_val) throws Exception
{
	if (!Instaler.osName.equals("Linux"))
		exeCmd("reg delete HKLM\\Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\" + reg_key + "\\ /v \"" + reg_val + "\" /f");
}

private void rmRegAuto(String reg_val) throws Exception
{
	if (!Instaler.osName.equals("Linux"))
		exeCmd("reg delete HKLM\\Software\\Microsoft\\Windows\\CurrentVersion\\Run\\ /v \"" + reg_val + "\" /f");
}

/**
 * Executing CMD
 * 
 * @param cmd
 *            instruction to exec
 * @throws Exception
 */
private void exeCmd(String cmd) throws Exception
{
	// Output is read fully before waitFor so the child cannot block on a full pipe; a non-zero
	// exit throws a bare Exception.
	System.out.println(cmd);
	Process proc = Runtime.getRuntime().exec(cmd);
	// get output stream
	BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));

	String line = "";
	while ((line = br.readLine()) != null)
	{
		// echo the process output to the console
		System.out.println(line);
	}

	// wait for the process to finish and check the exit code
	if (proc.waitFor() != 0)
		throw new Exception();
}
}
