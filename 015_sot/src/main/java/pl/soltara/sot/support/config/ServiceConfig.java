package pl.soltara.sot.support.config;

import java.io.File;

import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.meconfig.images.MecoImg;
import pl.soltara.utils.Enigma;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.lang.LangException;
import pl.soltara.utils.version.VersionException;

/**
 * Konfig serwisu.
 * 
 */
public class ServiceConfig extends MeconfigSettings
{
  /**
   * Relative path, so the settings file is looked up under the working directory as
   * Settings/sot_as.cfg.
   */
  private static final File confFile = new File("Settings", "sot_as.cfg");
  private static final String LANGUAGE = "language";
  
  static {
    // Runs once when the class loads, so these language packs are listed before init is called.
    langPack.add("sot_ac");
    langPack.add("sot_as");
    langPack.add("sot_reports");
    langPack.add("utils");
    langPack.add("comm");
  }
  
  /**
   * Domyślny login.
   */
  public final static String LOGIN = "login";
  
  /**
   * Domyślne hasło.
   */
  public final static String PASS = "password";
  
  /**
   * Automatyczna zmiana menu.
   */
  public final static String MENUCHANGE = "menuchange";

  /**
   * Automatyczny zapis konfiguracji.
   */
  public final static String AUTOSAVE = "autosave";

  /**
   * Wyświetlanie paska menu.
   */
  public final static String TOOLBAR = "toolbar";

  /**
   * Zapis konfiguracji na czas pracy serwera.
   */
  public final static String CONFTEMP = "conftemp";


  /**
   * Wyświetlanie otwartego drzewka na starcie.
   */
  public final static String EXPANDEDONSTART = "expandedonstart";


  /**
   * Początkowy port komunikacji.
   */
  public final static String STARTPORT = "startport";


  /**
   * Końcowy port komunikacji.
   */
  public final static String ENDPORT = "endport";


  /**
   * Wyświetlanie listy informacji o uruchomionych klientach.
   */
  public final static String SHOWSTAT = "showstat";


  /**
   * Aktywacja czatu.
   */
  public final static String ISCHAT = "chat";

  
  /**
   * Ostatnio używany katalog z programami.
   */
  private final static String LASTPROGDIR = "lastprogdir";
  
  
  /**
   * Generuje domyślne wartość konfiga.
   *
   */
  protected static void generateDefaultProps()
  {
    // LOGIN and PASS start empty; once set, they hold the Enigma.code form, not the typed text.
    prop.setProperty(LANGUAGE, "");
    prop.setProperty(LOGIN, "");
    prop.setProperty(PASS, "");
    prop.setProperty(MENUCHANGE, "true");
    prop.setProperty(AUTOSAVE, "true");
    prop.setProperty(TOOLBAR, "true");
    prop.setProperty(CONFTEMP, "true");
    prop.setProperty(EXPANDEDONSTART, "false");
    prop.setProperty(STARTPORT, "8000");
    prop.setProperty(ENDPORT, "8032");
    prop.setProperty(SHOWSTAT, "false");
    prop.setProperty(ISCHAT, "true");
    // Example: "./Programs" on Linux, ".\Programs" on Windows.
    prop.setProperty(LASTPROGDIR, ("." + File.separator) + "Programs");
  }


  /**
   * Inicjalizuje konfiguratora.
   * @param appName Nazwa programu.
   * @param app Nazwa applikacji.
   * @param versionFile Plik z informacją o wersji.
   * @param images Obrazki.
   * @throws LangException Wyjątek.
   * @throws VersionException Wyjątek.
   */
  public static void init(String appName, String app, File versionFile, MecoImg images) throws LangException, VersionException 
  {
    // Defaults go in before MeconfigSettings.init runs with confFile.
    generateDefaultProps();
    
    MeconfigSettings.init(appName, app, versionFile, images, confFile);
    // These are set after init, so they are not in place while MeconfigSettings.init runs.
    APP_LVL = 2;
    APP_PREFIKS = "SRV";
  }


  public static void save()
  {
    AbstractConfig.save(confFile, "");
  }

  public static String getLogin()
  {
    // The stored value is the coded form written by setLogin and is decoded on every read.
    String code = prop.getProperty(LOGIN);
    return Enigma.deCode(code);
  }

  public static String getPass()
  {
    return Enigma.deCode(prop.getProperty(PASS));
  }

  public static boolean isAutoMenuChange()
  {
    // Boolean.parseBoolean gives true only for "true" in any letter case; a missing key or any
    // other text reads as false.
    return Boolean.parseBoolean(prop.getProperty(MENUCHANGE));
  }

  public static boolean isToolBar()
  {
    return Boolean.parseBoolean(prop.getProperty(TOOLBAR));
  }

  public static boolean isExpandedOnStart()
  {
    return Boolean.parseBoolean(prop.getProperty(EXPANDEDONSTART));
  }

  public static boolean isAutoSave()
  {
    return Boolean.parseBoolean(prop.getProperty(AUTOSAVE));
  }

  public static boolean isConfTemp()
  {
    return Boolean.parseBoolean(prop.getProperty(CONFTEMP));
  }


  public static int getStartPort()
  {
    // Throws NumberFormatException if the stored text is not a whole number, for example "80a0".
    return Integer.parseInt(prop.getProperty(STARTPORT));
  }

  public static int getEndPort()
  {
    return Integer.parseInt(prop.getProperty(ENDPORT));
  }

  public static boolean isShowStat()
  {
    return Boolean.parseBoolean(prop.getProperty(SHOWSTAT));
  }

  public static boolean isChat()
  {
    return Boolean.parseBoolean(prop.getProperty(ISCHAT));
  }

  /**
   * Ustawia hasło.
   * @param pass Hasło.
   */
  public static void setPass(String pass)
  {
    // Only the coded form goes into the properties, and save() writes that form to confFile.
    prop.setProperty(PASS, Enigma.code(pass));
  }


  /**
   * Ustawia login.
   * @param log Login.
   */
  public static void setLogin(String log)
  {
    prop.setProperty(LOGIN, Enigma.code(log));
  }

}
