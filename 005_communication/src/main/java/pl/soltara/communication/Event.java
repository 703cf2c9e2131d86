package pl.soltara.communication;

import pl.soltara.communication.exception.CommException;
import pl.soltara.communication.exception.ProjectCommException;
import pl.soltara.communication.protocol.Prot;
import pl.soltara.utils.UConvert;

/**
 * klasa reprezentująca zdarzenie wysłane z urządzenia
 */
public class Event
{
    private long time;
    private int code;
    private int eType;
    private short addr;
    private byte[] data;	//dodatkowe dane gdyby tego było potrzeba
    private boolean isNext;
    private boolean isNack = false;
    
    
    /**
     * tworzy zdarzenie z danych otrzymanych w ramce i.
     * uełnia pola klasy na podstawie danych przkazanych w tablicy przeslanej do konstruktora
     * @param eventData dane ramki zdarzenia
     * @throws CommException gdy nieprawidolwy format ramki
     */
    public Event(byte[] eventData) throws CommException
    {
    	// Five bytes is the shortest accepted frame, the size of a bare NAK reply.
    	if(eventData.length<5)
    	{
    		throw new ProjectCommException(4,null,eventData,0L);
    	}
    	
    	// A NAK frame carries no event fields, so time, address and code stay zero.
    	if(eventData[1]==Prot.NAK && eventData.length == 5)
    	{
    		isNack = true;
    	}
    	else if(eventData[1] != Prot.EVTF || eventData.length!=UConvert.ubyte(eventData[2])+5)
    	{
    		throw new ProjectCommException(4,null,eventData,0L);
    	}
    	else
    	{
    		time = UConvert.time3b(eventData[3],eventData[4],eventData[5]);
    		addr = (short)UConvert.ubyte(eventData[6]);
    		eType = UConvert.ubyte(eventData[7]);
    		// Byte 8 holds the code in its low seven bits and the next-event flag in its top bit;
    		// 0x85 gives code 5 with isNext true.
    		code = UConvert.ubyte((byte)(eventData[8]&0b01111111));
    		isNext = 1 == UConvert.ubyte((byte)((eventData[8]&0b10000000)>>7)) ? true : false;
    		
    		if(eventData.length > 11)
    		{
    			// Extra data starts at byte 9 and leaves out the last two bytes; a 13-byte frame
    			// yields two data bytes.
    			data = new byte[eventData.length-11];
    			System.arraycopy(eventData,9,data,0,data.length);
    		}
    	}
    }
    
    
	public short getAddr() {
		return addr;
	}

	public int getCode() {
		return code;
	}

	public byte[] getData() {
		return data;
	}

	public int getEType() {
		return eType;
	}

	public boolean isNack() {
		return isNack;
	}
	
	
	/**
	 * mówi czy w kolejce zdarzeń jest kolejne zdarzenie
	 */
	public boolean isNext()
	{
		return isNext;
	}


	public long getTime() {
		return time;
	}


	@Override
	public String toString()
	{
		String string = "";
		
		if(isNack)
		{
			string = "NAck ";
		}
		else
		{
			string = "Event from: "+addr+", type "+eType;
			string+="\nEvent time : "+time+" code: "+code;
		}
		
		if(this.data!=null)
		{
			string+="\n";
			
			for(byte b:data)
			{
				string+=Integer.toHexString(UConvert.ubyte(b))+" ";
			}
		}
		
		return string;
	}
	
	public String getEInfo()
	{
		String str = " id. "+code;
		
		if(this.data!=null)
		{
			str+=" d: ";
			
			for(byte b:data)
			{
				str+=Integer.toHexString(UConvert.ubyte(b))+" ";
			}
		}
		
		return str;
	}
}
