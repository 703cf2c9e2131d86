/*
 * Checked exception for failures while loading version data, optionally wrapping the cause under a
 * fixed message.
 */
package pl.soltara.utils.version;

public class VersionException extends Exception {
	private static final long serialVersionUID = 954919903652129012L;
	
    public VersionException() {
            super("Version Exception");
    }
    public VersionException(Throwable t) {
            super("Version Exception", t);
    }

}
