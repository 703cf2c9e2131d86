package pl.soltara.communication.bus;

import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;

import pl.soltara.communication.Communication;
import pl.soltara.communication.Programing;
import pl.soltara.communication.dev.AbstractDev;
import pl.soltara.communication.exception.CommException;
import pl.soltara.communication.orders.Order;
import pl.soltara.utils.debug.Debugger;

/**
 * Klasa reprezentująca szynę fizyczną jako wątek.
 */
public abstract class AbstractBus<D extends AbstractDev> implements Runnable
{
	public static final byte MODE_BUSSEARCH = 0;
	public static final byte MODE_REFRESHER = 1;
	public static final byte MODE_PROGRAMMING = 2;
	public static final byte MODE_HOLD = 3;
	/**
	 * Indexed by the MODE_ constants, so their values must stay 0 to 3 in this order.
	 */
	private static String[] modes = new String[]{"bus search", 
												 "refresher", 
												 "programming",
												 "hold"};
	
	protected Communication comm;
	
	private byte mode;
	protected Hashtable<Short, D> devs;
	private boolean notEnd = true;
	
	private long lastElemRefreshTime;
	private long lastVosRefreshTime;
	
	private Programing<D> prog;
	
	protected BusSupervisor<? extends AbstractBus<D>> busSupervisor;

	private int errCount;
	private Thread thread;
	private String name = "Bus ";
	
	/**
	 * konstruktor obiektu
	 * @param comm klasa wykorzystywana do komunikacji fizycznej z szyną
	 */
	public AbstractBus(BusSupervisor<? extends AbstractBus<D>> busSupervisor, Communication comm)
	{
		this.comm = comm;
		mode = MODE_BUSSEARCH;
		devs = new Hashtable<Short, D>();
		this.busSupervisor = busSupervisor;
		
		lastElemRefreshTime = -1;
		lastVosRefreshTime = -1;
	}

	/**
	 * ustawia tryb działania szyny
	 * @param newMode
	 */
	public void setMode(byte newMode)
	{
		// Only 0 to 3 are accepted; anything else throws.
		if(newMode < 4 && newMode >= 0)
		{
			mode = newMode;
			Debugger.warning("comm:bus","Bus "+(this.getBusID())+" set to mode : "+modes[newMode]);
		}
		else
		{
			throw new IllegalArgumentException("Modes can be set from range [0;4], got "+newMode);
		}
	}
	
	public String getBusID()
	{
		return comm.getBusID();
	}
	
	/**
	 * główna pętla obsługująca wszystkie operacje akcjonowania urządzeń i zbierania informacji od urządzeń
	 */
	@Override
	public void run()
	{
		Debugger.info("comm:bus",this.name+" started");
		long lTime = 0;
		
		// The loop ends only after close clears notEnd; onFinish and comm.close then run on this
		// thread.
		while(notEnd)
		{
			try
			{
				long time = System.currentTimeMillis();
				
				if(mode == MODE_BUSSEARCH)
				{
					// Search runs at most every 2000 ms, programming is checked every 200 ms, and
					// refreshing follows the supervisor's pause. lTime is shared, so the first run
					// after a mode change counts from the last run of any mode.
					if(lTime + 2000 < time)
					{
						scanBus();
						lTime = time;
					}
				}
				else if(mode == MODE_REFRESHER)	//można ograniczyc czas od ostatniej próby
				{
					if(lTime + this.busSupervisor.getRefreshPause() < time)
					{
						handleRefreshers();
						lTime = time;
					}
				}
				else if(mode == MODE_HOLD)
				{
					// tryb wstrzymania - brak operacji
				}
				else if(mode == MODE_PROGRAMMING)
				{
					if(lTime + 200 < time)
					{
						handleProgramming();
						lTime = time;
					}
				}
				
				// Extra work is skipped while the programming thread is using the same comm.
				if(mode != MODE_PROGRAMMING)
				{
					doExtraJob();
				}
				
				Thread.sleep(50);
			}
			catch(CommException e)
			{
				reportError(e);
			}
			catch(Exception e){
				Debugger.error("comm:bus", e);
			}
		}
		
		onFinish();
		
		comm.close();
		
		Debugger.info("comm:bus",this.name+" ended");
	}
	
	public void close()
	{
		Debugger.info("comm:bus",this.name+" closing");
		
		devs.clear();
		removeAllDevs();
		// The loop stops only after its current pass; from here on reportError no longer counts
		// errors.
		notEnd = false;
	}
	
	
//		*****************************************************************
//		***	  		obługa wysyłania zdarzeń oraz typów zdarzeń		***
//		*****************************************************************

	
	// metoda do sygnalizacji aktywności oprogramowania
	public void signalise(short eAddr)
	{
		System.out.println(this.getClass().getName()+".signalise("+eAddr+")");
		try
		{
			comm.signalisation(eAddr);
			this.resetErrCount();
		}
		catch (CommException e)
		{
			this.reportError(e);
		}
	}
	
	
//		*****************************************************************
//		***			cztanie / wysyłanie nastaw z / do urządzeń		***
//		*****************************************************************
	
	
	/**
	 * Metoda ładuje program do mikrokontrolera
	 * @param eAddr adres elektroniki
	 * @param program wgrywany na mikrokontroler program
	 * @return czy rozpoczęło wgrywanie
	 */
	public boolean startProgramming(short eAddr, byte[] program)
	{
		// Only one upload per bus at a time; prog goes back to null once handleProgramming sees
		// the end.
		if(prog == null)
		{
			D dev = this.devs.get(eAddr);
			if(dev==null){
				Debugger.warning("comm:bus",this.name+": programming of device with address "+eAddr+" cannot start, device doesn't exist");
				return false;
			}
			
			this.programmingStarted(dev);
			
			// The mode is switched before the upload thread starts, so the bus loop stops scanning
			// and refreshing first.
			this.setMode(MODE_PROGRAMMING);
			Thread.yield();
			this.prog = new Programing<D>(program, dev, this.comm);	
			new Thread(this.prog).start();
			Debugger.info("comm:bus",this.name+": programming of device: "+dev + "started");
			Thread.yield();
			
			return true;
		}
		else
		{
			Debugger.warning("comm:bus",this.name+" cannot start programming, programming thread already running");
			return false;
		}
	}
	
	// metoda do przerywania programowania
	public void cancelProgramming(short addr)
	{
		if(prog != null)
		{
			prog.cancel();
			Thread.yield();
		}
	}
	

	/**
	 * Metoda zciaga wartości z urządzenia 
	 * @param eaddr adres elektroniki
	 * @param addr wartość adresu 
	 * @param isFromVo czy jest to zapytanie o nastawe o parametrze value oznaczającym numer vo do zczytania
	 * @return byte[]
	 */
	public byte[] getValue(short eaddr, short addr, boolean isFromVo)
	{
		byte[] data = null;
		
		try
		{
			data = comm.getValue(eaddr, addr, isFromVo);
			this.resetErrCount();
		}
		catch (CommException e)
		{
			this.reportError(e);
		}
		
		return data;
	}
	/**
	 * Metoda wysyła wartości do urządzenia o podanym adresie 
	 * @param eaddr adres elektroniki
	 * @param addr wartość adresu 
	 * @param value dane do wysłania
	 */
	public void setValue(short eaddr, short addr, byte[] value)
	{
		try
		{
			comm.saveValue(eaddr, addr, value);
			this.resetErrCount();
		}
		catch (CommException e)
		{
			this.reportError(e);
		}
	}
	
	
//		*****************************************************************
//		***				aktualizacja elementów magistali			***
//		*****************************************************************
	
	
	/**
	 * metoda skanuje magistrale w celu znalezienia elementów dołączonych
	 */
	protected void scanBus()
	{
		LinkedList<D> newDevs = new LinkedList<D>();
		
		D dev, oldDev;
		
		short[] addrs = null;
		String header;
		String newHeader;
		
		try
		{
			// A CommException here drops every device at once; a null result reaches the same
			// clearing below and also counts toward closing the bus.
			addrs = comm.getAllAddrs();
			if(addrs != null)
				this.resetErrCount();
		}
		catch (CommException e1)
		{
			//usuniecie starych urządzen (czyszczenie magistrali)
			this.devs.clear();	
			this.removeAllDevs();
			
			this.reportError(e1);
			
			return;
		}
		
		if(addrs != null)	//gdy wykryje jakies adresy na magistrali
		{
			this.resetErrCount();
			
			for(short addr:addrs)
			{
				try
				{
					if(!this.devs.containsKey(addr))	//gdy adresa nie ma wśród znalezionych urządzeń
					{
						//próba utworzenia nowego urządzenia
						header = new String( comm.getHeader(addr) );
						dev = this.createDev(addr, header);
						
						if(dev != null)	//gdy nie udało się utworzyć urządzenia, jest pomijane
						{
							newDevs.add(dev);
							
							Debugger.info("comm:bus",this.name+" -  device added: "+dev);
							this.devs.put(addr, dev);
						}
					}
					else	//czyli gdy mamy adres i jest w zapamiętanych urządzeniach
					{
						oldDev = this.devs.get(addr);	
						
						// A known device is re-read only once its data is complete or failed; a
						// changed header replaces it, and the old one goes to deviceRemoved.
						if(oldDev.isComplete() || oldDev.isError())	//czy skończylismy zaczytywac dane z urządzenia lub wystąpił błąd
						{
							//przpisywanie header
							header = oldDev.getHeader();
							newHeader = new String( comm.getHeader(addr) );
							
							if( header == null || !header.equals( newHeader ))
							{
								dev = this.createDev(addr, newHeader);
								
								if(dev!=null){
									Debugger.info("comm:bus",this.name+" -  device changed:"
																		+"\n\told device: "+oldDev
																		+"\n\tnew device: "+dev);
									
									this.deviceRemoved(this.devs.put(addr, dev));
									
									newDevs.add(dev);
								}
							}
						}
					}
					this.resetErrCount();
				}
				catch (CommException e)
				{
					this.reportError(e);
				}
			}
			
			//usuwanie nieobecnych urządzeń ze slownika
			Short[] oldAddrs = this.devs.keySet().toArray(new Short[0]);
			boolean exist;
			
			for(short oldAddr:oldAddrs)
			{
				exist = false;
				for(short addr:addrs)
				{
					if(addr == oldAddr)
					{
						exist = true;
						break;
					}
				}
				
				if(!exist)
				{
					oldDev = this.devs.remove(oldAddr);
					
					Debugger.info("comm:bus",this.name+" - device removed: "+oldDev);
					
					this.deviceRemoved(oldDev);
				}
			}
			
			
			//pobieranie danych o nowych urządzeniach
			if(!newDevs.isEmpty())
			{
				boolean receivingData = true;	
				
				// Polls every 35 ms; the scan returns only when every new device has finished or
				// failed.
				while(receivingData)
				{
					receivingData = false;
					ListIterator<D> iter = newDevs.listIterator();

					while(iter.hasNext())
					{
						dev = iter.next();	
						
						if(dev.isError())
						{
							Debugger.warning("comm:bus",this.name+" - device menu NOT loaded: "+dev);
							// A failed device is dropped without deviceRemoved, since
							// newDeviceFound was never called for it.
							this.devs.remove(dev.getEAddr());
							iter.remove();
							
						}
						else if(dev.isComplete())
						{
							
							Debugger.info("comm:bus",this.name+" - device menu loaded: "+dev);
							
							this.newDeviceFound(dev);
							
							iter.remove();
						}
						else
							receivingData = true;
					}
					
					try
					{
						Thread.sleep(35);
					}
					catch (InterruptedException e) {}
				}
			}
		}
		else
		{
			//usuniecie starych urządzen (czyszczenie magistrali)
			this.devs.clear();
			this.removeAllDevs();
			
			// The count also grows in reportError and drops to zero on any successful call; when a
			// null scan takes it past 2, the bus is closed and removed.
			this.errCount++;	//i jak to cos się rozsypało to zka że coś jest super popsute i trzeba spróbowac na nim postepowac
			if(errCount>2) //tu jest mały hardoc
			{
				this.close();
				this.busSupervisor.removeBus(this);
			}
		}
	}
	

	/**
	 * Metoda obsługuje wysyłanie poleceń do urządzeń na magistrali
	 */
	private void handleRefreshers()
	{
		LinkedList<Order> ords = new LinkedList<Order>();
		Collection<Order> orders;
		
		// Both timers start at -1, so the first call collects both kinds of orders; after that
		// each kind keeps its own pause.
		if(lastElemRefreshTime + this.busSupervisor.getElemRefreshPause() < System.currentTimeMillis())
		{
			for(D dev:devs.values())
			{
				orders = dev.getOrders();
				
				if(orders != null)
				{
					ords.addAll(orders);
				}
			}
			
			lastElemRefreshTime = System.currentTimeMillis();
		}
		
		if(lastVosRefreshTime + this.busSupervisor.getVosRefreshPause() < System.currentTimeMillis())
		{
			for(D dev:devs.values())
			{
				orders = dev.getVoOrders();
				
				if(orders != null)
				{
					ords.addAll(orders);
				}
			}
			
			lastVosRefreshTime = System.currentTimeMillis();
		}
		
		// All collected orders go out in one sendOrders call.
		if(ords.size()>0)
		{
			Order[] newOrds = new Order[ords.size()];
			
			try
			{ 
				comm.sendOrders(ords.toArray(newOrds));
				this.resetErrCount();
			}
			catch (CommException e)
			{
				this.reportError(e);
			}
		}
	}
	
	
	private void handleProgramming()
	{
		if(prog != null)
		{
			// A negative progress is an error code. It is checked before isCancelled because
			// E_NACK sets both.
			if(prog.getProgress()<0)
			{
				this.setMode(MODE_BUSSEARCH);
				
				// Only a serious CommException removes the bus; either way the error is reported
				// and prog is released.
				if(prog.getError()!=null && prog.getError().isSerious())
				{
					this.busSupervisor.removeBus(this);
				}
				else
				{
					this.setMode(MODE_BUSSEARCH);
				}
				
				programmingError(prog.getDev(), prog.getProgress(), prog.getError());
				
				prog = null;
			}
			else if(prog.isCancelled())
			{
				this.programmingCancelled(prog.getDev());
				
				this.setMode(MODE_BUSSEARCH);
				prog = null;
			}
			else
			{
				programmingProgress(this.prog.getDev(), prog.getProgress());
				
				// Success is reported only after the device restart wait, not when the last line
				// is acknowledged.
				if(prog.isRestartet())
				{
					this.programmingEnded(prog.getDev());
					this.setMode(MODE_BUSSEARCH);
					prog = null;
				}
			}
		}
	}

	public int getErrCount()
	{
		return this.errCount;
	}
	
	public void resetErrCount()
	{
		this.errCount = 0;
	}
	
		
//		*********************************************************************
//		***						obsługa wątku ogólna						***
//		*********************************************************************
	
	/**
	 * uruchamia wątek magistrali
	 */
	public void start()
	{
		if(thread == null)
		{
			this.thread = new Thread(this, "Bus "+this.getBusID()+" thread");
			this.thread.start();
		}
	}
	
	/**
	 * czeka na zakończenie wątku magistrali
	 * @param timeout czas w mills po którym ma przerwać czekanie
	 * @throws InterruptedException
	 */
	public void join(long timeout) throws InterruptedException
	{
		this.thread.join(timeout);
	}

	

//	*****************************************************************
//	***				funkcje przekazania wiadomości				***
//	*****************************************************************
	
	
	//przekazanie komend bezposrednich
	public byte[] getHeader(short eAddr) throws CommException
	{
		return this.comm.getHeader(eAddr);
	}
	
	public byte[] nextLine(short eAddr) throws CommException
	{
		return this.comm.nextLine(eAddr);
	}
	
	public byte[] forcedRefresh(short eAddr, short addr) throws CommException
	{
		return this.comm.getValue(eAddr, addr, false);
	}
	
	
	protected void reportError(CommException e){
		System.out.println(this.getClass().getName()+".reportError("+e.getClass().getName()+": "+e.getCause()+")");
		
		// After close, errors are neither counted nor passed to the supervisor.
		if(notEnd){	//gdy zamykanie szyny to raportowanai nie ma sensu
			this.errCount++;
			this.busSupervisor.commError(this, e);
		}
	}
	
	
	//----------------------------------------------
	// metody bazowe dla faktycznych magistrali
	
	/**
	 * metoda do dodatkowych operacji w watku magistrali (pełni role 'defaultHandle')
	 * @throws CommException
	 */
	protected abstract void doExtraJob() throws CommException, Exception;
	
	
	protected abstract void programmingEnded(D dev);

	protected abstract void newDeviceFound(D dev);
	
	protected abstract void programmingProgress(D dev, int progress);
	
	protected abstract void programmingCancelled(D dev);
	
	protected abstract void programmingStarted(D dev);
	
	/**
	 * Returning null skips the address; it is tried again on the next scan.
	 */
	protected abstract D createDev(short eAddr, String header);
	
	protected abstract void programmingError(D dev, int progress, CommException error);
	
	protected abstract void removeAllDevs();
	
	protected abstract void onFinish();
	
	protected abstract void deviceRemoved(D dev);
	
	
//----------------------------------------------------
	
	public byte getMode()
	{
		return this.mode;
	}
	
	protected String getName() {
		return "Bus "+this.getBusID()+" thread";
	}
}
