/*
 * Downloads a language package on its own thread, saves it under the Lang directory, zips the
 * directory's current plain files into backup.zip, and unpacks the new package over them,
 * unpacking the backup again if that fails. run drives the whole sequence, while copyInputStream,
 * backup and unzip share the is, os, buf and byteWritten fields and report progress to the
 * LangPkgManager parent, so they must run one after another on this thread. The onEnd flag stops
 * every copy loop early. halt sets it, hides the progress bar and deletes the downloaded package
 * file, and run always ends by calling it.
 */
package pl.soltara.utils.lang;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/* class downloader thread */
public class PkgDownloader extends Thread
{
	private static final int size = 1024;
	/**
	 * byteRead holds the size of the last chunk; byteWritten is the running total, which is never
	 * reset, so backup and unzip keep adding to the count that the download started, although the
	 * bar's maximum is only the package size.
	 */
	private int byteRead = 0;
	private int byteWritten = 0;
	private byte[] buf;
	/**
	 * Every copy loop checks this flag, and once it is true each loop stops at its next chunk and
	 * run skips backup and unpacking.
	 */
	private boolean onEnd = false;
	private static final String destinationDir = "Lang";
	private static final String backupFile = "backup.zip";
	private String localFileName;
	private LangPkgManager parent;
	private LangPkg lpkg;
	private InputStream is = null;
	private OutputStream os = null;
	// ZIP stuff //
	private Enumeration entries = null;
	
	public PkgDownloader(LangPkgManager parent, LangPkg lpkg)
	{
		super();
		this.parent = parent;
		this.lpkg = lpkg;
		// Only the last path component of the package's file name is kept, so the download always
		// lands directly inside Lang.
		localFileName = new File(lpkg.getFileName()).getName();
	}
	
	public void run()
	{
		parent.setBarMax(lpkg.getSize());
		URL fileURL = null;
        URLConnection urlConn = null;
    	try
    	{
    		fileURL = new URL("http://files.vendor.example/static/langs/" + lpkg.getURL());
    	}
    	catch (MalformedURLException e)
    	{
			e.printStackTrace();
			showMessage("utils_err_url");
		}
		try
		{
			urlConn = fileURL.openConnection();
			is = urlConn.getInputStream();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			showMessage("utils_err_url_conn");
		}

        try
        {
        	os = new BufferedOutputStream(new FileOutputStream(destinationDir + File.separator + localFileName));
        	copyInputStream(is, os);
        	
        	// back up the current files, then restore them if the new package can't be unpacked
        	if (!onEnd && backup())
        	{
        		if (unzip(destinationDir + File.separator + localFileName))
        		{
        			// On success the backup archive is deleted; on failure it is unpacked over the
        			// directory and left in place.
        			new File(destinationDir + File.separator + backupFile).delete();
        		}
        		else
        		{
        			unzip(destinationDir + File.separator + backupFile);
        		}
        	}
        }
        catch (IOException e)
        {
			e.printStackTrace();
			showMessage("utils_err_io");
		}
        finally
        {
        	halt();
        }
	}

    private void copyInputStream(InputStream in, OutputStream out) throws IOException
    {
    	buf = new byte[size];
        // Reads 1024-byte chunks until end of stream or until halt sets onEnd, and each chunk
        // moves the progress bar forward.
        while (!onEnd && (byteRead = is.read(buf)) != -1)
        {
        	os.write(buf, 0, byteRead);
        	byteWritten += byteRead;
        	parent.setBarValue(byteWritten);
        }
        
        // Both streams are closed here, so each call uses up one stream pair; unzip relies on this
        // to close each entry's output file.
        is.close();
        os.close();
    }
    
    private boolean backup()
    {
    	buf = new byte[size];
    	String[] filenames = null;
    	File langs = new File(destinationDir);
    	// Rejects subdirectories, so only the plain files directly inside Lang are archived, each
    	// stored under its bare name.
    	FilenameFilter filter = new FilenameFilter() 
		{
			public boolean accept(File dir, String name) 
			{
				if (new File(dir, name).isDirectory()) return false;
				return true;
			}
		};

    	if (langs.isDirectory()) filenames = langs.list(filter);
    	
    	// An empty directory counts as a successful backup, so unpacking still goes ahead with
    	// nothing to restore.
    	if (filenames.length > 0)
    	{
	    	String outFilename = destinationDir + File.separator + backupFile;
	    	try
	    	{
				ZipOutputStream os = new ZipOutputStream( new FileOutputStream(outFilename) );
				FileInputStream is;
	            for (int i=0; i<filenames.length; i++)
	            {
	                is = new FileInputStream(destinationDir + File.separator + filenames[i]);
	                os.putNextEntry(new ZipEntry(filenames[i]));
	                // Progress keeps counting from where the download left off.
	                while (!onEnd && (byteRead = is.read(buf)) != -1)
	                {
	                	os.write(buf, 0, byteRead);
	                	byteWritten += byteRead;
	                	parent.setBarValue(byteWritten);
	                }
	                os.closeEntry();
	                is.close();
	            }
	        	os.close();
	        	return true;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				showMessage("utils_err_zip_backup");
				return false;
			}
    	}
		else return true;
    }
    
    private boolean unzip(String filename)
    {
    	try
    	{
    		ZipFile zipFile = new ZipFile(filename);
    		entries = zipFile.entries();
    	
    		while (!onEnd && entries.hasMoreElements())
    		{
    			ZipEntry entry = (ZipEntry)entries.nextElement();
    		
    			if (entry.isDirectory())
    			{
    				// Assume directories are stored parents first then children.
    				System.err.println("Extracting directory: " + entry.getName());
    				(new File(destinationDir + File.separator + entry.getName())).mkdir();
    				continue;
    			}
    			else
    			{
    				System.err.println("Extracting file: " + entry.getName());
    				File outFile = new File(destinationDir, entry.getName());
    				// Rejects any entry whose resolved path leaves Lang. For example, an entry
    				// named ../x.txt canonicalises to a sibling of Lang and fails the prefix
    				// check. The IOException is caught below, so unzip returns false and run falls
    				// back to the backup.
    				if (!outFile.getCanonicalPath().startsWith(new File(destinationDir).getCanonicalPath() + File.separator))
    					throw new IOException("Entry outside target folder: " + entry.getName());
    				is = zipFile.getInputStream(entry);
        			os = new BufferedOutputStream(new FileOutputStream(outFile));
        			copyInputStream(is, os);
    			}
    		}
    		zipFile.close();
    		return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			showMessage("utils_err_unzip");
			return false;
		}
    }

	public void halt()
	{
		// It is public so another thread can stop the transfer. It also runs from run's finally
		// block, so the downloaded file is deleted after every attempt, whether it succeeded or
		// not.
		onEnd = true;
		parent.showBar(false);
		(new File(destinationDir + File.separator + localFileName)).delete();
	}
	
	private void showMessage(String msg)
	{
		parent.showMessage(msg);
	}
}
