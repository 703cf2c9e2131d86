/*
 * Loads a fixed set of icons into public static fields when the class is initialized, and maps
 * integer codes to them through get. Most icons come from classpath resources looked up relative
 * to this class's package, while one is read from a path relative to the working directory. get
 * compares the code against local constants numbered 1 to 50 in turn and returns the first
 * matching static icon, falling back to the logo for any code it does not list. Because the fields
 * are public and non-final, reassigning one elsewhere changes what get returns for every caller.
 */
package pl.soltara.sot.support.images;

import java.io.File;

import javax.swing.ImageIcon;

import pl.soltara.meconfig.images.MecoImg;

public class MecoImage extends MecoImg {

    // Images for plc variables tree
    public static ImageIcon T_DYNAMIC                = new ImageIcon(MecoImage.class.getResource("dynamic.gif"));
    /**
     * Every icon is created when the class is first initialized, with its name looked up by
     * getResource beside this class in its package. get hands out this group for codes 8 through
     * 16, in the order declared.
     */
    public static ImageIcon T_O_DYNAMIC              = new ImageIcon(MecoImage.class.getResource("odynamic.gif"));
    public static ImageIcon T_READ                   = new ImageIcon(MecoImage.class.getResource("read.gif"));
    public static ImageIcon T_O_READ                 = new ImageIcon(MecoImage.class.getResource("oread.gif"));
    public static ImageIcon T_WRITE                  = new ImageIcon(MecoImage.class.getResource("write.gif"));
    public static ImageIcon T_OPEN                   = new ImageIcon(MecoImage.class.getResource("topen.gif"));
    public static ImageIcon T_CLOSE                  = new ImageIcon(MecoImage.class.getResource("tclose.gif"));
    public static ImageIcon T_HOPEN                  = new ImageIcon(MecoImage.class.getResource("thopen.png"));
    public static ImageIcon T_HCLOSE                 = new ImageIcon(MecoImage.class.getResource("thclose.png"));

    // Logo
    public static ImageIcon INFO                     = new ImageIcon("Img" + File.separator + "MeConfigB.gif");
    /**
     * INFO, just above, is the only icon built from a file path, so it depends on the working
     * directory holding an Img folder; get returns it for code 17. LOGO has no code of its own and
     * is what get returns for any unknown number.
     */
    public static ImageIcon LOGO                     = new ImageIcon(MecoImage.class.getResource("logo.png"));

    // Images for observation and printing
    public static ImageIcon E_OBSRV_ON               = new ImageIcon(MecoImage.class.getResource("eye_open.gif"));
    /**
     * get maps this group to codes 1 through 7, in the order declared, starting with the two
     * observation icons.
     */
    public static ImageIcon E_OBSRV_OFF              = new ImageIcon(MecoImage.class.getResource("eye_close.gif"));
    public static ImageIcon E_HISTO_ON               = new ImageIcon(MecoImage.class.getResource("histoon.gif"));
    public static ImageIcon E_HISTO_OFF              = new ImageIcon(MecoImage.class.getResource("histooff.gif"));
    public static ImageIcon E_HISTORY                = new ImageIcon(MecoImage.class.getResource("history.gif"));
    public static ImageIcon E_PRINT_ON               = new ImageIcon(MecoImage.class.getResource("printon.gif"));
    public static ImageIcon E_PRINT_OFF              = new ImageIcon(MecoImage.class.getResource("printoff.gif"));

    // Images for oscilloscope
    public static ImageIcon O_STOPPED                = new ImageIcon(MecoImage.class.getResource("stoped.gif"));
    /**
     * This group answers codes 18 through 21, in the order declared.
     */
    public static ImageIcon O_PAUSE                  = new ImageIcon(MecoImage.class.getResource("pause.gif"));
    public static ImageIcon O_PLAY                   = new ImageIcon(MecoImage.class.getResource("play.gif"));
    public static ImageIcon O_HISTORY                = new ImageIcon(MecoImage.class.getResource("history_osc.gif"));

    // Button images
    public static ImageIcon B_SIG_OMO                = new ImageIcon(MecoImage.class.getResource("bsig_omo.png"));
    /**
     * Codes 22 to 27 cover the first two triples of this group, and 29 to 34 cover the last two,
     * each in the order declared.
     */
    public static ImageIcon B_SIG_CLK                = new ImageIcon(MecoImage.class.getResource("bsig_clk.png"));
    public static ImageIcon B_SIG                    = new ImageIcon(MecoImage.class.getResource("bsig.png"));
    public static ImageIcon B_SEND_OMO               = new ImageIcon(MecoImage.class.getResource("bsend_omo.png"));
    public static ImageIcon B_SEND_CLK               = new ImageIcon(MecoImage.class.getResource("bsend_clk.png"));
    public static ImageIcon B_SEND                   = new ImageIcon(MecoImage.class.getResource("bsend.png"));
    public static ImageIcon B_CONN_OMO               = new ImageIcon(MecoImage.class.getResource("bconn_omo.png"));
    public static ImageIcon B_CONN_CLK               = new ImageIcon(MecoImage.class.getResource("bconn_clk.png"));
    public static ImageIcon B_CONN                   = new ImageIcon(MecoImage.class.getResource("bconn.png"));
    public static ImageIcon B_PROG_OMO               = new ImageIcon(MecoImage.class.getResource("prog_omo.png"));
    public static ImageIcon B_PROG_CLK               = new ImageIcon(MecoImage.class.getResource("prog_clk.png"));
    public static ImageIcon B_PROG                   = new ImageIcon(MecoImage.class.getResource("prog.png"));

    // Menu images
    public static ImageIcon M_SAVE                   = new ImageIcon(MecoImage.class.getResource("msave.png"));
    /**
     * get maps this group to codes 35 through 48, in the order declared; for example M_CONNECT is
     * 39 and M_EXIT is 40.
     */
    public static ImageIcon M_TOFILE                 = new ImageIcon(MecoImage.class.getResource("mtofile.png"));
    public static ImageIcon M_REFRESH                = new ImageIcon(MecoImage.class.getResource("mrefresh.png"));
    public static ImageIcon M_INFO                   = new ImageIcon(MecoImage.class.getResource("minfo.png"));
    public static ImageIcon M_CONNECT                = new ImageIcon(MecoImage.class.getResource("mconnect.png"));
    public static ImageIcon M_EXIT                   = new ImageIcon(MecoImage.class.getResource("mexit.png"));
    public static ImageIcon M_OPEN                   = new ImageIcon(MecoImage.class.getResource("mopen.png"));
    public static ImageIcon M_PRINT                  = new ImageIcon(MecoImage.class.getResource("mprint.png"));
    public static ImageIcon M_HELP                   = new ImageIcon(MecoImage.class.getResource("mhelp.png"));
    public static ImageIcon M_HPRINT                 = new ImageIcon(MecoImage.class.getResource("mhprint.png"));
    public static ImageIcon M_CONFIGURE              = new ImageIcon(MecoImage.class.getResource("mconf.png"));
    public static ImageIcon M_VO                     = new ImageIcon(MecoImage.class.getResource("mvo.png"));
    public static ImageIcon M_SEND                   = new ImageIcon(MecoImage.class.getResource("msend.png"));
    public static ImageIcon M_LOAD                   = new ImageIcon(MecoImage.class.getResource("mload.png"));

    // Information window images
    public static ImageIcon I_CONFIGURE              = new ImageIcon(MecoImage.class.getResource("iconf.png"));
    /**
     * The two icons in this group answer codes 49 and 50.
     */
    public static ImageIcon I_INFO                   = new ImageIcon(MecoImage.class.getResource("info.png"));

    /**
     * Returns the icon for a numeric code by checking it against the local constants one by one,
     * so a lookup makes up to 50 comparisons. Any value without a match, such as 0, a negative
     * number, 28 or 51, yields LOGO, never null.
     */
    public ImageIcon get(int imgNbr) {
        // The locals reuse the static field names and shadow them inside this method, which is why
        // every return qualifies the field with MecoImage.
        final int E_OBSRV_ON = 1;
        final int E_OBSRV_OFF = 2;
        final int E_HISTO_ON = 3;
        final int E_HISTO_OFF = 4;
        final int E_HISTORY = 5;
        final int E_PRINT_ON = 6;
        final int E_PRINT_OFF = 7;

        final int T_DYNAMIC = 8;
        final int T_O_DYNAMIC = 9;
        final int T_READ = 10;
        final int T_O_READ = 11;
        final int T_WRITE = 12;
        final int T_OPEN = 13;
        final int T_CLOSE = 14;
        final int T_HOPEN = 15;
        final int T_HCLOSE = 16;

        final int INFO = 17;

        final int O_STOPPED = 18;
        final int O_PAUSE = 19;
        final int O_PLAY = 20;
        final int O_HISTORY = 21;

        final int B_SIG_OMO = 22;
        final int B_SIG_CLK = 23;
        final int B_SIG = 24;

        final int B_SEND_OMO = 25;
        final int B_SEND_CLK = 26;
        final int B_SEND = 27;

        // The numbering jumps from 27 to 29, so 28 matches nothing and falls through to LOGO.
        // Renumbering any constant changes which icon existing callers get for that number.
        final int B_CONN_OMO = 29;
        final int B_CONN_CLK = 30;
        final int B_CONN = 31;

        final int B_PROG_OMO = 32;
        final int B_PROG_CLK = 33;
        final int B_PROG = 34;

        final int M_SAVE = 35;
        final int M_TOFILE = 36;
        final int M_REFRESH = 37;
        final int M_INFO = 38;
        final int M_CONNECT = 39;
        final int M_EXIT = 40;
        final int M_OPEN = 41;
        final int M_PRINT = 42;
        final int M_HELP = 43;
        final int M_HPRINT = 44;
        final int M_CONFIGURE = 45;
        final int M_VO = 46;
        final int M_SEND = 47;
        final int M_LOAD = 48;

        final int I_CONFIGURE = 49;
        final int I_INFO = 50;

        // Example: get(39) fails every earlier test and returns M_CONNECT at its own check, while
        // get(17) returns INFO, the icon read from the working directory.
        if (imgNbr == E_OBSRV_ON) return (MecoImage.E_OBSRV_ON);

        if (imgNbr == E_OBSRV_OFF) return (MecoImage.E_OBSRV_OFF);

        if (imgNbr == E_HISTO_ON) return (MecoImage.E_HISTO_ON);

        if (imgNbr == E_HISTO_OFF) return (MecoImage.E_HISTO_OFF);

        if (imgNbr == E_HISTORY) return (MecoImage.E_HISTORY);

        if (imgNbr == E_PRINT_ON) return (MecoImage.E_PRINT_ON);

        if (imgNbr == E_PRINT_OFF) return (MecoImage.E_PRINT_OFF);

        if (imgNbr == T_DYNAMIC) return (MecoImage.T_DYNAMIC);

        if (imgNbr == T_O_DYNAMIC) return (MecoImage.T_O_DYNAMIC);

        if (imgNbr == T_READ) return (MecoImage.T_READ);

        if (imgNbr == T_O_READ) return (MecoImage.T_O_READ);

        if (imgNbr == T_WRITE) return (MecoImage.T_WRITE);

        if (imgNbr == T_OPEN) return (MecoImage.T_OPEN);

        if (imgNbr == T_CLOSE) return (MecoImage.T_CLOSE);

        if (imgNbr == T_HOPEN) return (MecoImage.T_HOPEN);

        if (imgNbr == T_HCLOSE) return (MecoImage.T_HCLOSE);

        if (imgNbr == INFO) return (MecoImage.INFO);

        if (imgNbr == O_STOPPED) return (MecoImage.O_STOPPED);

        if (imgNbr == O_PAUSE) return (MecoImage.O_PAUSE);

        if (imgNbr == O_PLAY) return (MecoImage.O_PLAY);

        if (imgNbr == O_HISTORY) return (MecoImage.O_HISTORY);

        if (imgNbr == B_SIG_OMO) return (MecoImage.B_SIG_OMO);

        if (imgNbr == B_SIG_CLK) return (MecoImage.B_SIG_CLK);

        if (imgNbr == B_SIG) return (MecoImage.B_SIG);

        if (imgNbr == B_SEND_OMO) return (MecoImage.B_SEND_OMO);

        if (imgNbr == B_SEND_CLK) return (MecoImage.B_SEND_CLK);

        if (imgNbr == B_SEND) return (MecoImage.B_SEND);

        if (imgNbr == B_CONN_OMO) return (MecoImage.B_CONN_OMO);

        if (imgNbr == B_CONN_CLK) return (MecoImage.B_CONN_CLK);

        if (imgNbr == B_CONN) return (MecoImage.B_CONN);

        if (imgNbr == B_PROG_OMO) return (MecoImage.B_PROG_OMO);

        if (imgNbr == B_PROG_CLK) return (MecoImage.B_PROG_CLK);

        if (imgNbr == B_PROG) return (MecoImage.B_PROG);

        if (imgNbr == M_SAVE) return (MecoImage.M_SAVE);

        if (imgNbr == M_TOFILE) return (MecoImage.M_TOFILE);

        if (imgNbr == M_REFRESH) return (MecoImage.M_REFRESH);

        if (imgNbr == M_INFO) return (MecoImage.M_INFO);

        if (imgNbr == M_CONNECT) return (MecoImage.M_CONNECT);

        if (imgNbr == M_EXIT) return (MecoImage.M_EXIT);

        if (imgNbr == M_OPEN) return (MecoImage.M_OPEN);

        if (imgNbr == M_PRINT) return (MecoImage.M_PRINT);

        if (imgNbr == M_HELP) return (MecoImage.M_HELP);

        if (imgNbr == M_HPRINT) return (MecoImage.M_HPRINT);
        if (imgNbr == M_CONFIGURE) return (MecoImage.M_CONFIGURE);

        if (imgNbr == M_VO) return (MecoImage.M_VO);

        if (imgNbr == M_SEND) return (MecoImage.M_SEND);

        if (imgNbr == M_LOAD) return (MecoImage.M_LOAD);

        if (imgNbr == I_CONFIGURE) return (MecoImage.I_CONFIGURE);

        // The else binds only to this final test; every earlier match has already returned, so any
        // code reaching it other than 50 ends at LOGO.
        if (imgNbr == I_INFO) return (MecoImage.I_INFO);

        else return (MecoImage.LOGO);
    }

}
