package pl.soltara.sot.communication;

/**
 * Klasa zawierająca nazwę pliku konfiguracyjnego
 *
 */
public class SOTConf {

	/**
	 * Nazwa pliku konfiguracyjnego
	 */
	public static String confFileName = "sot.cfg";
}
