/*
 * Keeps the application's settings as static state on top of VersionConfig. init picks the
 * configuration file, writes the defaults, loads the file, rebuilds the restricted-command list,
 * and then sets up language and version. Getters read the shared properties and parse booleans and
 * integers on every call. Setters write strings back into the same properties, which reach disk
 * only when store is called. A static application level, customer by default, decides which
 * entries isForApp accepts and which label getAppString returns.
 */
package pl.soltara.meconfig.config;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

import pl.soltara.meconfig.images.MecoImg;
import pl.soltara.serial.SerialNbr;
import pl.soltara.utils.config.VersionConfig;
import pl.soltara.utils.lang.LangException;
import pl.soltara.utils.version.VersionException;

/**
 * prop, lang, langPack, load, save, initLanguage and setVersion are reached through VersionConfig,
 * so every method here shares one static property set.
 */
public class MeconfigSettings extends VersionConfig {
  public static final int MAX_DELAY = 1000;
  public static final int MIN_DELAY = 100;
  public static final int MAX_DELAY_HISTO = 60;
  public static final int MIN_DELAY_HISTO = 0;

  // préfixe de l'application pour le sécurisation de la version :
  public static String APP_PREFIKS = "MCG";
  // properties de l'application :
  public static final String MENUCHANGE = "menuchange";
  public static final String AUTOSAVE = "autosave";
  public static final String TOOLBAR = "toolbar";
  public static final String CONFTEMP = "conftemp";
  public static final String EXPANDEDONSTART = "expandedonstart";
  /**
   * Key of the application ID, which is stored encoded through Enigma.code and read back through
   * Enigma.deCode.
   */
  private static final String APPID = "appid";
  private static final String LASTPROGDIR = "lastprogdir";
  private static final String DELAY_PARAM = "delay_param";
  private static final String DELAY_VO = "delay_vo";
  private static final String DELAY_HISTO = "delay_histo";
  private static final String LASTCONFDIR = "last_conf_dir";
  /**
   * Key of the restricted-command list, held as names each followed by ';', for example "a;b;".
   */
  protected static final String RESTRICTED_COMMS = "restrictedComs";
  // les niveaux d'applications :
  protected static final byte LVL_PROJECT = 0; // le niveau application
  /**
   * Level codes compared against APP_LVL. isForApp maps product, service, customer and web-service
   * to mask bits 4, 2, 1 and 8, and accepts every mask at project level.
   */
  protected static final byte LVL_PRODUCT = 1; // le niveau produit
  protected static final byte LVL_SERVICE = 2; // le niveau après vente
  protected static final byte LVL_CUSTOMER = 3; // le niveau client
  protected static final byte LVL_WEBSERVICE = 4; // le niveau web-service
  // les valeurs min et max :
  public static final int DELAY_PARAM_MIN = 200;
  /**
   * Bounds for the delays. setDelayParam and its siblings store any value unchecked, so callers
   * must keep within these ranges.
   */
  public static final int DELAY_PARAM_MAX = 1000;
  public static final int DELAY = 50;
  public static final int DELAY_HISTO_MIN = 0;
  public static final int DELAY_HISTO_MAX = 60;
  public static final int DELAY_OSC_MIN = 150;
  public static final int DELAY_OSC_MAX = 1000;
  /*
   * ------------------------------------------------------------------------------------------------ propriétés
   * applicatives
   */
  public static final int DEFAULT_DELAY_PARAM = 300;
  /**
   * Fallbacks for the delay getters when a property is missing or not numeric; they match the
   * strings written by generateDefaultProps.
   */
  public static final int DEFAULT_DELAY_HISTO = 2;
  public static final int DEFAULT_DELAY_VO = 150;
  /*
   * ------------------------------------------------------------------ champs statiques
   */
  protected static byte APP_LVL = LVL_CUSTOMER;
  /**
   * Image source for getImage, set by init and null until then.
   */
  protected static MecoImg images;
  /**
   * Relative to the working directory. init replaces it only when handed a non-null file, and
   * store writes back to whichever file is current.
   */
  protected static File confFile = new File("Settings" + File.separator + "meconfig.cfg");
  /**
   * In-memory copy of the RESTRICTED_COMMS property; saveRComms writes it back after every change.
   */
  protected static LinkedList<String> rComms = new LinkedList<String>();

  // chargement des langues :
  static {
    // Packs are added to the inherited langPack before init runs initLanguage.
    langPack.add("mc_kernel");
    langPack.add("utils");
    langPack.add("comm");
  }

  /*
   * ------------------------------------------------------------------
   * INITIALISATION
   * ==========================================================================================
   */
  public static void init(String appName, String app, File versionFile, MecoImg images, File confFile) throws LangException, VersionException {

    // A null argument keeps the current file, which is the default path on the first call.
    if (confFile != null) {
      MeconfigSettings.confFile = confFile;
    }
    // Defaults are written before the file is loaded, so the file's values are applied on top of
    // them.
    generateDefaultProps();
    load(MeconfigSettings.confFile);
    // réuperation de la liste des commandes restreintes
    String comms = (String) prop.getProperty(RESTRICTED_COMMS);
    // Cleared first so that a second init does not append the same names again.
    rComms.clear();
    if (comms != null) {
      // StringTokenizer skips empty tokens, so "a;;b;" gives [a, b] and an empty property gives an
      // empty list.
      StringTokenizer st = new StringTokenizer(comms, ";");
      while (st.hasMoreTokens()) {
        rComms.add(st.nextToken());
      }
    }
    MeconfigSettings.images = images;
    initLanguage();
    setVersion(appName, app, versionFile);
  }

  protected static void generateDefaultProps() {

    // The parent's defaults come first, then this application's keys are added or overwritten.
    VersionConfig.generateDefaultProps();
    prop.setProperty(RESTRICTED_COMMS, "");
    prop.setProperty(MENUCHANGE, "true");
    prop.setProperty(AUTOSAVE, "true");
    prop.setProperty(TOOLBAR, "true");
    prop.setProperty(CONFTEMP, "true");
    prop.setProperty(EXPANDEDONSTART, "false");
    prop.setProperty(DELAY_HISTO, "2");
    prop.setProperty(DELAY_PARAM, "300");
    prop.setProperty(DELAY_VO, "150");
    prop.setProperty(APPID, "");
    prop.setProperty(LASTPROGDIR, "." + File.separator + "Programs");
    prop.setProperty(LASTCONFDIR, "." + File.separator + "Conf");
  }

  /*
   * ------------------------------------------------------------------
   * ACCESSEURS & MUTATEURS
   * ==========================================================================================
   */

  public static boolean isAutoMenuChange() {
    // parseBoolean is true only for "true" in any letter case; a missing key or any other text
    // gives false.
    return Boolean.parseBoolean(prop.getProperty(MENUCHANGE));
  }

  public static boolean isToolBar() {
    return Boolean.parseBoolean(prop.getProperty(TOOLBAR));
  }

  public static boolean isExpandedOnStart() {
    return Boolean.parseBoolean(prop.getProperty(EXPANDEDONSTART));
  }

  public static boolean isAutoSave() {
    return Boolean.parseBoolean(prop.getProperty(AUTOSAVE));
  }

  public static boolean isConfTemp() {
    return Boolean.parseBoolean(prop.getProperty(CONFTEMP));
  }

  public static String getAppID() {
    return pl.soltara.utils.Enigma.deCode(prop.getProperty(APPID));
  }

  public static void setAppID(String appID) {
    // The ID is stored only in encoded form, so getAppID and checkSerial must decode it before
    // use.
    prop.setProperty(APPID, pl.soltara.utils.Enigma.code(appID));
  }

  /**
   * check la validité du numéro de série
   * 
   * @return true si c'est ok
   */
  public static boolean checkSerial() {
    // Both the application ID and the "appserial" property are decoded; the check passes only when
    // the ID has the prefix and SerialNbr accepts the serial.
    boolean isApp = pl.soltara.utils.Enigma.deCode(prop.getProperty(APPID)).startsWith(APP_PREFIKS) ? true : false;
    if (isApp && SerialNbr.checkSerial(pl.soltara.utils.Enigma.deCode(prop.getProperty("appserial")))) {
      return true;
    }
    return false;
  }

  public static void setLastProgDir(String progDir) {
    prop.setProperty(LASTPROGDIR, progDir);
  }

  public static File getLastProgDir() {
    return new File(prop.getProperty(LASTPROGDIR));
  }

  public static int getDelayParam() {
    int result = DEFAULT_DELAY_PARAM;
    try {
      // A missing or non-numeric value makes parseInt throw, so the default is kept; for example
      // "abc" gives 300.
      result = Integer.parseInt(prop.getProperty(DELAY_PARAM));
    } catch (Exception e) {
    }
    return result;
  }

  public static int getDelayVo() {
    int result = DEFAULT_DELAY_VO;
    try {
      result = Integer.parseInt(prop.getProperty(DELAY_VO));
    } catch (Exception e) {
    }
    return result;
  }

  public static int getDelayHisto() {
    int result = DEFAULT_DELAY_HISTO;
    try {
      result = Integer.parseInt(prop.getProperty(DELAY_HISTO));
    } catch (Exception e) {
    }
    return result;
  }

  public static boolean isProject() {
    if (APP_LVL == LVL_PROJECT) {
      return true;
    }
    return false;
  }

  public static boolean isCustomer() {
    if (APP_LVL == LVL_CUSTOMER) {
      return true;
    }
    return false;
  }

  public static byte getAppLvl() {
    return APP_LVL;
  }

  // chaque niveau d'application a son bit dans le masque b
  public static boolean isForApp(byte b) {
    // Example: with a mask of 5, the product and customer levels match, while the service and
    // web-service levels do not.
    if (APP_LVL == LVL_PROJECT) {
      return true;
    }
    if (APP_LVL == LVL_PRODUCT) {
      if ((b & 4) != 0) {
        return true;
      }
      return false;
    }
    if (APP_LVL == LVL_SERVICE) {
      if ((b & 2) != 0) {
        return true;
      }
      return false;
    }
    if (APP_LVL == LVL_CUSTOMER) {
      if ((b & 1) != 0) {
        return true;
      }
      return false;
    }
    if (APP_LVL == LVL_WEBSERVICE) {
      if ((b & (1 << 3)) != 0) {
        return true;
      }
      return false;
    }
    return false;
  }

  public static String getAppString() {
    String app = null;
    // Returns null if APP_LVL holds a value other than the five levels.
    if (APP_LVL == LVL_PROJECT) {
      app = lang.get("mck_lvl_project");
    } else if (APP_LVL == LVL_PRODUCT) {
      app = lang.get("mck_lvl_prod");
    } else if (APP_LVL == LVL_SERVICE) {
      app = lang.get("mck_lvl_serv");
    } else if (APP_LVL == LVL_CUSTOMER) {
      app = lang.get("mck_lvl_cust");
    } else if (APP_LVL == LVL_WEBSERVICE) {
      app = lang.get("mck_lvl_websrv");
    }
    return app;
  }

  public static ImageIcon getImage(int imgNbr) {
    // Relies on init having set images.
    return images.get(imgNbr);
  }

  public static void setLastConfDir(File dir) {
    // A path that is not an existing directory is ignored, so the last valid directory is kept.
    if (dir.isDirectory()) {
      prop.setProperty(LASTCONFDIR, dir.getAbsolutePath());
    }
  }

  public static File getLastConfDir() {
    return new File(prop.getProperty(LASTCONFDIR));
  }

  public static void store() {
    // Writes all properties, including changes made by the setters since loading, to the file
    // chosen by init.
    save(confFile, "");
  }

  public static void setDelayParam(int value) {
    prop.setProperty(DELAY_PARAM, "" + value);
  }

  public static void setDelayHisto(int value) {
    prop.setProperty(DELAY_HISTO, "" + value);
  }

  public static void setDelayVo(int value) {
    prop.setProperty(DELAY_VO, "" + value);
  }

  public static List<String> getRestrictedComms() {
    // Returns the live list; changing it directly does not update the property, whereas addRComm
    // and removeRComm do.
    return rComms;
  }

  public static void addRComm(String com) {
    // Duplicates are allowed; removeRComm removes only the first match.
    rComms.add(com);
    saveRComms();
  }

  public static void removeRComm(String com) {
    rComms.remove(com);
    saveRComms();
  }

  private static void saveRComms() {
    // Every name gets a trailing ';', and init's tokenizer ignores the empty token it leaves.
    String comms = "";
    for (String com : rComms) {
      comms += com + ";";
    }
    prop.setProperty(RESTRICTED_COMMS, comms);
  }
}
