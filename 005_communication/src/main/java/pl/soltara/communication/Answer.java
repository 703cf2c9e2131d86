/*
 * Parses replies read from the serial bus into answer objects, one per device response.
 * createAnswer strips the reply's first byte and last two bytes, checks the REPQ header and the
 * declared length, then cuts the body into sub-answers and hands each to the private constructor.
 * The constructor reads the device address and status byte and sets the matching status flag; for
 * an EXR reply it also copies the payload into value. Any shape it rejects leaves isGood false,
 * and callers check that before using the other getters.
 */
package pl.soltara.communication;

import java.util.ArrayList;

import pl.soltara.communication.protocol.Prot;
import pl.soltara.utils.UConvert;

public class Answer {
	private short eAddr;
	/**
	 * Stays -1 unless an ExPRR reply carries a value address; isAddr reads it.
	 */
	private short addr=-1;
	private byte[] value; // wartosc
	private byte[] bytes;
	private boolean isAck=false;
	private boolean isNAck=false;
	private boolean isBusy=false;
	private boolean isDerr=false;
	private boolean isUqc=false;

	private boolean isGood = true;

	/**
	 * Expects data as [device address, status, ...]. A status reply must be exactly these two
	 * bytes; an EXR reply must be count+2 bytes long, with count taken from data[2]. Null or
	 * one-byte data marks the answer bad.
	 */
	private Answer(byte[] data){
		bytes = data;
		if(data == null || data.length<=1){
			isGood = false;
		}else{
			eAddr = (short)UConvert.ubyte(data[0]);
			if(data[1] == Prot.E_ACK){
				isAck = true;
				if(data.length != 2){
					isGood=false;
				}
			}else if(data[1] ==Prot.E_NACK){
				isNAck = true;
				if(data.length != 2){
					isGood=false;
				}
			}else if(data[1] ==Prot.E_DERR){
				isDerr = true;
				if(data.length != 2){
					isGood=false;
				}
			}else if(data[1] ==Prot.E_UQC){
				isUqc = true;
				if(data.length != 2){
					isGood=false;
				}
			}else if(data[1] ==Prot.E_BUSY){
				isBusy = true;
				if(data.length != 2){
					isGood=false;
				}
			}else if(data[1] ==Prot.EXR){
				int count = UConvert.ubyte(data[2]);
				if(data.length != count+2){
					isGood=false;
				}else{
					// The payload starts after byte 4 for ExMHR and ExMLR, and after the extra
					// address byte 5 for ExPRR; any other kind leaves value null.
					if(data[4] ==Prot.ExMHR || data[4] ==Prot.ExMLR ){
						value = new byte[data.length-5];
						System.arraycopy(data, 5, value, 0, value.length);
					}else if(data[4] ==Prot.ExPRR){
						addr = (short)UConvert.ubyte(data[5]);
						value = new byte[data.length-6];
						System.arraycopy(data, 6, value, 0, value.length);
					}

				}
			}
		}
	}

	/**
	 * Creates an answer already marked bad, with no address or value parsed.
	 */
	public Answer(){
		isGood = false;
	}

	public short getAddr(){
		return addr;
	}

	public short getEAddr(){
		return eAddr;
	}

	public boolean isAck(){
		return isAck;
	}

	public boolean isGood(){
		return isGood;
	}

	public byte[] getValue(){
		return value;
	}

	/**
	 * Drops raw[0] and the trailing two bytes, so frame must start with REPQ and a size byte, and
	 * size+2 must equal the frame length; otherwise a single bad answer is returned.
	 */
	public static Answer[] createAnswer(byte[] raw){
		byte[] temp = new byte[raw.length-3];
		System.arraycopy(raw, 1, temp, 0, temp.length);
		byte[] frame = temp;
		ArrayList<Answer> array = new ArrayList<Answer>();
		if(frame == null || frame[0] != Prot.REPQ || UConvert.ubyte(frame[1])==frame.length+3 || UConvert.ubyte(frame[1])<3){
			Answer[] ans = {new Answer(null)};
			return ans;
		}
		// Each sub-answer begins with a zero byte, then the device address and status. A status
		// reply takes 3 bytes; any other takes count+3, with count at the fourth byte. Example:
		// frame [REPQ, 3, 0, 5, E_ACK] gives one ACK answer for device 5 and ends with pos 5.
		int pos = 2;
		int size = UConvert.ubyte(frame[1]);
		if(size+2 != frame.length){
			Answer[] ans = {new Answer(null)};
			return ans;
		}
		while(pos<frame.length-2){
			// A nonzero lead byte yields a bad answer, and the scan moves one byte on to resync.
			if(UConvert.ubyte(frame[pos])!=0){
				array.add(new Answer(null)); pos++; continue;
			}
			
			byte ch = frame[pos+2];
			if(ch==Prot.E_ACK || ch==Prot.E_NACK || ch==Prot.E_BUSY || ch==Prot.E_DERR || ch==Prot.E_UQC){
				byte[] buf = new byte[2];
				if(frame.length<pos+1+buf.length){
					array.add(new Answer(null)); 
					break;
				}
				System.arraycopy(frame, pos+1, buf, 0, buf.length);
				array.add(new Answer(buf));
				pos+=3;
			}else{
				int count = UConvert.ubyte(frame[pos+3]);
				if(count<0){array.add(new Answer(null)); 
					break;
				}
				byte[] buf = new byte[count+2];
				if(frame.length<pos+1+buf.length){
					array.add(new Answer(null)); 
					break;
				}
				System.arraycopy(frame, pos+1, buf, 0, buf.length);
				array.add(new Answer(buf));
				pos+=count+3;
			}
		}
  Answer[] answers = array.toArray(new Answer[0]);
  
  return answers;
	}

	public boolean isBusy() {
	  return isBusy;
	}

	public boolean isNAck() {
	  return isNAck;
	}

	public boolean isDerr() {
	  return isDerr;
	}

	public boolean isUqc() {
	  return isUqc;
	}

	public byte[] getBytes() {
	  return bytes;
	}

	/**
	 * An address of 0 counts as absent, as does the default -1.
	 */
	public boolean isAddr() {
		if(addr>0){
			return true;
		}
		return false;
	}
}
