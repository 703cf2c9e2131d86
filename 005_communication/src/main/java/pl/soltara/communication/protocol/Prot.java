/*
 * Builds the byte frames sent to devices and computes a checksum over bytes. Most frames share one
 * layout: target address byte, EXQ, a length byte, a CONV or TERM selector, a subcommand, then an
 * optional address and payload; getTime and getEvent instead begin with their own command byte.
 * Many constants reuse the same value across groups, for example 0x01 backs EVTQ, ExMHQ, CONV and
 * ExFUQ, so a byte can only be read by its position in the frame.
 */
package pl.soltara.communication.protocol;

import pl.soltara.utils.UConvert;

public class Prot {
	public static final byte NAK = UConvert.cubyte(0x80)[0];
	public static final byte TRET = UConvert.cubyte(0x81)[0];
	public static final byte REPQ = UConvert.cubyte(0x82)[0];
	public static final byte EVTF = UConvert.cubyte(0x83)[0];
	public static final byte DLR = UConvert.cubyte(0x84)[0];
	public static final byte BUSY = UConvert.cubyte(0x85)[0];
	
	public static final byte EVTQ = UConvert.cubyte(0x01)[0];
	public static final byte TREQ = UConvert.cubyte(0x02)[0];
	public static final byte QFR = UConvert.cubyte(3)[0];
	public static final byte DLQ = UConvert.cubyte(4)[0];
	public static final byte RSR = UConvert.cubyte(5)[0];
	public static final byte EXQ = UConvert.cubyte(0x44)[0];
	public static final byte EXR = UConvert.cubyte(0xC6)[0];
	
	public static final byte E_ACK = UConvert.cubyte(0x80)[0];
	public static final byte E_NACK = UConvert.cubyte(0x81)[0];
	public static final byte E_DERR = UConvert.cubyte(0x82)[0];
	public static final byte E_UQC = UConvert.cubyte(0x83)[0];
	public static final byte E_BUSY = UConvert.cubyte(0x84)[0];

	public static final byte ExMHQ = UConvert.cubyte(0x01)[0];
	public static final byte ExMLQ = UConvert.cubyte(0x02)[0];
	public static final byte ExMLP = UConvert.cubyte(0x03)[0];
	public static final byte ExPRQ = UConvert.cubyte(0x04)[0];
	public static final byte ExPRS = UConvert.cubyte(0x05)[0];
	public static final byte ExSID = UConvert.cubyte(0x06)[0];
	
	public static final byte ExMHR = UConvert.cubyte(0x81)[0];
	public static final byte ExMLR = UConvert.cubyte(0x82)[0];
	public static final byte ExPRR = UConvert.cubyte(0x83)[0];
	
	public static final byte CONV = UConvert.cubyte(0x01)[0];
	public static final byte TERM = UConvert.cubyte(0x02)[0];
	
	public static final byte ExFUQ = UConvert.cubyte(0x01)[0];
	public static final byte ExFUL = UConvert.cubyte(0x02)[0];
	
	public static byte[] createSaveOrder(short eaddr, short addr, byte[] value) {
		// The length byte counts everything from itself to the end, which is the total size minus
		// two; a 2-byte value gives an 8-byte frame with length 6. value must be non-null.
		byte ord[] = new byte[6+value.length];
		ord[0] = UConvert.cubyte(eaddr)[0];
		ord[1] = Prot.EXQ;
		ord[2] = UConvert.cubyte(value.length+4)[0];
		ord[3] = Prot.CONV;
		ord[4] = Prot.ExPRS;
		ord[5] = UConvert.cubyte(addr)[0];		
		System.arraycopy(value, 0, ord, 6, value.length);
		
		return ord;
	}	
	
	public static byte[] createRefreshOrder(short eaddr, short addr) {
		// Same layout as a save frame with no payload, so the length byte is 4 for a 6-byte frame.
		byte ord[] = new byte[6];
		ord[0] = UConvert.cubyte(eaddr)[0];
		ord[1] = Prot.EXQ;
		ord[2] = UConvert.cubyte(4)[0];
		ord[3] = Prot.CONV;
		ord[4] = Prot.ExPRQ;
		ord[5] = UConvert.cubyte(addr)[0];
		
		return ord;
	}
	
	public static byte[] getHeader(short eaddr) {	
		// getHeader, nextLine, repeatLine and signal differ only in the subcommand in the last
		// byte; with no address byte their length byte is 3.
		byte ord[] = new byte[5];
		ord[0] = UConvert.cubyte(eaddr)[0];
		ord[1] = Prot.EXQ;
		ord[2] = UConvert.cubyte(3)[0];
		ord[3] = Prot.CONV;
		ord[4] = Prot.ExMHQ;
		
		return ord;
	}
	
	public static byte[] nextLine(short eaddr) {
		byte ord[] = new byte[5];
		ord[0] = UConvert.cubyte(eaddr)[0];
		ord[1] = Prot.EXQ;
		ord[2] = UConvert.cubyte(3)[0];
		ord[3] = Prot.CONV;
		ord[4] = Prot.ExMLQ;
		
		return ord;
	}

	public static byte[] repeatLine(short eaddr) {
		byte ord[] = new byte[5];
		ord[0] = UConvert.cubyte(eaddr)[0];
		ord[1] = Prot.EXQ;
		ord[2] = UConvert.cubyte(3)[0];
		ord[3] = Prot.CONV;
		ord[4] = Prot.ExMLP;
		
		return ord;
		
	}
	
	public static byte[] signal(short eaddr) {
		byte ord[] = new byte[5];
		ord[0] = UConvert.cubyte(eaddr)[0];
		ord[1] = Prot.EXQ;
		ord[2] = UConvert.cubyte(3)[0];
		ord[3] = Prot.CONV;
		ord[4] = Prot.ExSID;
		
		return ord;
		
	}
	
	
	// CRC-16 with reflected polynomial 0xA001, initial value 0xFFFF
	public static int crc(byte[] data) {
		// For empty input the loop is skipped and 0xFFFF is returned unchanged.
		int i, crc = 0xFFFF;
		for(byte b: data) {
			crc ^= UConvert.ubyte(b);
			
			for(i = 0; i < 8; i++)
				if(((crc & 0x001) != 0))
					crc = (crc >> 1) ^ 0xA001;
				else
					crc >>= 1;
		}
		return crc;
	}
		
	public static byte[] sendProgLine(short eaddr, byte[] data) {
		
		// Uses TERM instead of CONV and has no address byte, so the payload starts at index 5 and
		// the length byte is 3 plus the payload size.
		byte ord[] = new byte[5+data.length];
		ord[0] = UConvert.cubyte(eaddr)[0];	
		ord[1] = Prot.EXQ;
		ord[2] = UConvert.cubyte(3+data.length)[0];
		ord[3] = Prot.TERM;
		ord[4] = Prot.ExFUL;
		System.arraycopy(data, 0, ord, 5, data.length);
		
		
		return ord;
	}
	
	public static byte[] startProg(short eaddr){
		byte ord[] = new byte[5];
		ord[0] = UConvert.cubyte(eaddr)[0];
		ord[1] = Prot.EXQ;
		ord[2] = UConvert.cubyte(3)[0];
		ord[3] = Prot.TERM;
		ord[4] = Prot.ExFUQ;	
		
		return ord;
	}

	public static byte[] getTime() {
		// Three bytes are allocated but only the first two are set, so the last one keeps the
		// array default of zero, as in getEvent.
		byte ord[] = new byte[3];
		ord[0] = Prot.TREQ;
		ord[1] = UConvert.cubyte(0)[0];

				
		return ord;
	}
	public static byte[] getEvent() {
		byte ord[] = new byte[3];
		ord[0] = Prot.EVTQ;
		ord[1] = UConvert.cubyte(0)[0];
		
		return ord;
	}
	
}
