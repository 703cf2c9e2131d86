package pl.soltara.sot.client.comm;

import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.swt.widgets.Composite;

import pl.soltara.commons.app.MessagesProvider;
import pl.soltara.communication.Communicable;
import pl.soltara.communication.bus.AbstractBus;
import pl.soltara.communication.dev.VDev;
import pl.soltara.communication.orders.Order;
import pl.soltara.sot.net.messages.bus.NetMenuMessage;
import pl.soltara.sot.net.messages.param.NetReturnValueMessage;

/**
 * Klasa reprezentująca pojedyncze urządzenie działające na kliencie
 */
public class ClientDev extends VDev {
	/** Numer wersji serializacji */
	private static final long serialVersionUID = 1L;
	
	/** Magistrala nadrzędna */
	protected ClientBus<?> supervisor;
	/** Lista notyfikacji */
	private LinkedList<Order> refreshList = new LinkedList<Order>();
	/** Notyfikacja listy VO */
	private Order refreshVo;
	/** Rygiel kolejki zleceń */
	private Lock lock = new ReentrantLock();

	/**
	 * Konstruktor domyślny
	 * 
	 * @param bus Magistrala komunikacyjna
	 * @param eaddr Adres elektroniczny urządzenia
	 * @param header Nagłówek sprzętowy urządzenia
	 */
	public ClientDev(ClientBus<?> bus, short eaddr, String header) {
		// The raw cast lets the bus be passed to VDev. The typed reference is kept for reporting.
		super((AbstractBus) bus,eaddr,header);
		
		this.supervisor=bus;
	}
	
	/**
	 * Wysyła wczytane Menu do magistrali nadrzędnej
	 * 
	 * @return Zawsze true
	 */
	protected boolean onMenuLoaded(){
		supervisor.report(new NetMenuMessage(busID,eAddr,getHeader(),rawMenu));
		return true;
	}
	
	/**
	 * Zwraca zlecenia do wykonania
	 * @return Lista zleceń
	 */
	public Collection<Order> getOrders() {
		// Returns a copy taken under the lock, so callers can iterate while refresh items change.
		Collection<Order> list = new LinkedList<Order>();
		lock.lock();
		try{
			list.addAll(refreshList);
		}finally{
			lock.unlock();
		}
		return list;
	}
	
	/**
	 * Zwraca listę zleceń VO (listy zmiennych)
	 * @return Lista zleceń
	 */
	public Collection<Order> getVoOrders() {
		// Holds at most one element, the current VO refresh item.
		Collection<Order> list = new LinkedList<Order>();
		lock.lock();
		try{
			if( refreshVo!=null )
				list.add(refreshVo);
		}finally{
			lock.unlock();
		}
		return list;
	}
	
	/**
	 * Przesyła odczytaną wartość do magistrali nadrzędnej
	 * 
	 * @param addr Adres w obrębie urządzenia
	 * @param answer Odczytana wartość
	 */
	public void sendValue(short addr, byte[] answer) {
		supervisor.report(new NetReturnValueMessage(busID,eAddr,addr,answer));
	}
	
	/**
	 * Usunięcie wszystkich cyklicznie monitorowanych elementów
	 */
	public void removeAllRehresh(){
		lock.lock();
		try{
			refreshList.clear();
			refreshVo = null;
		}finally{
			lock.unlock();
		}
	}
	
	/**
	 * Usunięcie cyklicznie monitorowanego elementu
	 * 
	 * @param addr Adres w obrębie urządzenia
	 * @param isFromVo Czy element z listy zmiennych lokalnych
	 */
	public void removeRefresh(short addr, boolean isFromVo) {
		lock.lock();
		try{
			// A device has at most one VO refresh item. Its removal ignores addr.
			if( isFromVo )
				refreshVo = null;
			else{
				// Removal finds the stored order through ClientOrder.equals, which compares
				// address and device.
				ClientOrder ord = new ClientOrder(this,addr,isFromVo);
				refreshList.remove(ord);
			}
		}finally{
			lock.unlock();
		}
	}
	
	/**
	 * Dodanie cyklicznie monitorowanego elementu
	 * 
	 * @param addr Adres w obrębie urządzenia
	 * @param isFromVo Czy element z listy zmiennych lokalnych
	 */
	public void addRefresh(short addr, boolean isFromVo) {
		lock.lock();
		try{
			ClientOrder ord = new ClientOrder(this,addr,isFromVo);
			// A new VO item replaces the previous one.
			if( isFromVo )
				refreshVo = ord;
			else{
				// An address already refreshed for this device is not added twice.
				if( !refreshList.contains(ord))
					refreshList.add(ord);
			}
		}finally{
			lock.unlock();
		}
	}
	
	
	/**
	 * No GUI here. SimpleClientDev supplies the composite.
	 */
	public Composite getComposite() {
		return null;
	}
	
	public Composite getComposite(Composite parent, MessagesProvider lang)
			throws Exception {
		return null;
	}
	
	public void dispose() {
		
	}

	public void addRefreshElem(Communicable element) {
		
	}

	public void removeRefreshElem(Communicable element) {
		
	}

}
