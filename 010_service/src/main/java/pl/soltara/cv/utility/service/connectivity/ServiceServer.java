/*
 * Runs as a thread that accepts local connections on loopback port 7331 and relays objects between
 * them and UService and the remote-service client. Each accepted connection gets an anonymous
 * SocketHandler, which is first sent a login message built from the devs list and then decodes
 * incoming objects: ApplicationCommand values drive the client session or parent actions,
 * NetStringMessage goes to msgSender, and any other NetMessage goes to Sup2ClientComm. Outgoing
 * data from send, the device methods and the ClientGUISupervisor callbacks is written to every
 * live handler through sendObj. The client field exists only after initSOT, so commands that use
 * client need initSOT to have run first.
 */
package pl.soltara.cv.utility.service.connectivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JOptionPane;

import pl.soltara.communication.dev.SerializableDev;
import pl.soltara.cv.logs.ApplicationCommand;
import pl.soltara.cv.logs.DayStats;
import pl.soltara.cv.logs.DevMsg;
import pl.soltara.cv.logs.Log;
import pl.soltara.cv.logs.LogMessanger;
import pl.soltara.cv.logs.ServiceCommand;
import pl.soltara.cv.logs.Stat;
import pl.soltara.cv.utility.service.UService;
import pl.soltara.cv.utils.SocketHandler;
import pl.soltara.sot.client.Client;
import pl.soltara.sot.client.Sup2ClientComm;
import pl.soltara.sot.client.comm.ClientComm;
import pl.soltara.sot.client.comm.ClientDev;
import pl.soltara.sot.client.config.ClientConfig;
import pl.soltara.sot.client.gui.ClientGUISupervisor;
import pl.soltara.sot.net.messages.MessageSender;
import pl.soltara.sot.net.messages.NetMessage;
import pl.soltara.sot.net.messages.NetStringMessage;
import pl.soltara.sot.net.messages.cot.NetSubInfoMessage;
import pl.soltara.utils.lang.Lang;

/**
 * Interfejs ServiceServer klasa obsługuja komunikacje TCP/IP. ServiceServer umozliwia
 * korzystanie z aplikacji UService wszystkim procesom na tej masznie. Dodatkowo
 * jest w stanie przechwycic komende zdalnej obslugi od klienta i ja przekazac UService.
 * Zostaje wtedy powolany klient SOT po stronie UService ktory transmituje
 * konfiguracje za posrednictwem ServiceServer.
 *
 * @see ClientGUISupervisor
 * @see MessageSender
 * @see UService
 * @see Client
 * @see NetMessage
 */
public class ServiceServer extends Thread implements ClientGUISupervisor,
		MessageSender {

	/**
	 * Connected local handlers; entries are dropped by onEnd, by remove and by sendObj when a
	 * handler thread is no longer alive.
	 */
	private LinkedList<SocketHandler> list = new LinkedList<SocketHandler>();
	/**
	 * Devices announced so far; each new connection receives them in its login message, so it sees
	 * the current set without waiting for addDev.
	 */
	private LinkedList<SerializableDev> devs = new LinkedList<SerializableDev>();
	private ClientComm<?> comms;
	private UService parent;
	private Client client;
	private MessageSender msgSender;
	private boolean notEnd = true;
	/**
	 * Set only after client.connect returns without throwing; cleared by failure, user end,
	 * connection end and connection loss.
	 */
	private boolean isRemote;
	
	
	public ServiceServer(UService parent) {
		this.parent = parent;
	}
	
	public void initSOT(ClientComm<?> comms){
		this.comms = comms;
		client = new Client(this,comms);
	}
	
	/**
	 * Nasluchuje polaczen lokalnych na 127.0.0.1:7331.
	 */
	public void run(){
		try {
			byte[] bs = new byte[4];
			bs[0] = 127;
			bs[3] = 1;

			// Bytes 127,0,0,1 bind the server to the loopback address only; a backlog of 0 makes
			// ServerSocket use its default queue length.
			ServerSocket socket = new ServerSocket(7331,0,InetAddress.getByAddress(bs));
			while (notEnd){
				try {
					SocketHandler s = new SocketHandler(){
						protected void resolve(Object o) {
							if(o instanceof ApplicationCommand){
								ApplicationCommand c = (ApplicationCommand)o;
								if(c == ApplicationCommand.APP_LOGOUT){
									// Stops the accept loop, which checks the flag before its next
									// accept, and detaches this handler, ending any remote
									// session.
									notEnd = false;
									ServiceServer.this.remove(this);
								}else if(c == ApplicationCommand.REMOTE_START){
									try {
										client.connect();
										isRemote = true;
									} catch (Exception e) {
										e.printStackTrace();
										onConnectionFail(ErrType.netException);
										// Failure is reported twice: as REMOTE_ERR_EXCEPTION
										// through onConnectionFail and as REMOTE_CONN_ERROR.
										sendObj(ServiceCommand.REMOTE_CONN_ERROR);
									}
								}else if(c == ApplicationCommand.REMOTE_END){
									if(client != null){
										client.userEnd();
										// isRemote is still true here, so userEnd logs and sends
										// REMOTE_CONN_ENDED before the flag is cleared.
										ServiceServer.this.userEnd();
										isRemote = false;
									}
								}else if(c == ApplicationCommand.CONF){
									parent.reloadConf();
								}else if(c == ApplicationCommand.START_MECONFIG){
									// Ignored during a remote session; otherwise the client's
									// messages reach put() and are echoed to all handlers.
									if(!isRemote)
										client.setMessageSender(ServiceServer.this);
								}else if(c == ApplicationCommand.STOP_MECONFIG){
									if(!isRemote)
										client.setMessageSender(null);
								}else if(c == ApplicationCommand.EMAIL){
									parent.sendEMail();
								}else if(c == ApplicationCommand.FTP){
									parent.sendFTP();
								}
							}else if(o instanceof NetStringMessage){
								// Tested before the general NetMessage branch so string messages
								// go to msgSender instead of Sup2ClientComm; dropped while no
								// service session has set msgSender.
								if(msgSender != null)
									msgSender.put((NetMessage) o, true);
							}else if(o instanceof NetMessage){
								Sup2ClientComm.resolve(comms, ServiceServer.this, (NetMessage)o);
							}
						}
						protected void onEnd() {
							list.remove(this);
						}
					};
					s.connect(socket.accept());
					// Written before start() so the login message is the first object the new
					// connection receives.
					s.write(parent.getLoginMsg(devs));
					s.start();
					list.add(s);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends a running remote session, detaches the client's message sender and forgets the handler.
	 */
	protected void remove(SocketHandler socketHandler) {
		if(isRemote)
			client.userEnd();
		client.setMessageSender(null);
		list.remove(socketHandler);
	}

	public void finish(){
		notEnd = false;
	}
	
	/**
	 * @param log
	 */
	public void send(LogMessanger log) {
		sendObj(log);
	}
	/**
	 * @param stat
	 */
	public void send(Stat stat) {
		sendObj(stat,true);
	}
	/**
	 * @param ds
	 */
	public void send(DayStats ds) {
		sendObj(ds,true);
	}
	
	
	/**
	 * @param c
	 */
	public void addDev(ClientDev c){
		SerializableDev dev = new SerializableDev(c.getBusID(),c.getEAddr(),c.getHeader());
		sendObj(new DevMsg(dev,true));
		devs.add(dev);
	}
	
	/**
	 * @param busID
	 */
	public void remAllDev(String busID){
		// The removal message is sent before the list is pruned; the iterator's remove avoids
		// ConcurrentModificationException while traversing.
		sendObj(new DevMsg(busID));
		ListIterator<SerializableDev> iter = devs.listIterator();
		while(iter.hasNext()){
			SerializableDev cDev = iter.next();
			if(cDev.getBusID().equals(busID))
				iter.remove();
		}
	}
	
	/**
	 * @param c
	 */
	public void remDev(ClientDev c){
		SerializableDev dev = new SerializableDev(c.getBusID(),c.getEAddr(),c.getHeader());
		sendObj(new DevMsg(dev,false));
		// A new SerializableDev is built, so removal depends on equals matching the instance
		// stored by addDev.
		devs.remove(dev);
	}
	
	/**
	 * @see pl.soltara.sot.client.gui.ClientGUISupervisor#onConnect()
	 */
	public void onConnect() {/* nie jest potrzebne */}
	/**
	 * @see pl.soltara.sot.client.gui.ClientGUISupervisor#onLogout()
	 */
	public void onLogout() {/* nie jest potrzebne */}
	/**
	 * @see pl.soltara.sot.client.gui.ClientGUISupervisor#addMsg(pl.soltara.sot.net.messages.NetStringMessage)
	 */
	public void addMsg(NetStringMessage msg) {
		sendObj(msg);
	}
	/**
	 * @see pl.soltara.sot.client.gui.ClientGUISupervisor#onConnectionFail(pl.soltara.sot.client.gui.ClientGUISupervisor.ErrType)
	 */
	public void onConnectionFail(ErrType errType){
		// ErrType values not listed send nothing, but isRemote is still cleared.
		if(errType == ErrType.refusedByServer)
			sendObj(ServiceCommand.REMOTE_ERR_REFUSED);
		else if(errType == ErrType.timeExceeded)
			sendObj(ServiceCommand.REMOTE_ERR_TIME);
		else if(errType == ErrType.netException)
			sendObj(ServiceCommand.REMOTE_ERR_EXCEPTION);
		else if(errType == ErrType.refusedByServerDbNoConnection)
			sendObj(ServiceCommand.REMOTE_ERR_SERVERERR);
		isRemote = false;
	}
	
	/**
	 * @see pl.soltara.sot.client.gui.ClientGUISupervisor#onWaitingForService()
	 */
	public void onWaitingForService() {
		sendObj(ServiceCommand.REMOTE_W84_SERVICE);
	}

	/**
	 * @see pl.soltara.sot.client.gui.ClientGUISupervisor#serviceStarted(pl.soltara.sot.net.messages.MessageSender)
	 */
	public void serviceStarted(MessageSender support) {
		// Stored even outside a remote session; it receives NetStringMessage objects coming from
		// local connections.
		msgSender = support;
		if(isRemote){
			parent.log(new Log((byte) 7),true);
			sendObj(ServiceCommand.REMOTE_STARTED);
		}
	}
	
	/**
	 * @see pl.soltara.sot.client.gui.ClientGUISupervisor#connectionEnd()
	 */
	public void connectionEnd() {
		msgSender = null;
		if(isRemote){
			parent.log(new Log((byte) 8),true);
			sendObj(ServiceCommand.REMOTE_CONN_ENDED);
		}
		isRemote = false;
	}
	
	public void userEnd() {
		msgSender = null;
		if(isRemote){
			parent.log(new Log((byte) 17),true);
			sendObj(ServiceCommand.REMOTE_CONN_ENDED);
		}
		isRemote=false;
	}
	
	/**
	 * @see pl.soltara.sot.client.gui.ClientGUISupervisor#connectionLost()
	 */
	public void connectionLost() {
		msgSender = null;
		isRemote = false;
		sendObj(ServiceCommand.REMOTE_CONN_LOST);
	}
	
	/**
	 * @param o
	 */
	private void sendObj(Object o){
		sendObj(o,false);
	}
	
	/**
	 * After a removal, i-- keeps the index on the element that shifted down. Example: list [dead
	 * A, live B]: at i=0 A is removed and i becomes -1, ++i gives 0, and B is written.
	 */
	private void sendObj(Object o,boolean flush){
		for(int i = 0; i < list.size(); ++i)
			if(!list.get(i).isAlive())
				list.remove(i--);
			else
				list.get(i).write(o,flush);
	}

	/**
	 * The outgoing flag is ignored; every message is written to all local handlers without
	 * flushing.
	 */
	public void put(NetMessage msg, boolean outgoing){
		sendObj(msg);
	}
	
	/**
	 * A null state reports no subscription; OPREJECT shows a notice and ends the session; OPACCEPT
	 * asks for confirmation and ends the session on any answer but Yes. Other states do nothing.
	 * Both dialogs are modal and block the calling thread.
	 */
	public void subReport(NetSubInfoMessage msg){
		Lang lang = ClientConfig.getLang();
		if(msg.getState() == null){
			parent.log(new Log((byte) 42),true);
			showMsg(lang.get("sot_ac_noSub"));
		}else if(msg.getState().equalsIgnoreCase("OPREJECT")){
			parent.log(new Log((byte) 43),true);
			showMsg(lang.get("sot_ac_reqRejected"));
			this.userEnd();
		}else if(msg.getState().equalsIgnoreCase("OPACCEPT")){
			int response;
			// Every '%' in the text is replaced by the fee, e.g. fee 50 turns "cost %" into "cost
			// 50".
			response = JOptionPane.showConfirmDialog(null,
					lang.get("sot_ac_reqAccepted").replace("%",String.valueOf(msg.getFee())),
					lang.get("sot_ac_remoteService"),JOptionPane.YES_NO_OPTION);
			if(response == JOptionPane.YES_OPTION){
				parent.log(new Log((byte) 45),true);
			}else{
				this.userEnd();
				parent.log(new Log((byte) 46),true);
			}
		}
	}
	
	private void showMsg(String msg){
		Lang lang = ClientConfig.getLang();
		JOptionPane.showMessageDialog(null,
				msg,
			    lang.get("sot_ac_remoteService"),
			    JOptionPane.INFORMATION_MESSAGE);
	}

}
