package pl.soltara.sot.client.comm;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

import pl.soltara.communication.bus.BusSupervisor;
import pl.soltara.communication.exception.CommException;
import pl.soltara.sot.client.Sup2ClientComm;
import pl.soltara.sot.client.gui.DevListGUI;
import pl.soltara.sot.net.messages.MessageEndpoint;
import pl.soltara.sot.net.messages.MessageSender;
import pl.soltara.sot.net.messages.NetMessage;
import pl.soltara.sot.net.messages.bus.CommExceptionMessage;
import pl.soltara.sot.net.messages.bus.NetProgramMessage;
import pl.soltara.sot.net.messages.bus.NetProgrammingProgressMessage;
import pl.soltara.sot.net.messages.param.NetAddRefreshMessage;
import pl.soltara.sot.net.messages.param.NetGetValueMessage;
import pl.soltara.sot.net.messages.param.NetRemRefreshMessage;
import pl.soltara.sot.net.messages.param.NetReturnValueMessage;
import pl.soltara.sot.net.messages.param.NetReturnValuePackMessage;
import pl.soltara.sot.net.messages.param.NetSetValueMessage;
import pl.soltara.utils.StringUtils;

/**
 * Klasa obsługująca działanie klienta komunikacyjnego
 * 
 * @param <B> Magistrala pracująca na komunikatorze
 */
public abstract class ClientComm<B extends ClientBus<?>> extends BusSupervisor<B> implements MessageEndpoint {
	/** Obsługa markerów GUI */
	protected DevListGUI guiSupervisor;
	/** Operator przesyłający wiadomości do serwera */
	private MessageSender support;
	/** Obiekt buforujący wiadomości */
	private ClientComm<B>.BufferQueue queue;
	
	/**
	 * Konstruktor domyślny
	 * 
	 * @param guiSupervisor Obsługa GUI
	 */
	public ClientComm(DevListGUI guiSupervisor) {
		super();
		this.guiSupervisor = guiSupervisor;
	}

	/*
	 * (non-Javadoc)
	 * @see pl.soltara.sot.net.messages.MessageEndpoint#setSender(pl.soltara.sot.net.messages.MessageSender)
	 */
	@Override
	public synchronized void setSender(MessageSender support) {
		// A non-null sender restarts the bus state and starts a fresh response queue. A null
		// sender changes only the field.
		this.support = support;
		if( this.support != null) {
			connectionEstablished();
			System.out.println("STARTING QUEUE");
			if( queue != null) {
				// The previous thread stops at its next loop check, and the entries it still
				// buffers are not sent.
				queue.notEnd = false;
				queue = null;
			}
			queue = new BufferQueue();
			queue.start();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see pl.soltara.communication.bus.BusSupervisor#onErrorClosed(pl.soltara.communication.bus.AbstractBus, pl.soltara.communication.exception.CommException)
	 */
	@Override
	protected void onErrorClosed(B bus, CommException e) {
		// Zamiana typu wyjątku na kod błędu przesyłany do serwera
		byte error = 0;
		// Exception types 5, 6 and 14 map to codes 1, 2 and 3. Every other type is sent as 0.
		if( e.getType()==5)
			error = 1;
		else if( e.getType()==6)
			error = 2;
		else if( e.getType()==14)
			error = 3;
		
		report(new CommExceptionMessage(error, bus.getBusID()));
	}
	
	/**
	 * Wywoływana w momencie ustanowienia połączenia z serwerem
	 * Resetuje stan wszystkich magistral i wysyła informacj o nich na serwer
	 */
	protected void connectionEstablished(){
		// Mode 0 also clears refresh items (see ClientBus.setMode). Headers go out before menus,
		// so the server knows the devices first.
		for(B bus : comms.values()) {
			bus.setMode((byte)0);
			bus.resetErrCount();
			report(bus.getHeaders());
			bus.sendAllMenus();
		}
	}
	
	/**
	 * Wyloguj
	 * Reset stanu i stop wysyłania
	 */
	public void logedOut(){
		logedOut((byte)0);
	}
	
	/**
	 * Wylogowanie ze wskazaniem błędu
	 * 
	 * @param mode Tryb do uaktywnienia po wylogowaniu
	 */
	protected void logedOut(byte mode){
		// Clearing the sender first makes report() drop messages from here on.
		support = null;
		System.out.println("STOPPING QUEUE");
		if( queue != null) {
			queue.notEnd = false;
		}
		queue = null;
		for(B bus : comms.values()) {
			// Any mode other than 1 also clears the buses' refresh items.
			bus.setMode(mode);
			bus.resetErrCount();
		}
	}

	/**
	 * Ustawia tryb pracy magistrali - wywoływana przez komunikator
	 * 
	 * @param busID Identyfikator danej magistrali
	 * @param mode Numer trybu pracy
	 */
	public void setBusMode(String busID, byte mode) {
		B bus = comms.get(busID);
		if( bus != null)
			bus.setMode(mode);
	}

	/**
	 * Dodanie elementu do listy notyfikacji - wywoływana przez komunikator
	 * 
	 * @param msg Wiadomość zawierająca informacje o nowym elemencie cyklicznie monitorowanym
	 */
	public void addRefresher(NetAddRefreshMessage msg) {
		B bus = comms.get(msg.getBus());
		if( bus != null) {
			bus.addRefresh(msg.getEaddr(), msg.getAddr(), msg.isFromVo());
		}
	}

	/**
	 * Usunięcie elementu z listy notyfikacji - wywoływana przez komunikator
	 * 
	 * @param msg Wiadomość zawierająca informacje o usuwanym elemencie cyklicznie monitorowanym
	 */
	public void removeRefresher(NetRemRefreshMessage msg) {
		if( comms.containsKey(msg.getBus()) )
			comms.get(msg.getBus()).removeRefresh(msg.getEaddr(), msg.getAddr(), msg.isFromVo());
	}

	/**
	 * Pobranie wartości elementu - wywoływana przez komunikator
	 * 
	 * @param msg Wiadomość z żądaniem elementu
	 */
	public void getValue(NetGetValueMessage msg){
		getValue(msg.getBus(),msg.getEaddr(),msg.getAddr(),msg.isFromVo());
	}
	
	/**
	 * Pobranie wartości elementu - wywoływana przez komunikator
	 * 
	 * @param busID Identyfikator danej magistrali
	 * @param eAddr Adres elektroniczny urządzenia
	 * @param addr Adres w obrębie urządzenia
	 * @param isFromVo Czy element z listy zmiennych lokalnych
	 */
	private void getValue(String busID,short eAddr,short addr,boolean isFromVo){
		B bus = comms.get(busID);
		if( bus != null )
			bus.getValue(eAddr,addr,isFromVo);
	}

	/**
	 * Ustawienie wartości elementu - wywoływana przez komunikator
	 * 
	 * @param msg Wiadomość
	 */
	public void setValue(NetSetValueMessage msg){
		B bus = comms.get(msg.getBus());
		if( bus != null )
			bus.setValue(msg.getEaddr(),msg.getAddr(),msg.getValue());
	}

	/**
	 * Wejście w tryb programowania
	 * 
	 * @param msg Wiadomość z potrzebnymi flagami
	 */
	public void startProgramming(NetProgramMessage msg) {
		try {
			// The checksum is optional. When present it must equal the hex string of the program,
			// otherwise -25 is reported and no bus is touched.
			if( msg.getChecksum() != null && !StringUtils.getHexString(msg.getProgram()).equals(msg.getChecksum()) ) {
				if( support != null)
					support.put(new NetProgrammingProgressMessage(msg.getBusID(), msg.getEAddr(), (byte)-25), true);
			} else {
				B bus = comms.get(msg.getBusID());
				if( bus != null) {
					// The target bus enters mode 2 and every other bus mode 3 while programming
					// runs.
					if( bus.getMode() != 2)
						bus.setMode((byte)2);
					for(B buss : comms.values()) {
						if( !bus.equals(buss))
							buss.setMode((byte)3);
					}
					// Gives other threads a chance to act on the mode changes before programming
					// starts.
					Thread.yield();
					bus.startProgramming(msg.getEAddr(),msg.getProgram());
				} else {
					// An unknown bus ID is reported as -30.
					if( support != null)
						support.put(new NetProgrammingProgressMessage(msg.getBusID(), msg.getEAddr(), (byte)-30), true);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Anulowanie programowania
	 * 
	 * @param busID Identyfikator magistrali
	 * @param eAddr Adress elektroniczny urządzenia
	 */
	public void cancelProgramming(String busID, short eAddr){
		// After cancelling, the other buses go back to mode 0. Nothing is restored for an unknown
		// bus.
		B bus = comms.get(busID);
		if( bus != null){
			bus.cancelProgramming(eAddr);
		}
		Thread.yield();
		if( bus != null)
			programmingEnded(bus);
	}

	/**
	 * Zakończenie programowania
	 * 
	 * @param bus Magistrala, na której odbywa się programowanie
	 */
	public void programmingEnded(B bus){
		// The given bus keeps its mode. It must not be null.
		for(B buss : comms.values()) {
			if( !bus.equals(buss))
				buss.setMode((byte)0);
		}
	}
	
	/**
	 * Żądanie akcji sygnalizacyjnej
	 * 
	 * @param busID Identyfikator Magistrali
	 * @param eAddr Adres elektryczny urządzenia
	 */
	public void signalise(String busID,short eAddr){
		B bus = comms.get(busID);
		if( bus != null){
			bus.signalise(eAddr);
		}
	}
	
	/**
	 * Metoda służąca do wysyłania wiadomości do Serwera przez wszystkie magistrale (i dalej: wszystkie urządzenia)
	 * 
	 * @param msg Wiadomość
	 */
	public synchronized void report(NetMessage msg){
		// Messages are dropped while no sender is set. Return values are buffered and sent in
		// packs, everything else goes out at once.
		if( support != null){
			if( msg instanceof NetReturnValueMessage){
				synchronized (queue.list) {
					// The newest value goes to the head of the list.
					queue.list.addFirst((NetReturnValueMessage)msg);
				}
			}else{
				support.put(msg, true);
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see pl.soltara.sot.net.messages.MessageEndpoint#put(pl.soltara.sot.net.messages.NetMessage, boolean)
	 */
	@Override
	public synchronized void put(NetMessage msg, boolean outgoing) {
		// Incoming messages are dispatched under the same monitor as report() and setSender().
		Sup2ClientComm.resolve(this,guiSupervisor,msg);
	}
	
	/**
	 * Klasa obsługująca bufor odpowiedzi
	 */
	private class BufferQueue extends Thread {

		/** Lista odpowiedzi */
		private LinkedList<NetReturnValueMessage> list;
		/** Czy kontynuować działanie */
		private boolean notEnd;
		
		/**
		 * Konstruktor domyślny
		 */
		public BufferQueue() {
			super("ClientComm BufferQueue");
			list = new LinkedList<NetReturnValueMessage>();
			notEnd = true;
		}
		
		/*
		 * (non-Javadoc)
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() {
			// Runs until notEnd is cleared by setSender() or logedOut().
			while(notEnd){
				NetReturnValuePackMessage msg = null;
				synchronized (list) {
					// When more than 100 entries wait, entries are removed from the head, where
					// report() puts the newest.
					if( list.size()>100 ){
						for(int i=0; i<list.size()-100; i++)
							list.removeFirst();
					}
					// Only full packs of CLUSTER_SIZE are sent. Fewer entries wait until more
					// arrive.
					if( list.size()>=NetReturnValuePackMessage.CLUSTER_SIZE ){
						msg = new NetReturnValuePackMessage();
						for(int i=0; i<NetReturnValuePackMessage.CLUSTER_SIZE; i++){
							msg.addNext(list.pollFirst());
						}
					}
				}
				if( msg != null ){
					// A pack built after the sender was cleared is dropped.
					if(support != null)
						support.put(msg,true);
				}else{
					try {
						// Polls every 5 ms while there is no full pack.
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
