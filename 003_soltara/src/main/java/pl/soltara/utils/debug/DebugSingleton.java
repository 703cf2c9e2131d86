/*
 * Prints a clipped stack trace to standard error, headed by the date and a caller-given path; one
 * shared instance carries a verbose flag.
 */
package pl.soltara.utils.debug;

import java.util.Date;

public class DebugSingleton {
	public static final DebugSingleton INSTANCE = new DebugSingleton();
	
	public boolean verboseDebug = false;
	
	private DebugSingleton() {
		
	}
	
	public static void printErrorClip(Exception e, int numLines, String throwingPath) {
		StackTraceElement[] elems = e.getStackTrace();
		int i = 0;
		
		System.err.println(new Date() + " " + throwingPath);
		System.err.println(e.getMessage());
		for(StackTraceElement el : elems) {
			System.err.println(el);
			i++;

			// The counter rises before this check, so numLines + 1 frames print: numLines 2 gives
			// 3.
			if(i > numLines) {
				break;
			}
		}			
	}
}
