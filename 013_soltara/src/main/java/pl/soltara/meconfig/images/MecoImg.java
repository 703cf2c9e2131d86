/*
 * Abstract catalogue of icons addressed by integer index: a subclass supplies get, and callers
 * pass one of the constants below, as PrintDialog does with M_PRINT and M_HPRINT for its window
 * icon. The constants are grouped by prefix and run from 0x00 to 0x34.
 */
package pl.soltara.meconfig.images;

import javax.swing.ImageIcon;

public abstract class MecoImg {
	
	/**
	 * Returns the icon stored for index; which icons exist and what an unknown index yields are
	 * left to the subclass.
	 */
	public abstract ImageIcon get(int index);
	
	/**
	 * Each constant is an index for get, not an icon, so two constants must not share a value or
	 * they would fetch the same image.
	 */
	public static final int LOGO = 0x00;
	public static final int E_OBSRV_ON = 0x01;
	public static final int E_OBSRV_OFF = 0x02;
	public static final int E_HISTO_ON = 0x03;
	public static final int E_HISTO_OFF = 0x04;
	public static final int E_HISTORY = 0x05;
	public static final int E_PRINT_ON = 0x06;
	public static final int E_PRINT_OFF = 0x07;
	
	public static final int T_DYNAMIC = 0x08;
	public static final int T_O_DYNAMIC = 0x09;
	public static final int T_READ = 0x0A;
	public static final int T_O_READ = 0x0B;
	public static final int T_WRITE = 0x0C;
	
	public static final int T_OPEN = 0x0D;
	public static final int T_CLOSE = 0x0E;
	public static final int T_HOPEN = 0x0F;
	public static final int T_HCLOSE = 0x10;
	
	public static final int INFO = 0x11;
	
	public static final int O_STOPPED = 0x12;
	public static final int O_PAUSE = 0x13;
	public static final int O_PLAY = 0x14;
	public static final int O_HISTORY = 0x15;
	
	public static final int B_SIG_OMO = 0x16;
	public static final int B_SIG_CLK = 0x17;
	public static final int B_SIG = 0x18;
	public static final int B_SEND_OMO = 0x19;
	public static final int B_SEND_CLK = 0x1A;
	public static final int B_SEND = 0x1B;
	
	public static final int B_CONN_OMO = 0x1D;
	public static final int B_CONN_CLK = 0x1E;
	public static final int B_CONN = 0x1F;
	
	public static final int B_PROG_OMO = 0x20;
	public static final int B_PROG_CLK = 0x21;
	public static final int B_PROG = 0x22;
	
	public static final int M_SAVE = 0x23;
	public static final int M_TOFILE = 0x24;
	public static final int M_REFRESH = 0x25;
	public static final int M_INFO = 0x26;
	public static final int M_CONNECT = 0x27;
	public static final int M_EXIT = 0x28;
	public static final int M_OPEN = 0x29;
	public static final int M_PRINT = 0x2A;
	public static final int M_HELP = 0x2B;
	public static final int M_HPRINT = 0x2C;
	public static final int M_CONFIGURE = 0x2D;
	public static final int M_VO = 0x2E;
	public static final int M_SEND = 0x2F;
	public static final int M_LOAD = 0x30;
	
	public static final int I_CONFIGURE = 0x31;
	public static final int I_INFO = 0x32;
	
	/**
	 * These two continue the numbering after I_INFO, so a new constant should take 0x35 or higher
	 * to avoid reusing an index.
	 */
	public static final int O_RECORD = 0x33;
	public static final int M_SOUND = 0x34;
	
}
