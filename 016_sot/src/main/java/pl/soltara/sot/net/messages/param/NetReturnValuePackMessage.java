/*
 * Batches up to CLUSTER_SIZE return-value messages into parallel arrays, one index per message, so
 * they travel as a single NetMessage. The no-argument constructor starts with empty arrays that
 * addNext fills in order. The other constructor takes arrays that are already filled. Readers use
 * getIter to learn how many slots were filled.
 */
package pl.soltara.sot.net.messages.param;

import pl.soltara.sot.net.messages.NetMessage;

public class NetReturnValuePackMessage extends NetMessage {

	
	public static final int CLUSTER_SIZE = 4;

	private String[] bus = new String[CLUSTER_SIZE];
	private short[] eaddr = new short[CLUSTER_SIZE];
	private short[] addr = new short[CLUSTER_SIZE];
	private boolean[] isFromVo = new boolean[CLUSTER_SIZE];
	/**
	 * Each slot starts as a zero-length array, not null.
	 */
	private byte[][] value = new byte[CLUSTER_SIZE][0];
	private int iter = 0;
	
	private static final long serialVersionUID = -5143658417221811071L;

	/**
	 * Konstruktor tworzący obiekt z "przelotowy"
	 */
	public NetReturnValuePackMessage() {
		
	}
	/**
	 * Konstruktor tworzący obiekt zawierający gotową "paczkę"
	 */
	public NetReturnValuePackMessage(String[] bus, short[] eaddr, short[] addr, boolean[] isFromVo, byte[][] value) {
		// The given arrays are kept as they are and iter stays 0, so a later addNext overwrites
		// from index 0; an array shorter than CLUSTER_SIZE makes that addNext throw
		// ArrayIndexOutOfBoundsException.
		this.bus = bus;
		this.eaddr = eaddr;
		this.addr = addr;
		this.isFromVo = isFromVo;
		this.value = value;
	}
	
	/**
	 * Copies one message into slot iter. Once four slots are used, further messages are dropped
	 * but iter still grows: five calls leave four slots filled and getIter returning 5.
	 */
	public void addNext(NetReturnValueMessage msg) {
		if(iter<CLUSTER_SIZE) {
			bus[iter] = msg.getBus();
			eaddr[iter] = msg.getEaddr();
			addr[iter] = msg.getAddr();
			isFromVo[iter] = msg.isFromVo();
			value[iter] = msg.getValue();		
		} 
		iter++;
	}

	public String[] getBus() {
		return bus;
	}


	public short[] getEaddr() {
		return eaddr;
	}


	public short[] getAddr() {
		return addr;
	}


	public boolean[] getIsFromVo() {
		return isFromVo;
	}


	public byte[][] getValue() {
		return value;
	}

	public int getIter() {
		return iter;
	}	
	
	

}
