/*
 * Holds integer codes for device kinds and for their states or events, mostly grouped under a base
 * constant per device. The numbers repeat across groups, for example 16 appears in the RX8210,
 * US485, TX8210, TX8212 and PC10 groups, so a code is only meaningful together with its device
 * kind.
 */
package pl.soltara.communication.protocol;

public class Devs {
	
	public static final int RST = 1;
	public static final int ON = 2;
	public static final int PROGRAM = 8;
	
	public static final int RX8210 = 1;
	public static final int RX8210_ALARM = 16;
	public static final int RX8210_HIGH = 32;
	public static final int RX8210_LOW = 64;
	public static final int RX8210_FORCED = 0;
	
	public static final int US485 = 2;
	public static final int US485_TRST = 16;
	public static final int US485_NOREPLY  = 17;
	public static final int US485_COMMERR = 18;
	public static final int US485_ADD2LIST = 19;	
	
	public static final int TX8210 = 0;
	public static final int TX8210_ERR = 16;
	public static final int TX8210_OK = 17;
	
	public static final int TX8212 = 4;
	public static final int TX8212_ERR = 16;
	public static final int TX8212_OK = 17;
	public static final int TX8212_PASS = 18;
	public static final int TX_8212_PC_ERROR = 19;
	public static final int TX_8212_PC_CLEAR_ERR = 20;
	public static final int TX8212_IN = 21;
	public static final int TX_8212_OUT = 22;
	
	public static final int TX8220 = 5;
	
	public static final int PC10 = 3;
	public static final int PC10_IN = 16;
	public static final int PC10_OUT = 17;
	public static final int PC10_PASS = 18;
	public static final int PC10_ERROR = 19;
	public static final int PC10_CLEAR_ERR = 20;
	
	
	/**
	 * 256, above the 0 to 255 range that every other constant here falls in.
	 */
	public static final int APP = 0x100;

	
}
