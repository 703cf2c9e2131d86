/*
 * One oscilloscope channel of an MDev at a fixed address. It passes sample bytes from the device
 * to an attached VO view and can freeze them. When the channel is not held and a view is attached,
 * it registers with the device for periodic refresh. Holding unregisters it and keeps a snapshot,
 * which startRefresh and forcedRefresh then return instead of live data. The hold4ever flag is
 * never cleared by unHold, so that path keeps the channel treated as held.
 */
package pl.soltara.meconfig.utils;

import java.util.NoSuchElementException;
import java.util.Random;
import java.util.StringTokenizer;

import pl.soltara.communication.Communicable;
import pl.soltara.communication.dev.Dev;
import pl.soltara.meconfig.components.VO;
import pl.soltara.meconfig.dev.MDev;

public class Oscilloscope implements Communicable{
	
	private VO vo;
	private String name;
	private byte[] data;
	private short addr;
	private boolean ishold;
	private byte[] hold;
	private boolean isHistory, ishold4ever;
	private MDev dev;
	
	//konstruktory
	public Oscilloscope(MDev dev, String name, short addr, boolean isHistory){
		this.dev = dev;
		this.addr = addr;
		this.name = name;
		// History channels start held with no snapshot until hold() or receive() fills one.
		ishold = isHistory;
		this.isHistory = isHistory;
		hold = null;
	}
	
	public boolean isHold(){
		return ishold;
	}
	
	public void hold4ever(String hold) throws NoSuchElementException, NumberFormatException{
		// The flag is set before parsing, so it stays true even if parsing throws.
		ishold4ever = true;
		StringTokenizer arr = new StringTokenizer(hold, ",");
		// For example, "1,-2,3" gives {1,-2,3}. Fewer than two tokens throws
		// NoSuchElementException, and a token outside -128..127 fails Byte parsing.
		byte[] array = new byte[arr.countTokens()];
		String token;
		int i = 0;
		if(array.length < 2) throw new NoSuchElementException();
		while(arr.hasMoreTokens()){
			token = arr.nextToken();
			array[i] = new Byte(token);
			i++;
		}
		hold(array);
	}
	
	public boolean isHold4ever(){
		return ishold4ever;
	}
	
	public void hold(){
		// The snapshot comes from a forced read of this channel's address on the device.
		hold(dev.forcedRefresh(addr));
	}
	//zatrzymuje wyœwietlanie danych oscyloskopu
	public void hold(byte[] array){
		dev.stopRefreshVo(this);
		if(array == null) { //no data: fill with random bytes
			Random random = new Random();
			array = new byte[128];
			random.nextBytes(array);
		}
		hold = array;
		ishold = true;
	}
	//wznawia wyœwietlanie danych
	public void unHold(){
		hold = null;
		ishold = false;
		// Re-registers for refresh only while a view is attached.
		if(vo != null)
			dev.setRefreshVo(this);
	}
	//zwraca przetrzymane dane oscyloskopu
	public byte[] getHold(){
		if(ishold || ishold4ever)
			return hold;
		return null;
	}
	//odczyt adresu oscyloskopu
	public short getAddr(){
		return addr;
	}
	//odczyt nazwy oscyloskopu
	public String getName(){
		return name;
	}
	
	public boolean isHistory(){return isHistory;}

	public void receive(byte[] data) {
		this.data = data;
		if(ishold || ishold4ever)
			hold = data;
		if(vo != null)
			vo.receive(data);
	}

	public Dev getDevice() {
		return dev;
	}

	public byte[] getBytes() {
		return data;
	}
	
	public String getDevName(){
		return dev.getName();
	}

	public void stopRefresh() {
		vo = null;
		dev.stopRefreshVo(this);
	}

	public void startRefresh(VO vo) {
		this.vo = vo;
		// A held channel gives the new view its snapshot once and does not register for refresh.
		if(ishold || ishold4ever)
			vo.receive(hold);
		else 
			dev.setRefreshVo(this);	
	}

	public byte[] forcedRefresh() {
		// A held channel returns the stored snapshot array itself, not a copy.
		if(ishold || ishold4ever)
			return hold;
		data = dev.forcedRefreshVo(addr);
		if(vo != null)
			vo.receive(data);
		// The clone keeps callers from changing the array that was just given to the view and
		// stored in data.
		return data.clone();
	}

}
