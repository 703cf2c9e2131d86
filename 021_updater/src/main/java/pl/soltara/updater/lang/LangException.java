package pl.soltara.updater.lang;

/**
 * Thrown by Lang when no language file for the application can be loaded.
 */
public class LangException extends Exception{

  private static final long serialVersionUID = 1544350256094820384L;

}
