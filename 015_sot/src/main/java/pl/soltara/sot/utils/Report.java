/*
 * Builds localized report messages. Each method looks up a template by key in Lang. Methods that
 * take devices replace every percent sign in the template with the list that TypeDev.makeList
 * builds for those devices. Methods without devices return the template unchanged.
 */
package pl.soltara.sot.utils;

import java.util.List;

import pl.soltara.communication.dev.AbstractDev;
import pl.soltara.communication.dev.TypeDev;
import pl.soltara.utils.lang.Lang;

public class Report {

	public static String connectWith(Lang lang, List<? extends TypeDev> devs) {
		return lang.get("report_connect").replace("%", TypeDev.makeList(devs, lang, 1));
	}
	
	public static String configLoaded(Lang lang, TypeDev dev) {
		return lang.get("report_config_loaded").replace("%", TypeDev.makeList(dev, lang, 2));
	}
	
	public static String disconnect(Lang lang, List<? extends TypeDev> devs) {
		return lang.get("report_disconnect").replace("%", TypeDev.makeList(devs, lang, 1));
	}
	
	public static String startProg(Lang lang, TypeDev dev) {
		return lang.get("report_prog_start").replace("%", TypeDev.makeList(dev, lang, 2));
	}
	
	public static String endProg(Lang lang, TypeDev dev) {
		return lang.get("report_prog_end").replace("%", TypeDev.makeList(dev, lang, 2));
	}
	
	public static String errorProg(Lang lang, TypeDev dev) {
		return lang.get("report_prog_error").replace("%", TypeDev.makeList(dev, lang, 2));
	}

	public static String serviceStart(Lang lang) {
		return lang.get("report_service_start");
	}
	
	public static String serviceEnd(Lang lang) {
		return lang.get("report_service_end");
	}
	
	public static String devRemoved(Lang lang, AbstractDev dev) {
		// The program version goes inside the substituted text, so it appears wherever the percent
		// sign sits in the template.
		return lang.get("report_dev_removed").replace("%", TypeDev.makeList(dev, lang, 0)+" "+dev.getProgVer());
	}

	public static String devAdded(Lang lang, AbstractDev dev) {
		return lang.get("report_dev_added").replace("%", TypeDev.makeList(dev, lang, 0)+" "+dev.getProgVer());
	}

	public static String devProgChange(Lang lang, AbstractDev dev) {
		// Unlike devAdded and devRemoved, the version is appended after the whole template rather
		// than placed where the percent sign is.
		return lang.get("report_dev_new_prog").replace("%", TypeDev.makeList(dev, lang, 0))+" "+dev.getProgVer();
	}

	public static String serviceEndByServ(Lang lang) {
		return lang.get("report_service_serv_end");
	}

	public static String serviceUserEnd(Lang lang) {
		return lang.get("report_service_user_end");
	}

	/**
	 * Returns the same kind of template string as the other service methods, but typed as Object.
	 */
	public static Object serviceConnLost(Lang lang) {
		return lang.get("report_service_connection_lost");
	}

	
	
}
