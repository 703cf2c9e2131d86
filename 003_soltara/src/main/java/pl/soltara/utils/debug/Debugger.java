package pl.soltara.utils.debug;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import pl.soltara.utils.Utils;

/**
 * A class providing methods and interfaces for error, warning
 * and info streams. Allows to set up several different streams.
 *
 */
public class Debugger {
	/**
	 * All messages are permitted to be displayed.
	 */
	public static final int DEBUG_LVL_FULL = 0;
	
	/**
	 * Only warnings and errors are allowed to be displayed.
	 */
	public static final int DEBUG_LVL_WARNINGS = 1;
	
	/**
	 * Only errors are allowed to be displayed.
	 */
	public static final int DEBUG_LVL_ERRORS = 2;
	
	/**
	 * No messages are permitted to be displayed.
	 */
	public static final int DEBUG_LVL_OFF = 10;
	
	/**
	 * Sets off the display of a date and time on any error message.
	 */
	public static final int DATE_DISPLAY_OFF = 0;
	
	/**
	 * Sets on displaying only time on error messages.
	 */
	public static final int DATE_DISPLAY_TIME = 1;
	
	/**
	 * Sets on displaying the date and time on each error.
	 */
	public static final int DATE_DISPLAY_FULL = 2;
	
	/**
	 * An error stream.
	 */
	private static ArrayList<PrintStream> errStreams = new ArrayList<PrintStream>();
	
	/**
	 * A warning stream.
	 */
	private static ArrayList<PrintStream> wrnStreams = new ArrayList<PrintStream>();
	
	/**
	 * An information stream.
	 */
	private static ArrayList<PrintStream> infoStreams = new ArrayList<PrintStream>();

	/**
	 * Debugger behavior as to debug level.
	 * 
	 * @see #DEBUG_LVL_FULL
	 * @see #DEBUG_LVL_WARNINGS
	 * @see #DEBUG_LVL_ERRORS
	 * @see #DEBUG_LVL_OFF
	 */
	private static int debugLvl = 2;
	
	/**
	 * Displaying mode as to date and time.
	 * 
	 * @see #DATE_DISPLAY_OFF
	 * @see #DATE_DISPLAY_TIME
	 * @see #DATE_DISPLAY_FULL
	 */
	private static int displayDateFormat = DATE_DISPLAY_FULL;
	
	/**
	 * If set, a stack position of a warning is displayed.
	 */
	private static boolean displayWrnStackPosition = true;
	
	/**
	 * If set, a stack position of an information message is displayed.
	 */
	private static boolean displayInfoStackPosition = true;
	
	/**
	 * Console frame.
	 * A frame for displaying debugger output.
	 * It is set up to display console output only at the user's request.
	 */
	private static DebuggerFrame f = null;
	
	/**
	 * Displays debugger console to the user.
	 * This method cleans up all the debugging streams
	 * and sets only the console. Moreover it sets up
	 * debug level to {@code DEBUG_LVL_FULL}.
	 */
	public static void showConsole() {
		// The frame is created once and reused on later calls.
		if(f == null)
			f = new DebuggerFrame();
		
		// Clearing first keeps repeated calls from stacking duplicate streams. It also closes
		// every stream added earlier, except System.out and System.err.
		clearAllStreams();
		addConsoleErrStream();
		addConsoleWrnStream();
		addConsoleInfoStream();
		// Errors also go to standard error, which the close methods never close.
		addErrStream(System.err);
		
		// Overrides any level set earlier through setDebugLvl.
		debugLvl = DEBUG_LVL_FULL;
		
		f.show();
	}
	
	/**
	 * Adds error stream window to the list of active error streams.
	 */
	public static void addConsoleErrStream() {
		// Requires showConsole to have created f first. A PrintStream over a null stream throws
		// NullPointerException.
		errStreams.add(new PrintStream(f));
	}
	
	/**
	 * Adds warning stream window to the list of active warning streams.
	 */
	public static void addConsoleWrnStream() {
		wrnStreams.add(new PrintStream(f));
	}
	
	/**
	 * Adds information stream window to the list of active information streams.
	 */
	public static void addConsoleInfoStream() {
		infoStreams.add(new PrintStream(f));
	}
	
	/**
	 * Sets date display format.
	 * 
	 * @param f Date display format.
	 */
	public static void setDateDisplayFormat(int f) {
		// No range check is done. Values other than the three constants act by comparison: any
		// value above DATE_DISPLAY_OFF prints a date prefix.
		displayDateFormat = f;
	}
	
	/**
	 * Sets debug level.
	 * 
	 * @param lvl Debug level.
	 */
	public static void setDebugLvl(int lvl) {
		// Levels are compared with <, so any int works. For example, 5 shows errors only (5 < 10
		// but not < 2), and 10 or more shows nothing.
		debugLvl = lvl;
	}
	
	/**
	 * Closes all debugger streams.
	 * Closes all error, warning and information streams.
	 * @see #closeErrStreams()
	 * @see #closeWrnStreams()
	 * @see #closeInfoStreams()
	 */
	public static void close() {
		closeErrStreams();
		closeWrnStreams();
		closeInfoStreams();
	}
	
	/**
	 * Closes all error streams.
	 */
	public static void closeErrStreams() {
		for(PrintStream stream : errStreams) {
			// Standard streams are skipped so the process keeps its console. Closing does not
			// remove entries from the list; the clear methods do that.
			if(stream != System.out && stream != System.err) {
				stream.flush();
				stream.close();
			}
		}
	}
	
	/**
	 * Closes all warning streams.
	 */
	public static void closeWrnStreams() {
		for(PrintStream stream : wrnStreams) {
			if(stream != System.out && stream != System.err) {
				stream.flush();
				stream.close();
			}
		}
	}
	
	/**
	 * Closes all information streams.
	 */
	public static void closeInfoStreams() {
		for(PrintStream stream : infoStreams) {
			if(stream != System.out && stream != System.err) {
				stream.flush();
				stream.close();
			}
		}
	}
	
	/**
	 * Clears all debugger streams.
	 * Clears error, warning and information streams.
	 * @see #clearErrStreams()
	 * @see #clearWrnStreams()
	 * @see #clearInfoStreams()
	 */
	public static void clearAllStreams() {
		clearErrStreams();
		clearWrnStreams();
		clearInfoStreams();
	}
	
	/**
	 * Clears all error streams.
	 */
	public static void clearErrStreams() {
		// Streams are closed before the list is emptied, so file output is flushed and released.
		closeErrStreams();
		errStreams.clear();
	}
	
	/**
	 * Clears all warning streams.
	 */
	public static void clearWrnStreams() {
		closeWrnStreams();
		wrnStreams.clear();
	}
	
	/**
	 * Clears all information streams.
	 */
	public static void clearInfoStreams() {
		closeInfoStreams();
		infoStreams.clear();
	}
	
	/**
	 * Adds an output stream to the list of the error output streams.
	 * 
	 * @param output Output stream.
	 */
	public static void addErrStream(PrintStream output) {
		errStreams.add(output);
	}
	
	/**
	 * Adds a stream to the warning stream list.
	 * 
	 * @param output Output stream.
	 */
	public static void addWrnStream(PrintStream output) {
		wrnStreams.add(output);
	}
	
	/**
	 * Adds a stream to the information stream list.
	 * 
	 * @param output Output stream.
	 */
	public static void addInfoStream(PrintStream output) {
		infoStreams.add(output);
	}
	
	/**
	 * Adds a file to the error output streams.
	 * 
	 * @param output File to be used for error outputs.
	 */
	public static void addErrStream(File output) {
		try {
			// Opens in append mode, so earlier log content is kept. If the file cannot be opened,
			// the error is printed and no stream is added.
			addErrStream(new PrintStream(new FileOutputStream(output, true)));
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds a file to the warning output streams.
	 * 
	 * @param output File to be used for warning outputs.
	 */
	public static void addWrnStream(File output) {
		try {
			addWrnStream(new PrintStream(new FileOutputStream(output, true)));
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds a file to the information output streams.
	 * 
	 * @param output File to be used for information outputs.
	 */
	public static void addInfoStream(File output) {
		try {
			addInfoStream(new PrintStream(new FileOutputStream(output, true)));
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	// internal printing
	private static void info(String msg, PrintStream output, Exception e) {
		// Info prints only at DEBUG_LVL_FULL (0).
		if(debugLvl < DEBUG_LVL_WARNINGS) {
			if(displayDateFormat > DATE_DISPLAY_OFF)
				output.print(now());
			
			output.println("Info: " + msg);
			
			if(displayInfoStackPosition) {
				// e is created one frame below the caller, so trace[0] is the public info method
				// and trace[1] is its caller. Creating e any deeper would shift that index.
				StackTraceElement[] trace = e.getStackTrace();
				output.println("\tat " + trace[1]);
			}
			
			output.println();
			output.flush();
		}
	}
	
	/**
	 * Prints an information massage to a stream.
	 *  
	 * @param msg Message.
	 * @param output Output stream.
	 */
	public static void info(String msg, PrintStream output) {
		// Creating the exception here makes trace[1] point at the code that called this method.
		info(msg, output, new Exception());
	}
	
	/**
	 * Prints an information massage to all active information streams.
	 *  
	 * @param msg Message.
	 */
	public static void info(String msg) {
		// With no streams registered, output falls back to System.out. Null entries in the list
		// are skipped.
		if(!infoStreams.isEmpty()) {
			for(int i=0; i<infoStreams.size(); i++)
				if(infoStreams.get(i) != null) info(msg, infoStreams.get(i), new Exception());
		} else
			info(msg, System.out, new Exception());
	}
	
	// internal printing
	private static void warning(String msg, PrintStream output, Exception e) {
		// Warnings print at levels 0 and 1.
		if(debugLvl < DEBUG_LVL_ERRORS) {
			if(displayDateFormat > DATE_DISPLAY_OFF)
				output.print(now());
			
			output.println("Warning: " + msg);
			
			if(displayWrnStackPosition) {
				StackTraceElement[] trace = e.getStackTrace();
				output.println("\tat " + trace[1]);
			}
			
			output.println();
			output.flush();
		}
	}
	
	/**
	 * Prints a warning massage to a stream.
	 *  
	 * @param msg Message.
	 * @param output Output stream.
	 */
	public static void warning(String msg, PrintStream output) {
		warning(msg, output, new Exception());
	}
	
	/**
	 * Prints a warning massage to all active warning streams.
	 *  
	 * @param msg Warning message.
	 */
	public static void warning(String msg) {
		// With no streams registered, warnings fall back to System.out, not System.err.
		if(!wrnStreams.isEmpty()) {
			for(int i=0; i<wrnStreams.size(); i++)
				if(wrnStreams.get(i) != null) warning(msg, wrnStreams.get(i), new Exception());
		} else
			warning(msg, System.out, new Exception());
	}
	
	/**
	 * Prints information about an error and appends a special message.
	 * The information is printed to a given stream.
	 * 
	 * @param e Exception.
	 * @param msg Message.
	 * @param output Output stream.
	 */
	public static void error(Exception e, String msg, PrintStream output) {
		// Errors print at every level below DEBUG_LVL_OFF, and the full stack trace of e is
		// printed.
		if(debugLvl < DEBUG_LVL_OFF) {
			if(displayDateFormat > DATE_DISPLAY_OFF)
				output.print(now());
			
			output.println("Error: " + msg);
			e.printStackTrace(output);
			output.println();
			output.flush();
		}
	}
	
	/**
	 * Prints information about an error and appends a special message.
	 * The information is printed to all active streams.
	 * 
	 * @param e Exception.
	 * @param msg Message.
	 */
	public static void error(Exception e, String msg) {
		// With no streams registered, errors fall back to System.err.
		if(!errStreams.isEmpty()) {
			for(int i=0; i<errStreams.size(); i++)
				if(errStreams.get(i) != null) error(e, msg, errStreams.get(i));
		} else
			error(e, msg, System.err);
	}
	
	/**
	 * Prints information about an error.
	 * The information is printed to a given stream.
	 * 
	 * @param e Exception.
	 * @param output Output stream.
	 */
	public static void error(Exception e, PrintStream output) {
		error(e, "", output);
	}
	
	/**
	 * Prints information about an error to all active streams.
	 * 
	 * @param e Exception.
	 */
	public static void error(Exception e) {
		error(e, "");
	}
	
	/**
	 * Returns a string containing current date and time put in
	 * square brackets.
	 * 
	 * @return Returns (if set) a string holding current date and time
	 * put in square brackets.
	 */
	private static String now() {
		GregorianCalendar cal = new GregorianCalendar();
		
	    // DATE_DISPLAY_TIME leaves out the date part. Calendar.MONTH is zero-based, hence the + 1:
	    // March is 2 and is printed as 3.
	    return "[" +
	    		(displayDateFormat == DATE_DISPLAY_TIME ? "" : Utils.format(cal.get(Calendar.DAY_OF_MONTH), 10) + "/" + Utils.format(cal.get(Calendar.MONTH) + 1, 10) + "/" + cal.get(Calendar.YEAR) + ' ')+
	    		Utils.format(cal.get(Calendar.HOUR_OF_DAY), 10) + ":" +
	    		Utils.format(cal.get(Calendar.MINUTE), 10) + ":" +
	    		Utils.format(cal.get(Calendar.SECOND), 10) + "." +
	    		Utils.format(cal.get(Calendar.MILLISECOND), 100) +
	    		"] ";
	}

	public static void setDisplayWrnStackPosition(boolean displayWrnStackPosition) {
		Debugger.displayWrnStackPosition = displayWrnStackPosition;
	}

	public static void setDisplayInfoStackPosition(boolean displayInfoStackPosition) {
		Debugger.displayInfoStackPosition = displayInfoStackPosition;
	}
	
	/**
	 * range is ignored. Because of the extra frame, the printed stack position is this method, not
	 * its caller.
	 */
	public static void info(String range, String msg) {
		info(msg);
	}
	
	/**
	 * range is ignored, and the printed stack position is this method.
	 */
	public static void warning(String range, String msg) {
		warning(msg);
	}
	
	public static void error(String range, Exception e) {
		error(e);
	}
}
