package pl.soltara.sot.client.comm;

import java.util.LinkedList;

import pl.soltara.communication.Communication;
import pl.soltara.communication.bus.AbstractBus;
import pl.soltara.communication.bus.BusSupervisor;
import pl.soltara.communication.exception.CommException;
import pl.soltara.sot.client.gui.DevListGUI;
import pl.soltara.sot.net.messages.NetMessage;
import pl.soltara.sot.net.messages.bus.NetBusHeadersMessage;
import pl.soltara.sot.net.messages.bus.NetMenuMessage;
import pl.soltara.sot.net.messages.bus.NetProgrammingProgressMessage;
import pl.soltara.sot.net.messages.param.NetReturnValueMessage;

/**
 * Klasa Magistrali działająca na urządzeniach klienckich
 * Rozbudowuje standardową klasę Magistrali AbstractBus
 *
 * @param <D> Urządzenia działające na kliencie
 */
public abstract class ClientBus<D extends ClientDev> extends AbstractBus<D> {
	/** Obsługa markery GUI */
	private DevListGUI guiSupervisor;
	/** Komunikator */
	private ClientComm<?> supervisor;
	
	/**
	 * Konstruktor domyślny
	 * 
	 * @param guiSupervisor Klasa obsługująca grafikę
	 * @param busSupervisor Komunikator
	 * @param comm Komponent komunikacji
	 */
	public ClientBus(DevListGUI guiSupervisor, ClientComm<? extends ClientBus<D>> busSupervisor, Communication comm) {
		super((BusSupervisor) busSupervisor,comm);
		this.supervisor = busSupervisor;
		this.guiSupervisor = guiSupervisor;
	}
	
	/*
	 * (non-Javadoc)
	 * @see pl.soltara.communication.bus.AbstractBus#createDev(short, java.lang.String)
	 */
	@Override
	protected D createDev(short addr, String header) {
		return createDevice(addr,header);
	}
	
	/**
	 * Utworzenie urządzenia
	 * 
	 * @param addr Adres Elektroniczny
	 * @param header Nagłówek sprzętowy
	 * @return Nowe, przygotowane do pracy urządzenie
	 */
	protected abstract D createDevice(short addr, String header);
	
	/*
	 * (non-Javadoc)
	 * @see pl.soltara.communication.bus.AbstractBus#deviceRemoved(pl.soltara.communication.dev.Dev)
	 */
	@Override
	protected void deviceRemoved(D dev) {
		guiSupervisor.remDev(dev);
		supervisor.report(getHeaders());
	}

	/**
	 * Dodatkowa praca magistrali - domyślnie nic nie robi
	 */
	protected void doExtraJob() throws Exception {
		
	}

	/*
	 * (non-Javadoc)
	 * @see pl.soltara.communication.bus.AbstractBus#newDeviceFound(pl.soltara.communication.dev.Dev)
	 */
	@Override
	protected void newDeviceFound(D dev) {
		guiSupervisor.addDev(dev);
		supervisor.report(getHeaders());
	}

	/**
	 * Zakończenie pracy - domyślnie nic nie robi
	 */
	protected void onFinish() {
		
	}

	/*
	 * (non-Javadoc)
	 * @see pl.soltara.communication.bus.AbstractBus#programmingCancelled(pl.soltara.communication.dev.Dev)
	 */
	@Override
	protected void programmingCancelled(D dev) {
		supervisor.report(new NetProgrammingProgressMessage(getBusID(), dev.getEAddr(), (byte)-1));
	}

	/*
	 * (non-Javadoc)
	 * @see pl.soltara.communication.bus.AbstractBus#programmingEnded(pl.soltara.communication.dev.Dev)
	 */
	@Override
	protected void programmingEnded(D dev) {
		supervisor.report(new NetProgrammingProgressMessage(getBusID(), dev.getEAddr(), (byte)101));
	}

	/*
	 * (non-Javadoc)
	 * @see pl.soltara.communication.bus.AbstractBus#programmingError(pl.soltara.communication.dev.Dev, int, pl.soltara.communication.exception.CommException)
	 */
	@Override
	protected void programmingError(D dev, int err, CommException e) {
		supervisor.report(new NetProgrammingProgressMessage(getBusID(), dev.getEAddr(), (byte)err, (e!=null) ? e.getType() : -1));
	}

	/*
	 * (non-Javadoc)
	 * @see pl.soltara.communication.bus.AbstractBus#programmingProgress(pl.soltara.communication.dev.Dev, int)
	 */
	@Override
	protected void programmingProgress(D dev, int progress) {
		supervisor.report(new NetProgrammingProgressMessage(getBusID(), dev.getEAddr(), (byte)progress));
	}

	/*
	 * (non-Javadoc)
	 * @see pl.soltara.communication.bus.AbstractBus#programmingStarted(pl.soltara.communication.dev.Dev)
	 */
	@Override
	protected void programmingStarted(D dev) {

	}
	
	/**
	 * Usunięcie wszystkich urządzeń - informuje serwer i GUI
	 */
	protected void removeAllDevs() {
		supervisor.report(getHeaders());
		guiSupervisor.remAllDev(getBusID());
	}
	
	/**
	 * Zwraca wiadomość z listą nagłówków wszystkich urządzeń podłączonych do tej Magistrali
	 * 
	 * @return Lista nagłówków urządzeń
	 */
	public NetBusHeadersMessage getHeaders(){
		LinkedList<String> headers = new LinkedList<String>();
		short[] addrs = new short[devs.size()];
		int i = 0;
		for(ClientDev dev : devs.values()) {
			headers.add(dev.getHeader());
			addrs[i++] = dev.getEAddr();
		}
		return new NetBusHeadersMessage(getBusID(), headers, addrs);
	}

	/**
	 * Zwraca wiadomość z Menu danego sprzętu
	 * 
	 * @param dev Urządzenie sprzętowe
	 * @return Menu
	 */
	public NetMenuMessage getMenu(D dev){
		if( dev!=null && dev.isComplete() ){
			return new NetMenuMessage(getBusID(),dev.getEAddr(),dev.getHeader(),dev.getRawMenu());
		}
		return null;
	}
	
	/**
	 * Metoda pozwalająca urządzeniom na przesyłanie wiadomości do Supervisora
	 * 
	 * @param msg Wiadomość
	 */
	public void report(NetMessage msg){
		supervisor.report(msg);
	}

	/**
	 * Wysyła informacje o Menu wszystkich urządzeń
	 * Przeznaczone do wywołania podczas startu
	 */
	public void sendAllMenus() {
		Iterable<D> devices = this.devs.values();
			for(D dev : devices) {
				NetMenuMessage msg = getMenu(dev);
				if( msg != null) {
					supervisor.report( msg );
				}
			}
	}

	/**
	 * Dodanie elementu cyklicznie monitorowanego do urządzenia
	 * 
	 * @param eaddr Adres elektroniczny urządzenia
	 * @param addr Adres w obrębie urządzenia
	 * @param isFromVo Czy element z listy zmiennych lokalnych
	 */
	public void addRefresh(short eaddr, short addr, boolean isFromVo) {
		ClientDev dev = devs.get(eaddr);
		if( dev != null)
			devs.get(eaddr).addRefresh(addr, isFromVo);
	}

	/**
	 * Usunięcie elementu cyklicznie monitorowanego z urządzenia
	 * 
	 * @param eaddr Adres elektroniczny urządzenia
	 * @param addr Adres w obrębie urządzenia
	 * @param isFromVo Czy element z listy zmiennych lokalnych
	 */
	public void removeRefresh(short eaddr, short addr, boolean isFromVo) {
		ClientDev dev = devs.get(eaddr);
		if( dev != null)
			devs.get(eaddr).removeRefresh(addr, isFromVo);
	}
	
	/*
	 * (non-Javadoc)
	 * @see pl.soltara.communication.bus.AbstractBus#setMode(byte)
	 */
	@Override
	public void setMode(byte mode) {
		super.setMode(mode);
		if( mode!=1 ) {
			for(D dev : devs.values()) {
				dev.removeAllRehresh();
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see pl.soltara.communication.bus.AbstractBus#getValue(short, short, boolean)
	 */
	@Override
	public byte[] getValue(short eaddr, short addr, boolean isFromVo) {
		byte[] data = super.getValue(eaddr, addr, isFromVo);
		if( data != null)
			supervisor.report(new NetReturnValueMessage(getBusID(), eaddr, addr, data));
		return data;
	}
}
