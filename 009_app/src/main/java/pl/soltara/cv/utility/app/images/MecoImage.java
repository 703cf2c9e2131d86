/*
 * Holds the program's icons as public static ImageIcon fields, each read once from a resource
 * beside this class when the class is first loaded. get maps the integer ids of the MecoImg parent
 * to these icons. Callers can use a field directly or ask for an icon by number. Both ways return
 * the same shared ImageIcon instances, and because the fields are not final, get returns whatever
 * a field holds at the moment of the call.
 */
package pl.soltara.cv.utility.app.images;

import javax.swing.ImageIcon;

import pl.soltara.meconfig.images.MecoImg;

/**
 * Klasa obrazków programu.
 */
public class MecoImage extends MecoImg {

	/**
	 * ICON has no id in get, so it can be reached only through this field. The same holds for
	 * M_WARNING, INFO_IMG and MECOUNTER.
	 */
	public static ImageIcon ICON = new ImageIcon(MecoImage.class
			.getResource("utility.png"));

	public static ImageIcon O_RECORD = new ImageIcon(MecoImage.class
			.getResource("record.png"));

	/**
	 * The T_ icons have ids 8 to 16 in declaration order, so each plain icon and its T_O_ variant
	 * get neighbouring numbers: T_DYNAMIC is 8 and T_O_DYNAMIC is 9.
	 */
	public static ImageIcon T_DYNAMIC = new ImageIcon(MecoImage.class
			.getResource("dynamic.gif"));
	
	public static ImageIcon T_O_DYNAMIC = new ImageIcon(MecoImage.class
			.getResource("odynamic.gif"));

	public static ImageIcon T_READ = new ImageIcon(MecoImage.class
			.getResource("read.gif"));

	public static ImageIcon T_O_READ = new ImageIcon(MecoImage.class
			.getResource("oread.gif"));

	public static ImageIcon T_WRITE = new ImageIcon(MecoImage.class
			.getResource("write.gif"));

	public static ImageIcon T_OPEN = new ImageIcon(MecoImage.class
			.getResource("topen.gif"));

	public static ImageIcon T_CLOSE = new ImageIcon(MecoImage.class
			.getResource("tclose.gif"));

	public static ImageIcon T_HOPEN = new ImageIcon(MecoImage.class
			.getResource("thopen.png"));

	public static ImageIcon T_HCLOSE = new ImageIcon(MecoImage.class
			.getResource("thclose.png"));

	/**
	 * LOGO has no id of its own. get returns it for every number it does not match, so it serves
	 * as the fallback.
	 */
	public static ImageIcon LOGO = new ImageIcon(MecoImage.class
			.getResource("logo.png"));

	/**
	 * The E_ icons take ids 1 to 7 in declaration order, from E_OBSRV_ON at 1 to E_PRINT_OFF at 7.
	 */
	public static ImageIcon E_OBSRV_ON = new ImageIcon(MecoImage.class
			.getResource("eye_open.gif"));

	public static ImageIcon E_OBSRV_OFF = new ImageIcon(MecoImage.class
			.getResource("eye_close.gif"));

	public static ImageIcon E_HISTO_ON = new ImageIcon(MecoImage.class
			.getResource("histoon.gif"));

	public static ImageIcon E_HISTO_OFF = new ImageIcon(MecoImage.class
			.getResource("histooff.gif"));

	public static ImageIcon E_HISTORY = new ImageIcon(MecoImage.class
			.getResource("history.gif"));

	public static ImageIcon E_PRINT_ON = new ImageIcon(MecoImage.class
			.getResource("printon.gif"));

	public static ImageIcon E_PRINT_OFF = new ImageIcon(MecoImage.class
			.getResource("printoff.gif"));

	/**
	 * O_STOPPED, O_PAUSE, O_PLAY and O_HISTORY take ids 18 to 21. O_RECORD, although declared
	 * first among the O_ icons, gets the last id, 51.
	 */
	public static ImageIcon O_STOPPED = new ImageIcon(MecoImage.class
			.getResource("stoped.gif"));

	public static ImageIcon O_PAUSE = new ImageIcon(MecoImage.class
			.getResource("pause.gif"));

	public static ImageIcon O_PLAY = new ImageIcon(MecoImage.class
			.getResource("play.gif"));

	public static ImageIcon O_HISTORY = new ImageIcon(MecoImage.class
			.getResource("history_osc.gif"));

	/**
	 * The B_ icons come in triples of an _OMO, a _CLK and a plain variant, numbered in that order:
	 * SIG 22 to 24, SEND 25 to 27, CONN 29 to 31 and PROG 32 to 34. Id 28 has no icon.
	 */
	public static ImageIcon B_SIG_OMO = new ImageIcon(MecoImage.class
			.getResource("bsig_omo.png"));

	public static ImageIcon B_SIG_CLK = new ImageIcon(MecoImage.class
			.getResource("bsig_clk.png"));

	public static ImageIcon B_SIG = new ImageIcon(MecoImage.class
			.getResource("bsig.png"));

	public static ImageIcon B_SEND_OMO = new ImageIcon(MecoImage.class
			.getResource("bsend_omo.png"));

	public static ImageIcon B_SEND_CLK = new ImageIcon(MecoImage.class
			.getResource("bsend_clk.png"));

	public static ImageIcon B_SEND = new ImageIcon(MecoImage.class
			.getResource("bsend.png"));

	public static ImageIcon B_CONN_OMO = new ImageIcon(MecoImage.class
			.getResource("bconn_omo.png"));

	public static ImageIcon B_CONN_CLK = new ImageIcon(MecoImage.class
			.getResource("bconn_clk.png"));

	public static ImageIcon B_CONN = new ImageIcon(MecoImage.class
			.getResource("bconn.png"));

	public static ImageIcon B_PROG_OMO = new ImageIcon(MecoImage.class
			.getResource("prog_omo.png"));

	public static ImageIcon B_PROG_CLK = new ImageIcon(MecoImage.class
			.getResource("prog_clk.png"));

	public static ImageIcon B_PROG = new ImageIcon(MecoImage.class
			.getResource("prog.png"));

	/**
	 * The M_ icons from M_SAVE to M_LOAD take ids 35 to 48 in declaration order. I_CONFIGURE and
	 * I_INFO follow with 49 and 50.
	 */
	public static ImageIcon M_SAVE = new ImageIcon(MecoImage.class
			.getResource("msave.png"));

	public static ImageIcon M_TOFILE = new ImageIcon(MecoImage.class
			.getResource("mtofile.png"));

	public static ImageIcon M_REFRESH = new ImageIcon(MecoImage.class
			.getResource("mrefresh.png"));

	public static ImageIcon M_INFO = new ImageIcon(MecoImage.class
			.getResource("minfo.png"));

	public static ImageIcon M_CONNECT = new ImageIcon(MecoImage.class
			.getResource("mconnect.png"));

	public static ImageIcon M_EXIT = new ImageIcon(MecoImage.class
			.getResource("mexit.png"));

	public static ImageIcon M_OPEN = new ImageIcon(MecoImage.class
			.getResource("mopen.png"));

	public static ImageIcon M_PRINT = new ImageIcon(MecoImage.class
			.getResource("mprint.png"));

	public static ImageIcon M_HELP = new ImageIcon(MecoImage.class
			.getResource("mhelp.png"));

	public static ImageIcon M_HPRINT = new ImageIcon(MecoImage.class
			.getResource("mhprint.png"));

	public static ImageIcon M_CONFIGURE = new ImageIcon(MecoImage.class
			.getResource("mconf.png"));

	public static ImageIcon M_VO = new ImageIcon(MecoImage.class
			.getResource("mvo.png"));

	public static ImageIcon M_SEND = new ImageIcon(MecoImage.class
			.getResource("msend.png"));

	public static ImageIcon M_LOAD = new ImageIcon(MecoImage.class
			.getResource("mload.png"));

	public static ImageIcon I_CONFIGURE = new ImageIcon(MecoImage.class
			.getResource("iconf.png"));

	public static ImageIcon I_INFO = new ImageIcon(MecoImage.class
			.getResource("info.png"));

	/**
	 * M_WARNING is declared after I_INFO but has no id, so get never returns it.
	 */
	public static ImageIcon M_WARNING = new ImageIcon(MecoImage.class
			.getResource("mwarning.gif"));

	public static ImageIcon INFO_IMG = new ImageIcon(MecoImage.class
			.getResource("info_img.png"));

	public static ImageIcon MECOUNTER = new ImageIcon(MecoImage.class
			.getResource("mecounter_img.png"));

	/*
	 * Pobierz obrazek reprezentujący daną wartość przekazaną w arumencie.
	 * 
	 * (non-Javadoc)
	 * 
	 * @see pl.soltara.meconfig.images.MecoImg#get(int)
	 */
	@Override
	public ImageIcon get(int imgNbr) {
		// The tests run in order and the first match wins. Ids 0, 17, 28, any negative number and
		// anything above 51 fall through to LOGO, so get(28) returns LOGO. It never returns null,
		// which differs from LogmakerImgs.get.
		if (imgNbr == 1)
			return E_OBSRV_ON;
		else if (imgNbr == 2)
			return E_OBSRV_OFF;
		else if (imgNbr == 3)
			return E_HISTO_ON;
		else if (imgNbr == 4)
			return E_HISTO_OFF;
		else if (imgNbr == 5)
			return E_HISTORY;
		else if (imgNbr == 6)
			return E_PRINT_ON;
		else if (imgNbr == 7)
			return E_PRINT_OFF;
		else if (imgNbr == 8)
			return T_DYNAMIC;
		else if (imgNbr == 9)
			return T_O_DYNAMIC;
		else if (imgNbr == 10)
			return T_READ;
		else if (imgNbr == 11)
			return T_O_READ;
		else if (imgNbr == 12)
			return T_WRITE;
		else if (imgNbr == 13)
			return T_OPEN;
		else if (imgNbr == 14)
			return T_CLOSE;
		else if (imgNbr == 15)
			return T_HOPEN;
		else if (imgNbr == 16)
			return T_HCLOSE;
		else if (imgNbr == 18)
			return O_STOPPED;
		else if (imgNbr == 19)
			return O_PAUSE;
		else if (imgNbr == 20)
			return O_PLAY;
		else if (imgNbr == 21)
			return O_HISTORY;
		else if (imgNbr == 22)
			return B_SIG_OMO;
		else if (imgNbr == 23)
			return B_SIG_CLK;
		else if (imgNbr == 24)
			return B_SIG;
		else if (imgNbr == 25)
			return B_SEND_OMO;
		else if (imgNbr == 26)
			return B_SEND_CLK;
		else if (imgNbr == 27)
			return B_SEND;
		else if (imgNbr == 29)
			return B_CONN_OMO;
		else if (imgNbr == 30)
			return B_CONN_CLK;
		else if (imgNbr == 31)
			return B_CONN;
		else if (imgNbr == 32)
			return B_PROG_OMO;
		else if (imgNbr == 33)
			return B_PROG_CLK;
		else if (imgNbr == 34)
			return B_PROG;
		else if (imgNbr == 35)
			return M_SAVE;
		else if (imgNbr == 36)
			return M_TOFILE;
		else if (imgNbr == 37)
			return M_REFRESH;
		else if (imgNbr == 38)
			return M_INFO;
		else if (imgNbr == 39)
			return M_CONNECT;
		else if (imgNbr == 40)
			return M_EXIT;
		else if (imgNbr == 41)
			return M_OPEN;
		else if (imgNbr == 42)
			return M_PRINT;
		else if (imgNbr == 43)
			return M_HELP;
		else if (imgNbr == 44)
			return M_HPRINT;
		else if (imgNbr == 45)
			return M_CONFIGURE;
		else if (imgNbr == 46)
			return M_VO;
		else if (imgNbr == 47)
			return M_SEND;
		else if (imgNbr == 48)
			return M_LOAD;
		else if (imgNbr == 49)
			return I_CONFIGURE;
		else if (imgNbr == 50)
			return I_INFO;
		else if (imgNbr == 51)
			return O_RECORD;

		else
			return LOGO;
	}
}
