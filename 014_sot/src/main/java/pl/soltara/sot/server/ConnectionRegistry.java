package pl.soltara.sot.server;

import java.util.HashMap;
import java.util.Map;

import pl.soltara.sot.business.daos.ApplicationDAOLocal;
import pl.soltara.sot.core.login.ApplicationLoginStatus;
import pl.soltara.sot.domain.beans.Branch;
import pl.soltara.sot.domain.beans.Payer;
import pl.soltara.sot.domain.beans.RA;
import pl.soltara.sot.domain.types.ApplicationType;
import pl.soltara.sot.net.messages.pipe.PipeState;
import pl.soltara.sot.net.messages.sot.ClientInfoSpreadMessage;
import pl.soltara.sot.net.messages.sot.ClientLoginMessage;
import pl.soltara.sot.net.messages.sot.ClientLogoutMessage;
import pl.soltara.sot.net.messages.sot.ClientServiceAcceptedMessage;
import pl.soltara.sot.net.messages.sot.ClientStatusChangeMessage;
import pl.soltara.sot.net.messages.sot.ServiceLogoutMessage;
import pl.soltara.sot.net.messages.sot.ServiceNumberStatusMessage;

/**
 * Tracks logged-in applications as cotID, then type, then serial, mapping to ApplicationInfo.
 * connect, disconnect, add and remove are synchronized on this registry.
 */
public class ConnectionRegistry {

	private HashMap<String, HashMap<ApplicationType, HashMap<String, ApplicationInfo>>> registry =
		new HashMap<String, HashMap<ApplicationType, HashMap<String, ApplicationInfo>>>();
	
	private ApplicationDAOLocal applicationDAO;

	public ConnectionRegistry() {
	}
	
	public synchronized boolean connect(final String clientSerial, final String serviceSerial){
		
		System.out.println(this.getClass().getName() + ".connect("+ clientSerial + ", " + serviceSerial + ")");
		
		// A null cotID searches every cot, so the service is found by serial alone. The client
		// must then be in the service's cot.
		Map<String, ApplicationInfo> servicants = getApplicationsByType(null, ApplicationType.SERVICE);
		if(servicants != null){
			final ApplicationInfo service = servicants.get(serviceSerial);
			if(service != null){
				// A client registered under another cot is not found, and the method returns
				// false.
				final ApplicationInfo client = getApplicationsByType(service.getCotID(), ApplicationType.CV_UTILY).get(clientSerial);
				if(client != null){
					
					// service
					service.getConnection().setForeignConnection(client.getConnection());
					
					// client
					client.getConnection().setForeignConnection(service.getConnection());
					
					// Both connections now point at each other. busySerial marks both apps as
					// taken; notifyClients counts busy servicants from these values, so it has to
					// run after this.
					service.setBusySerial(client.getSerial());
					client.setBusySerial(service.getSerial());
					
					// Clients in the service's cot get the new busy count, and servicants there
					// get CLI_SRV_ACC naming the client.
					notifyClients("SRV_NUMSTAT_CHNG", service);
					notifyServicants("CLI_SRV_ACC", client);
					
					System.out.println("*** \t Połączono aplikacje " + clientSerial + " i " + serviceSerial);
					
					return true;
				}
			}
		}
		
		// False when either the service or the client is not registered.
		return false;
	}
	
	public synchronized boolean disconnect(final String clientSerial, final String serviceSerial){
		
		Map<String, ApplicationInfo> servicants = getApplicationsByType(null, ApplicationType.SERVICE);
		if(servicants != null){
			final ApplicationInfo service = servicants.get(serviceSerial);
			if(service != null){
				final ApplicationInfo client = getApplicationsByType(service.getCotID(), ApplicationType.CV_UTILY).get(clientSerial);
				// Each side's pipe gets a CLOSED state before the busy marks are cleared.
				if(client != null){
					
					// usuniecie polaczen miedzy aplikacjami
					service.getConnection().getPipe().put(new PipeState(PipeState.State.CLOSED), true);
					client.getConnection().getPipe().put(new PipeState(PipeState.State.CLOSED), true);
					
					// Cleared before notifying so the busy count sent to clients drops by one.
					service.setBusySerial(null);
					client.setBusySerial(null);
					
					notifyClients("SRV_NUMSTAT_CHNG", service);
					
					System.out.println("*** \t Rozłączono aplikacje " + clientSerial + " i " + serviceSerial);

					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Dodaje aplikację do rejestru połączeń
	 * 
	 * @param app
	 */
	public synchronized ApplicationLoginStatus add(final ApplicationInfo app){
		
		// These checks run before any map is touched, so a rejected app leaves the registry
		// unchanged.
		if(app.getCotID() == null) return ApplicationLoginStatus.NO_COT_ID;
		
		if(app.getType() == ApplicationType.NONE) return ApplicationLoginStatus.WRONG_TYPE;
			
		// Cot and type maps are created on first use; remove leaves them in place even when they
		// are empty.
		HashMap<ApplicationType, HashMap<String, ApplicationInfo>> cotMap = registry.get(app.getCotID());
		if(cotMap == null){
			cotMap = new HashMap<ApplicationType, HashMap<String,ApplicationInfo>>();
			registry.put(app.getCotID(), cotMap);
		}
			
		HashMap<String, ApplicationInfo> map = cotMap.get(app.getType());
		if(map != null){
			// A second login with the same serial, cot and type is refused, and the existing entry
			// is kept.
			if(map.containsKey(app.getSerial())){
				System.out.println("Aplikacja już jest w mapie.");
				return ApplicationLoginStatus.ALREADY_LOGGED_IN;
			}
		}
		else {
			System.out.println("Pierwsza aplikacja typu " + app.getType() + " dodana do mapy");
			map = new HashMap<String, ApplicationInfo>();
			cotMap.put(app.getType(), map);
		}
				
		// Stored before notifying, so a new service is included in the servicant total sent to
		// clients.
		map.put(app.getSerial(), app);

		// A client is announced to servicants and told the busy and total counts. A service is
		// counted for clients and sent one CLI_INF_SPR per client in its cot.
		if(app.getType() == ApplicationType.CV_UTILY){
			notifyServicants("CLI_LOG_IN", app);
			informClient(app);
		} else if(app.getType() == ApplicationType.SERVICE){
			notifyClients("SRV_NUMSTAT_CHNG", app);
			informServicant("CLI_INF_SPR", app);
		}
		
		// po zerwaniu połączenia
		app.getConnection().addDisconnectionEventListener(new DisconnectionEventListener() {
			// On disconnection the app removes itself. If it has already logged out, remove just
			// returns ALREADY_LOGGED_OUT.
			public void disconnectionEventOccured(DisconnectionEvent evt) {
				remove(app);
			}
		});
		
		System.out.println("Zalogowano aplikację " + app.getSerial());
		
		return ApplicationLoginStatus.LOG_IN_SUCCESS;
	}
	
	/**
	 * Usuwa aplikację z rejestru połączeń
	 * 
	 * @param app
	 * @return
	 */
	public synchronized ApplicationLoginStatus remove(ApplicationInfo app){
		
		System.out.println("Usuwanie aplikacji " + app.getSerial() + " z rejestru");
		
		// A missing level at any depth means the app is not registered.
		HashMap<ApplicationType, HashMap<String, ApplicationInfo>> cotMap = registry.get(app.getCotID());
		if(cotMap == null) return ApplicationLoginStatus.ALREADY_LOGGED_OUT;
		
		HashMap<String, ApplicationInfo> map = cotMap.get(app.getType());
		if(map == null) return ApplicationLoginStatus.ALREADY_LOGGED_OUT;
		
		if(!map.containsKey(app.getSerial())){
			return ApplicationLoginStatus.ALREADY_LOGGED_OUT;
		}
		
		map.remove(app.getSerial());
		
		if(app.getType() == ApplicationType.CV_UTILY){
			notifyServicants("CLI_LOG_OUT", app);
		} else if(app.getType() == ApplicationType.SERVICE){
			// Finds the client this service was serving by busySerial across all cots, or null if
			// no client has that serial.
			ApplicationInfo servicedClient = getApplicationBySerial(ApplicationType.CV_UTILY, app.getBusySerial());
			if(servicedClient != null){
				// A failure to reach the client is printed, and the logout still goes ahead.
				try {
					servicedClient.getConnection().setMsg("SRV_LOG_OUT", new ServiceLogoutMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The service is already gone from the map, so the total sent next no longer
				// counts it.
				servicedClient.setBusySerial(null);
			}
			notifyClients("SRV_NUMSTAT_CHNG", app);
		}
		
		System.out.println("Wylogowano aplikację " + app.getSerial()); 
		
		return ApplicationLoginStatus.LOG_OUT_SUCCESS;
	}
	
	/**
	 * Informuje pracowników o zmianach dotyczących klienta
	 * 
	 * @param messageID
	 * @param app
	 */
	public void notifyServicants(String messageID, ApplicationInfo app){

		// Only servicants in the same cot as app are told.
		Map<String, ApplicationInfo> servicants = getApplicationsByType(app.getCotID(), ApplicationType.SERVICE);
		
		if(servicants != null){
			
			if(messageID.equals("CLI_LOG_IN")){
			
				// informacja dla pracowników o zalogowanym kliencie
				RA application = applicationDAO.findApplicationBySerial(app.getSerial());
				
				// One stored record supplies payer, branch and status for every servicant's
				// message.
				for(String key : servicants.keySet()){
					servicants.get(key).getConnection().setMsg(
						messageID, new ClientLoginMessage(app.getSerial(), 
							new Payer(application.getBranch().getPayer()),
							new Branch(application.getBranch()), 
							application.getStatus()));
					
				}
			} else if(messageID.equals("CLI_LOG_OUT")){
				for(String key : servicants.keySet()){
					servicants.get(key).getConnection().setMsg("CLI_LOG_OUT", new ClientLogoutMessage(app.getSerial()));
					
					// A servicant paired with the departing client is freed, but no message is
					// sent to it.
					if(servicants.get(key).getBusySerial() != null
							&& servicants.get(key).getBusySerial().equals(app.getSerial())){
						servicants.get(key).setBusySerial(null);
					}
				}
			} else if(messageID.equals("CLI_SRV_ACC")){
				for(String key : servicants.keySet()){
					servicants.get(key).getConnection().setMsg("CLI_SRV_ACC", 
							new ClientServiceAcceptedMessage(app.getSerial()));
				}
			} else if(messageID.equals("CLI_STAT_CHNG")){
				RA application = applicationDAO.findApplicationBySerial(app.getSerial());
				// With no stored record there is no status to report, so nothing is sent.
				if(application == null) return;
				for(String key : servicants.keySet()){
					servicants.get(key).getConnection().setMsg("CLI_STAT_CHNG", 
							new ClientStatusChangeMessage(app.getSerial(), application.getStatus()));
				}
			}
		}
	}
	
	/**
	 * Sends app one message per client in its cot, each carrying the client's record and whether
	 * that client is paired.
	 */
	private void informServicant(String messageID, ApplicationInfo app){
		Map<String, ApplicationInfo> clients = getApplicationsByType(app.getCotID(), ApplicationType.CV_UTILY);
		
		for(String serial : clients.keySet()){
			RA application = applicationDAO.findApplicationBySerial(serial);
			app.getConnection().setMsg(messageID,
				new ClientInfoSpreadMessage(serial, 
					new Payer(application.getBranch().getPayer()),
					new Branch(application.getBranch()), 
					application.getStatus(),
					clients.get(serial).getBusySerial()!=null));
		}
	}
	
	/**
	 * Informuje klientów o liczbie zajętych i wszystkich pracowników
	 * 
	 * @param messageID
	 * @param app
	 */
	private void notifyClients(String messageID, ApplicationInfo app){

		// Only SRV_NUMSTAT_CHNG is handled; any other ID sends nothing.
		Map<String, ApplicationInfo> clients = getApplicationsByType(app.getCotID(), ApplicationType.CV_UTILY);
		
		if(messageID.equals("SRV_NUMSTAT_CHNG")){
			
			Map<String, ApplicationInfo> servicants = getApplicationsByType(app.getCotID(), ApplicationType.SERVICE);
			
			// busy counts servicants that have a peer. For example, 3 servicants with 1 paired
			// sends (1, 3) to every client in the cot.
			int busy = 0;
			for(String key : servicants.keySet()){
				if(servicants.get(key).getBusySerial() != null) busy++;
			}
			
			for(String key : clients.keySet()){
				clients.get(key).getConnection().setMsg("SRV_NUMSTAT_CHNG", 
						new ServiceNumberStatusMessage(busy, servicants.size()));
			}
		}
	}

	/**
	 * Informuje klienta o pracownikach
	 * 
	 * @param app
	 */
	private void informClient(ApplicationInfo app){
		Map<String, ApplicationInfo> servicants = getApplicationsByType(app.getCotID(), ApplicationType.SERVICE);
		
		int busy = 0;
		for(String key : servicants.keySet()){
			if(servicants.get(key).getBusySerial() != null) busy++;
		}
		
		app.getConnection().setMsg("SRV_NUMSTAT_CHNG", 
				new ServiceNumberStatusMessage(busy, servicants.size()));
	}
	
	/**
	 * Always returns a new map, never null, so removing from it leaves the registry as it is.
	 */
	private Map<String, ApplicationInfo> getApplicationsByType(String cotID, ApplicationType type){
		
		HashMap<String, ApplicationInfo> returnMap = new HashMap<String, ApplicationInfo>();
		
		// With no cot given, one type is merged across all cots. A serial found in two cots keeps
		// the entry from whichever cot is iterated last.
		if(cotID == null){
			
			for(String cotIter : registry.keySet()){
				
				HashMap<ApplicationType, HashMap<String, ApplicationInfo>> cotMap =  registry.get(cotIter); 
				
				if(cotMap.get(type)!= null){
					returnMap.putAll(cotMap.get(type));
				}
			}
			
			return returnMap;
			
		} else {
			// The cot must already be in the registry.
			HashMap<ApplicationType, HashMap<String, ApplicationInfo>> cotMap =  registry.get(cotID); 
			
			if(cotMap.get(type)!= null){
				returnMap.putAll(cotMap.get(type));
			}
			
			return returnMap;
		}
	}

	/**
	 * Searches every cot for the type.
	 */
	public ApplicationInfo getApplicationBySerial(ApplicationType type, String serial){
		Map<String, ApplicationInfo> applications = getApplicationsByType(null, type);
		
		if(applications != null){
			return applications.get(serial);
		}
		
		return null;
	}
	
	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<String, HashMap<ApplicationType, HashMap<String, ApplicationInfo>>> getRegistry() {
		return registry;
	}

	public void setRegistry(
			HashMap<String, HashMap<ApplicationType, HashMap<String, ApplicationInfo>>> registry) {
		this.registry = registry;
	}
	
	public void setApplicationDAO(ApplicationDAOLocal applicationDAO) {
		this.applicationDAO = applicationDAO;
	}
}
