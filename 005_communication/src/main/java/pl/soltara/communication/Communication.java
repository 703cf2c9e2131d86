/*
 * Drives request/reply exchanges with the devices on one serial port. A static registry of port
 * names lets getComm open each port only once, until close removes it. createOrder and addID wrap
 * payloads as [id, QFR, length, payload, two CRC bytes]; send writes the frame, and read matches
 * the reply by its id in a shared 300-byte buffer, with lock serializing these steps. sendCmd and
 * dispatchOrders add retries for bad CRC, bad answers and busy answers, and the public methods
 * turn Answer status flags into return values or CommException codes.
 */
package pl.soltara.communication;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import pl.soltara.communication.exception.CommException;
import pl.soltara.communication.exception.ProjectCommException;
import pl.soltara.communication.orders.Order;
import pl.soltara.communication.protocol.Prot;
import pl.soltara.utils.UConvert;
import pl.soltara.utils.debug.Debugger;

/**
 * @category object
 * comm - klasa sluzaca do komunikacji z wszystkimi urzadzeniami na danym porcie szeregowym
 * uwaga, wierzy ze sie nie zmienic id programu !!!
 */

public class Communication {
	private final static int RTIME = 400, // czas w ms na jaki czeka program czekajacy na odpowiedz na wyslane do portu polecenie
	 RTIME4FRAME = 5, // maksymalny czas transferu ramki 128 bajtow na porcie szeregowym
	 STIME = 10, // najkrotszy czas jaki musi uplynac pomiedzy odebraniem, a nastepnym ustanowieniem drogi
	 /**
	  * ile razy ma próbowaæ wys³aæ zapytanie, gdy bêdzie z³a odpowiedz
	  */
	 RETRY_BAD = 3;
  /**
   * Guards the port and the shared read buffer; it is reentrant, so getEvent can hold it while
   * send takes it again.
   */
  private final Lock lock = new ReentrantLock();
	private SerialPort sPort; // port szeregowy
	private short ord_id = 0; // id polecenia
	private CommPortIdentifier portid;
  // logowanie do strumienia
  private static boolean isLog = false;
  /**
   * Registry of open ports, compared by name in isRunning; close removes the entry.
   */
  private static LinkedList<CommPortIdentifier> ports=
      new LinkedList<CommPortIdentifier>();
  
  /**
   * getComm otwiera port szeregowy i tworzy dla niego obiekt komunikacji
   * @param portId identyfikator portu, wymagany typ: CommPortIdentifier.PORT_SERIAL
   * @return null gdy podano z³y typ portu lub port jest juz uzywany
   * @throws UnsupportedCommOperationException gdy podano z³y typ portu
   * @throws IOException
   * @throws PortInUseException
   */
	public static Communication getComm(CommPortIdentifier portId) 
      throws PortInUseException, IOException, UnsupportedCommOperationException
  {
    // Returns null without throwing for a non-serial identifier or for a port name already in the
    // registry.
    Communication comm=null;
    if(portId.getPortType() == CommPortIdentifier.PORT_SERIAL && !isRunning(portId)){
      comm = new Communication(portId);
      ports.add(portId);
    }
		return(comm);
	}
	
  private static boolean isRunning(CommPortIdentifier portId){
    boolean isRunning=false;
    for(CommPortIdentifier port : ports){
      if(port.getName().equals(portId.getName())){ isRunning=true; break; }
    }
    return(isRunning);
  }
	/**
	 * prywatay konstruktor
	 * @param portid identyfikator portu szeregowego
	 * @throws PortInUseException
	 * @throws UnsupportedCommOperationException
	 */
	private Communication(CommPortIdentifier portid) throws PortInUseException, UnsupportedCommOperationException{
    this.portid=portid;
    if(portid != null){
      log("Otwieram port: "+portid.getName(),null);
      // Waits up to 2000 ms for ownership, then sets the link to 115200 baud, 8 data bits, 1 stop
      // bit and no parity. If setting the parameters fails, the port is closed before rethrowing
      // so it is not left owned.
      CommPort commPort = portid.open("Meconfig", 2000);
      if(!(commPort instanceof SerialPort)) {
        log("Nieprawidlowy typ portu! "+portid.getName(), null);
        throw new UnsupportedCommOperationException();
      }
      try{
        sPort = (SerialPort)commPort;
        sPort.setSerialPortParams(115200,SerialPort.DATABITS_8,SerialPort.STOPBITS_1,SerialPort.PARITY_NONE);
      }catch(UnsupportedCommOperationException e){
        commPort.close();
        throw(e);
      }
    }
	}

	/**
	 * wykonuje zapytanie do urzadzenia(uzywa odpowiedniego wzoru ramki oraz oczekuje odpowiedzi)
	 * @param order polecenie(protokol v2)
	 * @return answer(protokol v2), w przypadku niepowodzenia wyjatek
	 * @throws CommException 
	 */
	private Answer sendCmd(byte[] order) throws CommException{
		return(sendCmd(order, order, false));
	}

  private Answer sendCmd(byte[] order, boolean isBusy) throws CommException{
    return(sendCmd(order, order, isBusy));
  }

	/**
	 * Both frames are wrapped once, so ord and repeat carry distinct ids. The first attempt sends
	 * ord, each retry sends the same repeat frame, and only the first Answer of a reply is used.
	 * NAK aborts at once with code 3 and a bad answer leads to another attempt. A busy answer is
	 * retried after 15 ms only when isBusy is set; if the last attempt is still busy, that busy
	 * answer is returned.
	 */
	private Answer sendCmd(byte[] order, byte[] repeat, boolean isBusy) throws CommException{
		Answer ans = null;
		byte[] ord, buf=null;
		ord = createOrder(order);
		repeat = createOrder(repeat);
		for (int i=0;i<RETRY_BAD;i++){
			buf = send((i==0 ? ord : repeat),1, repeat);
			// A zero from Prot.crc over the whole reply, CRC bytes included, is taken to mean the
			// frame is intact.
			if(Prot.crc(buf)==0){
				if(buf[1]==Prot.NAK){
					throw new CommException(3);
				}
				ans = Answer.createAnswer(buf)[0];
				if(ans.isGood()){
					if(ans.isBusy() && isBusy){	
	          try { Thread.sleep(15); } catch(InterruptedException el){}
						continue;
					}
					break; // tutaj wychodzi
				}else{
					ans=null;
				}
			}else{
				ord = new byte[3];
				ord[0] = Prot.RSR;
				ord[1] = 0;
				ord = addID(ord);
			}
		}
		// Reached with no answer when every attempt failed the CRC check or parsed bad; code 4
		// carries ord and the last reply.
		if(ans==null){
			throw new ProjectCommException(4, ord, buf, 0);
		}
		return(ans);
	}

	/**
	 * wysyla do urzadzenia 1 polecenie
	 * @param ord - polecenie
	 * @return odpowiedz w postaci tablicy byte[], lub wyjatek
	 * @throws CommException 
	 */
	private byte[] send(byte[] ord, int nbr) throws CommException{
		return(send(ord,nbr, ord));
	}

  /**
   * nbr, the number of orders in the frame, stretches each read timeout by RTIME4FRAME ms per
   * order: nbr 4 gives 400+4*5 = 420 ms. Up to RETRY_BAD reads are made. After an incomplete read,
   * the repeat frame is written and its id becomes the expected one, while bytes already read are
   * kept at pos.
   */
  private byte[] send(byte[] ord, int nbr, byte[] repeat) throws CommException{
    byte[] ans = null;
    long time_start=System.currentTimeMillis();
    int pos, ordId, size, rT;
    lock.lock();
    // The lock is released by hand here because the try/finally below has not been entered yet.
    if(!portid.isCurrentlyOwned()){
      lock.unlock();
      throw new CommException(1);
    }
    try {
    	write(ord);
      ordId = UConvert.ubyte(ord[0]); // pobierz id z przesylanego pakietu
      time_start = System.currentTimeMillis();
      pos = 0; rT=0;
      while(rT<RETRY_BAD && ans==null){
        rT++;
        int[] inf = read(pos, ordId, RTIME+RTIME4FRAME*nbr);
        pos=inf[0]; size=inf[1];
        if(pos<size && rT<=RETRY_BAD){
          log("Ponawiam probe: ", repeat);
          ordId = UConvert.ubyte(repeat[0]);
          sPort.getOutputStream().write(repeat);
          sPort.getOutputStream().flush();
        }else{
          // The complete frame is copied out of the shared buffer before the lock is released,
          // since the next read overwrites it.
          ans = new byte[size];
          System.arraycopy(buffer, 0, ans, 0, size);
        }
      }
    }catch(IOException e){
      throw new CommException(14);
    }catch(InterruptedException e){
      throw new CommException(3);
    }catch(Exception e){
      throw new CommException(5);
    }finally{
      lock.unlock();
    }
    if (ans == null)
      throw new ProjectCommException(5,ord,ans, System.currentTimeMillis()-time_start);
    log("Otrzymalem odp na "+nbr+", po "+(System.currentTimeMillis()-time_start)+" zapytania: ",ans);

    return(ans);
  }
  
  /**
   * Bytes already waiting are drained first so that stale data is not read as the reply to this
   * request.
   */
  private void write(byte[] ord) throws IOException{
    int trash_size;
    byte[] trash;
    if ((trash_size = sPort.getInputStream().available() ) > 0){
      trash = new byte[trash_size];
      sPort.getInputStream().read(trash);
      log("Usuniete smieci:",trash);
    }
    log("Wysylam : ", ord);
    sPort.getOutputStream().write(ord);
    sPort.getOutputStream().flush();
  }
  
  private byte[] buffer = new byte[300];
  /**
   * Callers must hold lock, since buffer is shared. size stays buffer.length, meaning unknown,
   * until three bytes have arrived; then it becomes the length byte buffer[2] plus 5, so buffer[2]
   * = 4 gives a 9-byte frame. Returns {pos, size}; pos < size means the frame was still incomplete
   * when time ran out.
   */
  private int[] read(int pos, int ordId, final long rTime) throws Exception{
    long time = System.currentTimeMillis();
    int reset=0, hold=4, read, size = buffer.length;
    Debugger.info("Starting Communication.read at "+new Date(time));
    // Stops on timeout or after three foreign frames have been discarded; each discard restarts
    // the timer.
    while (System.currentTimeMillis()- time < rTime && reset<3){
      if (pos < size){
        Thread.sleep(10);
        read=0;
        // Polls every 10 ms and reads only what is available into the free part of buffer; a
        // negative read count ends with code 5.
        if (sPort.getInputStream().available() > 0 && (read = sPort.getInputStream().read(buffer, pos, size-pos)) > 0) {
          pos += read;
          if(size == buffer.length && pos>2){
            size = UConvert.ubyte(buffer[2])+5;
          }
        }else if(read < 0){
          throw new CommException(5);
        }
      }
      // ramka z obcym id - odrzuc ja i czytaj dalej
      if(pos>=size && UConvert.ubyte(buffer[0])!=ordId){
        System.arraycopy(buffer, size, buffer, 0, pos-size);
        pos-=size;
        time = System.currentTimeMillis();
        reset++;
        if(pos>1) size = UConvert.ubyte(buffer[2])+5;
        else size = buffer.length;
        continue;
      }else if(pos>=size){
        break;
      }
      // For the first four passes after any byte has arrived, 20 ms is taken off the start time on
      // each pass, cutting the remaining wait by up to 80 ms.
      if(pos>0 && hold>0){ time-=20; hold--; }
    }
    Debugger.info("Ended Communication.read");
    return(new int[]{pos,size});
  }

	/**
	 * Groups orders into frames. Each isFromVo order goes alone; the others are packed while their
	 * bytes total under 220 and a group holds at most 15. An order that does not fit closes the
	 * group and starts the next, so lengths 100, 100 and 50 give groups [100, 100] and [50].
	 * isFromVo orders are queued at once, so they are dispatched ahead of any still-open group,
	 * even one holding earlier orders. The first exception stops the remaining groups.
	 */
	public void sendOrders(Order[] orders) throws CommException{
		Order[] tmp = new Order[16], tmp2;
		int id=0, length=0;
		ArrayList<Order[]> ords = new ArrayList<Order[]>(orders.length/10 +1);
		for(Order ord : orders){
			if(ord.isFromVo()){
				ords.add(new Order[]{ord});
			} else if (length+ord.getOrder().length<220 && id<(tmp.length-1)){
				tmp[id++] = ord; 	length+=ord.getOrder().length;
			}else{
				tmp2 = new Order[id];
				System.arraycopy(tmp, 0, tmp2, 0, id);
				ords.add(tmp2);
				id=0; length=ord.getOrder().length;	tmp[id++] =ord;
			}
		}
		if(id>0){
			tmp2 = new Order[id];
			System.arraycopy(tmp, 0, tmp2, 0, id);
			ords.add(tmp2);
		}
		for(Order[] o : ords){
			dispatchOrders(o);
		}
	}

	/**
	 * A single order goes through sendCmd and its retries. A group is sent as one frame and its
	 * answers are matched to orders by position. Only orders with a busy, bad or wrong-address
	 * answer are resent, for up to RETRY_BAD rounds, and code 6 is thrown if any remain.
	 */
	private void dispatchOrders(Order[] orders) throws CommException{
		byte[] ord, buf;
		Answer answer[];
		if(orders.length==1){
			Answer ans = sendCmd(orders[0].getOrder());
			orders[0].sendAnswer((ans==null ? null : ans.getValue()));
			return;
		}
		for (int i=0;i<RETRY_BAD;i++){
			ord = createOrder(orders);
			buf = send( ord, orders.length);		
			if(buf[1]==Prot.NAK){
				throw new CommException(13);
			}else if(Prot.crc(buf)==0){
				answer = Answer.createAnswer(buf);
				// A reply whose answer count differs from the group size cannot be matched by
				// position, so it fails at once with code 4.
				if(answer.length != orders.length){
					throw new ProjectCommException(4, ord, buf, 0);
				}else{
					ArrayList<Order> badAns = new ArrayList<Order>();
					for (int y=0;y<orders.length;y++){
						// An answer carrying an address must also pass the order's isGoodAddr
						// check; answers without one pass on isGood alone.
						if ( answer[y].isGood() && (!answer[y].isAddr() || orders[y].isGoodAddr(answer[y].getAddr()))){
							if (answer[y].isBusy()) { Thread.yield(); badAns.add(orders[y]); }
							else orders[y].sendAnswer(answer[y].getValue());
						} else {
							System.out.println("badAddr "+answer[y].isGood()+" "+orders[y].isGoodAddr(answer[y].getAddr())+" "+
									(answer[y].isGood() && (!answer[y].isAddr() || orders[y].isGoodAddr(answer[y].getAddr()))));
							badAns.add(orders[y]);
						}
					}
					if(badAns.isEmpty()){
						orders = null;
						break;
					}else{
						orders = new Order[badAns.size()];
						orders = badAns.toArray(new Order[1]);
					}
				}
			}else{
				ord = new byte[3];
				ord[0] = Prot.RSR;
				ord[1] = 0;
				ord = addID(ord);
			}
		}
		if(orders!=null){
			throw new CommException(6);
		}
		return;
	}

	public byte[] nextLine(short eaddr) throws CommException{
		// The first attempt asks with Prot.nextLine, and every retry sends Prot.repeatLine
		// instead.
		Answer ans = sendCmd(Prot.nextLine(eaddr), Prot.repeatLine(eaddr), false);
		if(ans == null) throw new CommException(8);
		else	return(ans.getValue());
	}

	public byte[] repeatLine(short eaddr) throws CommException{
		Answer ans = sendCmd(Prot.repeatLine(eaddr));
		if(ans == null) throw new CommException(8);
		else	return(ans.getValue());
	}

	public byte[] getHeader(short eaddr) throws CommException{
		Answer ans = sendCmd(Prot.getHeader(eaddr));
		if(ans == null) throw new CommException(7);
		else	return(ans.getValue());
	}

	/**
	 * ACK gives true and NACK or DERR give false; any other status fails with code 9.
	 */
	public boolean startProgram(short eaddr) throws CommException{
		Answer ans = sendCmd(Prot.startProg(eaddr));
		if(ans == null) throw new CommException(5);
		else if(ans.isAck())	return(true);
		else if(ans.isNAck()) return(false);
		else if(ans.isDerr()) return(false);
		else throw new CommException(9);
	}

	/**
	 * Returns the matching Prot status code for ACK, NACK, BUSY or DERR, and any other status
	 * fails with code 9. Busy replies are not retried here.
	 */
	public int sendProgLine(short eaddr, byte[] data) throws CommException{
		Answer ans = sendCmd(Prot.sendProgLine(eaddr, data), false);
		if(ans == null) throw new CommException(5);
		else if(ans.isAck())	return(Prot.E_ACK);
		else if(ans.isNAck()) return(Prot.E_NACK);
		else if(ans.isBusy()) return(Prot.E_BUSY);
		else if(ans.isDerr()) return(Prot.E_DERR);
		else throw new CommException(9);
	}
	/**
	 * pobiera wartosc z urzadzenia
	 * @param eaddr adres urzadzenia w sieci
	 * @param addr adres wartosci
	 * @return wartosc lub null
	 * @throws CommException
	 */
  public byte[] getValue(short eaddr, short addr) throws CommException{
    return(getValue(eaddr, addr, false));
  }

	/**
	 * @param refresh true gdy zapytanie ma byc ponawiane, dopoki urzadzenie jest zajete
	 */
	public byte[] getValue(short eaddr, short addr, boolean refresh) throws CommException{
		// With refresh set, sendCmd retries busy replies; a busy answer left after the last
		// attempt has no value, so null is returned. DERR or UQC fails with code 9.
		byte[] buf, ord = Prot.createRefreshOrder(eaddr, addr);
		Answer ans = sendCmd(ord, refresh);
		if(ans == null) buf = null;
		else if(ans.isDerr() || ans.isUqc()) {
			throw new ProjectCommException(9, ord, ans.getBytes(), 0);
		}else buf = ans.getValue();
		return(buf);
	}

	public void saveValue(short eaddr, short addr, byte[] value) throws CommException{
		byte[] ord = Prot.createSaveOrder(eaddr, addr, value);
		Answer ans = sendCmd(ord);
		// Any status other than ACK fails with code 10.
		if(ans == null) return;
		else if(!ans.isAck()) throw new ProjectCommException(10, ord, ans.getBytes(), 0);
	}


	/**
	 * funkcja zwraca identyfikator portu sluzacy do ustalenia, z którym urzadzaniem oddzialowym aktualnie pracujemy,
	 * jest to potrzebne na przyklad przy zmianie stanu sygnalizacji      
	 * 
	 * @return obiekt CommPortIdentifier 
	 */
	public CommPortIdentifier getPortId(){
		return this.portid;
	}

  /**
   * The layout after addID is [id, QFR, payload length, payload, two CRC bytes], so a 4-byte
   * payload becomes a 9-byte frame.
   */
  private byte[] createOrder(byte[] order){
      byte[] ord = new byte[3+order.length];
      ord[0] = Prot.QFR;
      ord[1] = UConvert.cubyte(order.length)[0];
      System.arraycopy(order, 0, ord, 2, order.length);
      ord = addID(ord);
      return(ord);
  }

  /**
   * Concatenates the orders' raw bytes in the given order and wraps them as one frame;
   * dispatchOrders relies on the answers following the same order.
   */
  private byte[] createOrder(Order[] orders){
      int size=0, pos=0;
      for(Order ord : orders) size+=ord.getOrder().length;
      byte[] ord = new byte[size];
      for(Order order : orders){
          System.arraycopy(order.getOrder(), 0, ord, pos, order.getOrder().length);
          pos+=order.getOrder().length;
      }
      ord = createOrder(ord);
      return(ord);
  }

	/**
	 *   zamyka port i usuwa go z listy uzywanych portow
	 */
	public void close(){
		// Taken so the port is not closed in the middle of an exchange; afterwards getComm can
		// open the same port name again.
		lock.lock();
		try{
      ports.remove(portid);
			if(sPort!=null) sPort.close();
		}finally{
			lock.unlock();
		}
	}
	/**
	 * getTime dostarcza z zegara czasu rzeczywistego w urzadzeniu
	 */
	public long getTime() throws Exception{
		long time=-1;
		// The time request is framed by addID alone, without createOrder. A valid reply is 8 bytes
		// with the time in bytes 3 to 5; any other length fails with code 9.
		byte[] buf, qst =addID(Prot.getTime());
		long time2 = System.currentTimeMillis();
    buf =send(qst,1);
		if(buf.length==8){
			time = UConvert.time3b(buf[3], buf[4], buf[5]);
		}else{
			throw new ProjectCommException(9, qst, buf, System.currentTimeMillis()-time2);
		}
		return(time);
	}
	/**
	 * pobiera event z kolejki
	 * @return event
	 * @throws CommException
	 */
	public Event getEvent() throws CommException{
		Event event = null;
		// Holding the lock here nests with the lock that send takes, since the lock is reentrant.
		lock.lock();
		try{
			event =	new Event(send(addID(Prot.getEvent()),1));
		}finally{
			lock.unlock();
		}
		return(event);
	}
	/**
	 * wysyla do urzadzenia polecenie sygnalizacji
	 *  
	 * @param eaddr adres urzadzenia w sieci
	 * @throws CommException
	 */
	public void signalisation(short eaddr) throws CommException{
		System.out.println(this.getClass().getName()+".signalisation("+eaddr+")");
		Answer ans = sendCmd(Prot.signal(eaddr));
		if(ans == null) return;
		else if(!ans.isAck()){ 
			System.out.println("+ \t ANSWER WAS NOT NULL AND NOT ACK");
			throw new CommException(11);
		}
	}

  /** metoda pobiera adresy z sieci
  * @return short[] adresy eaddr z sieci 
  * @throws CommException 
  */
  public short[] getAllAddrs() throws CommException{
    // Holds the lock for the whole exchange and makes up to seven DLQ attempts, each with a 200 ms
    // read. An incomplete read returns null at once. BUSY waits 60 ms and retries, NAK fails with
    // code 12, and a bad CRC or any other reply retries. Running out of attempts returns null.
    int ordId;
    short[] addrs=null;
    byte[] ord, buf, temp;
    lock.lock();
    try{
      ord = new byte[3];
      ord[0] = Prot.DLQ;
      ord[1] = 0;
      ord = addID(ord);
      boolean done=false;
      int i=-1;
      while(!done && i<6){
        i++; buf=null;
        if(!portid.isCurrentlyOwned()) throw new CommException(1);
        try {
          write(ord);
          ordId = UConvert.ubyte(ord[0]); // pobierz id z przesylanego pakietu
          int[] inf = read(0,ordId, 200);
          if(inf[0]<inf[1]) return(addrs);
          buf = new byte[inf[1]];
          System.arraycopy(buffer, 0, buf, 0, inf[1]);
          log("Odebralem:",buf);
        }catch(IOException e){
          throw new CommException(14);
        }catch(InterruptedException e){
          throw new CommException(3);
        }catch(Exception e){
          throw new CommException(5);
        }
        if(Prot.crc(buf)==0){
          // Drops the id byte so that buf starts at the reply type.
          temp = new byte[buf.length-1];
          System.arraycopy(buf, 1, temp, 0, temp.length);
          buf = temp;
          if(buf[0] == Prot.BUSY){
            try {
              Thread.sleep(60);
            } catch (InterruptedException e) { }
            continue;
          }else if(buf[0] == Prot.DLR){
            // buf is [DLR, n, n addresses, two CRC bytes], so its length must be n+4; otherwise an
            // array of n zeros is returned.
            addrs = new short[UConvert.ubyte(buf[1])];
            if(buf.length==addrs.length+4)
              for(int c=0;c<addrs.length;c++) addrs[c] = (short)UConvert.ubyte(buf[2+c]);
            else return(addrs);
            done=true;
          }else if(buf[0]==Prot.NAK){
            throw new CommException(12);
          }
        }else{
          ord = new byte[3];
          ord[0] = Prot.RSR;
          ord[1] = 0;
          ord = addID(ord);
        }
      }
      return(addrs);
    }finally{
      lock.unlock();
    }
  }

  /**
   * Prints the bytes as unpadded hex separated by spaces, and only while setLog(true) is in
   * effect.
   */
  public static void log(String str, byte[] ord){
    if(isLog){
      System.out.print(str);
      if (ord != null)
        for(byte b : ord) System.out.print(Integer.toHexString(UConvert.ubyte(b))+" ");
      System.out.println();
      System.out.flush();
    }
  }

  /**
   * Ids run from 1 to 255, then 0, and repeat. The id goes first, and the last two bytes are
   * derived from crcs & 0xFF and crcs >> 8, where crcs is the CRC of every byte before them.
   */
  private byte[] addID(byte[] data) {
        ord_id++;
        if(ord_id > 255) ord_id =0;
        byte[] ord2send = new byte[data.length+2];
        ord2send[0]=UConvert.cubyte(ord_id)[0];
        System.arraycopy(data,0,ord2send, 1, data.length);
        byte[] crc = new byte[ord2send.length-2];
        System.arraycopy(ord2send, 0, crc, 0, crc.length);
        int crcs = Prot.crc(crc);
        ord2send[ord2send.length-2] = UConvert.cubyte(crcs & 0xFF)[0];
        ord2send[ord2send.length-1] = UConvert.cubyte(crcs >> 8)[0];
        return ord2send;
  }

  /**
   * ustawia logowanie na urzadzenie standardowe
   * domyslnie logowanie jest wylaczone 
   * @param isLog true jesli logowac 
   */
  public static void setLog(boolean isLog) {
    Communication.isLog = isLog;
  }

  public String getBusID() {
    return(portid.getName());
  }


}
