package pl.soltara.sot.support.gui;

import java.awt.Component;
import java.awt.Image;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import pl.soltara.helper.Helper;
import pl.soltara.sot.net.messages.MessageSender;
import pl.soltara.sot.net.messages.NetStringMessage;
import pl.soltara.sot.net.messages.cot.ConnectionInfo;
import pl.soltara.sot.support.Service;
import pl.soltara.sot.support.comm.Reporter;
import pl.soltara.sot.support.gui.comps.ClientInfoPanel;
import pl.soltara.sot.support.gui.comps.ConfigFrame;
import pl.soltara.sot.support.gui.comps.LoginPane;
import pl.soltara.sot.support.gui.comps.ServiceChat;
import pl.soltara.sot.support.gui.meconfig.GUISupervisor;
import pl.soltara.sot.support.utils.ClientInfo;
import pl.soltara.sot.utils.Report;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.config.VersionConfig;
import pl.soltara.utils.lang.Lang;
import pl.soltara.utils.lang.LangException;
import pl.soltara.utils.version.VersionDialog;

/**
 * Coordinates the support application's windows (login pane, client list, main window, config and
 * help) and passes user actions on to the owning Service.
 */
public class ServiceGUISupervisor implements Reporter{

	/**
	 * Typ logowania - logowanie na serwerze 
	 */
	public static final int SERVER_LOGIN = 1;
	/**
	 * Typ logowania - logowanie na kliencie 
	 */
	public static final int CLIENT_LOGIN = 2;
	
	private Image icon;
	private ServiceChat chatPanel;
	private Service parent;
	private ConfigFrame config;
	private Window currentWindow;
	private ClientListFrame clientFrame;
	private LoginPane loginFrame;
	private int type;

	private String clientDbID;
	
	private Helper helper;
	
	public ServiceGUISupervisor(Service parent, GUISupervisor meconfig, ServiceChat 
			chat){
		
		this.parent = parent;
		icon = (new ImageIcon(ServiceGUISupervisor.class.getResource
				("meco_small.png"))).getImage();
		// The client list frame is built once and kept across logins; endLogin clears it rather
		// than building a new one.
		clientFrame = new ClientListFrame(this);
		chatPanel = chat;
		config = new ConfigFrame(icon);
		this.meconfig = meconfig;
		this.loginFrame = null;
	}
	
	private MessageSender sender;
	
	/**
	 * Metoda ustawia g³ówne okno.
	 * @param window g³ówne okno.
	 */
	public void setMainWindow(Window window){
		
		this.currentWindow = window;
	}

	private GUISupervisor meconfig;
	
	/**
	 * Code executed, when show button is clicked.
	 * Invoke it during tray icon action.
	 */
	public void onShow(){
		
		// The window is re-enabled before it is shown, because startLogin disables it while a
		// login is in progress.
		currentWindow.setEnabled(true);
		currentWindow.setVisible(true);
		currentWindow.toFront();
	}
	
	/**
	 * Code executed on show config. That code is calling by popup menu
	 * as reaction on action performed.
	 */
	public void onConf(){
		
		config.show(currentWindow);
	}
	
	/**
	 * Code executed on show version info. That code is calling by 
	 * popup menu as reaction on action performed.
	 */
	public void onInfo(){
		
		VersionDialog dialog = new VersionDialog(currentWindow, VersionConfig.getVersion(),
				null, "", AbstractConfig.getLang());
		
		dialog.showInfo(currentWindow, VersionConfig.getVersion().getTitle());
	}
	
	/**
	 * Code executed on show help.
	 */
	public void onHelp(){
		
		if(helper != null && helper.isVisible()){
			
			helper.toFront();
		}
		else{
			
			try{
				
				helper = new Helper(AbstractConfig.getLang().get("lang"), 
						new File("Help" + File.separator));
				helper.showMan("SotAS", AbstractConfig.getLang().getLang());
			} catch(LangException e){
				
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Code executed when user clicked logout button.
	 */
	public void onLogout(){

		// Only a session started with CLIENT_LOGIN reports the service end; server logins skip the
		// report.
		if(type == CLIENT_LOGIN)
			report(Report.serviceEnd(AbstractConfig.getLang()));
		
		currentWindow.setVisible(false);
		currentWindow.dispose();
		parent.logout();
	}
	
	/**
	 * Code executed on exit button clicked. During that 
	 * application is finished.
	 */
	public void onExit(){
		
		hideGUI();
		parent.end();
	}
	
	/**
	 * Metoda ukrywa grafiki okno. Metoda wywo³ywana podczas zamkniêcia.
	 */
	public void hideGUI(){
		
		currentWindow.setVisible(false);
	}

	/**
	 * Code executed on client connection. Need client info.
	 * @param client client info.
	 */
	public void onClientConnect(ClientInfo client){
		
		clientFrame.setVisible(false);
		// The chosen client's id is kept so that getClientDbID still returns it after the list
		// frame is hidden.
		clientDbID = client.getDbID();
		parent.iwant(client.getDbID());
	}
	

	/**
	 * Code executed, when client info is received. That frame is extendet
	 * with new client info.
	 * @param info current client info.
	 */
	public void addClient(ClientInfo info){
		
		clientFrame.addClient(new ClientInfoPanel(this, info));
	}
	
	/**
	 * Code executed on client disconnected. 
	 * @param info client info.
	 */
	public void removeClient(ClientInfo info){
		
		// A new panel is built here only to be matched. ClientInfoPanel equality compares database
		// ids alone, so this panel matches any displayed panel for the same client.
		clientFrame.removeClient(new ClientInfoPanel(this, info));
	}

	
	/**
	 * Invoke when messagesender is changed.
	 * @param sender new message sender.
	 */
	public void setMessageSender(MessageSender sender) {
	}

	/**
	 * Metoda wywo³ywana, gdy ma byæ rozpoczête logowanie.
	 * @param type typ logowania. <code>SERVER_LOGIN</code> - logowanie na serwerze,
	 * <code>CLIENT_LOGIN</code> - logowanie na kliencie.
	 */
	public void startLogin(int type){
		
		// The main window is null before the first login. When it exists, it stays disabled until
		// endLogin or onLoginFailed enables it again.
		if(currentWindow != null)
			currentWindow.setEnabled(false);
		
		// Only a server login opens a login pane. endLogin, onLoginFailed, setLoginText and
		// cancelLogin all use loginFrame, so they need a pane created by an earlier server login.
		if(type == SERVER_LOGIN){
			
			loginFrame = new LoginPane(this);
			loginFrame.setVisible(true);
		}
	}
	
	/**
	 * Metoda wywo³ywana gdy zosta³o zakoñczone logowanie.
	 * @param type typ logowania.
	 */
	public void endLogin(int type){
		
		loginFrame.getFrame().dispose();
		
		// The stored type later decides whether onLogout reports the service end.
		this.type = type;
		
		if(type == SERVER_LOGIN){
			
			// An empty id means no client has been chosen yet in this session.
			clientDbID = "";
			clientFrame.clear();
			clientFrame.setVisible(true);
		} else if(type == CLIENT_LOGIN){
			
			chatPanel.clearAll();

			report(Report.serviceStart(AbstractConfig.getLang()));
			
			clientFrame.setVisible(false);
			// The main window reference is cleared here, so the enable step below is skipped.
			// onShow, onLogout and hideGUI then need setMainWindow to be called again.
			currentWindow = null;
			meconfig.showConnectionFrame();
		}
		
		if(currentWindow != null)
			currentWindow.setEnabled(true);
	}

	/* (non-Javadoc)
	 * @see pl.soltara.sot.support.comm.Reporter#report(java.lang.String)
	 */
	@Override
	public void report(String msg) {
		
		
	}

	/**
	 * Metoda wywo³ywana, gdy logowanie nie powiod³o siê.
	 * @param err kod b³êdu
	 */
	public void onLoginFailed(byte err){
		
		// If the login pane was the current window, switch back to the client list so the enable
		// step below does not act on the pane disposed next.
		if(currentWindow == loginFrame.getFrame())
			currentWindow = clientFrame.getFrame();
		
		loginFrame.getFrame().dispose();
		Lang lang = AbstractConfig.getLang();
		
		// Any code other than the four listed falls back to the generic connection error message.
		switch(err){
		
		case 14:
			JOptionPane.showMessageDialog(null, lang.get("err_role"), lang.get("err"), JOptionPane.ERROR_MESSAGE);
			break;
		case 3:
			JOptionPane.showMessageDialog(null, lang.get("err_logged"), lang.get("err"), JOptionPane.ERROR_MESSAGE);
			break;
		case 10:
			JOptionPane.showMessageDialog(null, lang.get("err_pass"), lang.get("err"), JOptionPane.ERROR_MESSAGE);
			break;
		case 11:
			JOptionPane.showMessageDialog(null, lang.get("err_login"), lang.get("err"), JOptionPane.ERROR_MESSAGE);
			break;
		default:
			JOptionPane.showMessageDialog(null, lang.get("err_con"), lang.get("err"), JOptionPane.ERROR_MESSAGE);
			break;
		}
		
		if(currentWindow != null)
			currentWindow.setEnabled(true);
		// A new login pane is requested after every failure so the user can try again.
		parent.createLoginPane();
	}
	
	/**
	 * Metoda wywo³ywana, aby ustawiæ informacje o procesie podczas logowania.
	 * @param info komunikat.
	 * @param probar druga informacja.
	 */
	public void setLoginText(String info, String probar){
		
		loginFrame.setInfo(info, probar);
		// Gives other threads a chance to run between successive progress updates.
		Thread.yield();
	}

	public Component getChatPanel(){
		
		return chatPanel.getContainer();
	}

	public boolean containsClient(String dbID){
		
		return clientFrame.containsClient(dbID);
	}
	
	/**
	 * Metoda wywo³ywana, gdy klient wysy³a informacjê o zmianie statusu pod³¹czenia pewnych 
	 * u¿ytkowników.
	 * @param list lista klientów i ich statusów.
	 */
	public void checkList(ArrayList<ConnectionInfo> list){
		
		clientFrame.check(list);
	}

	public Component getCurrentWindow(){
		
		return currentWindow;
	}
	
	public String getClientDbID(){
		
		return clientDbID;
	}

	public Image getIcon(){
		
		return icon;
	}

	/**
	 * Informacja, ¿e u¿ykownik zakoñczy³ swoj¹ pracê.
	 */
	public void onClientLogout(){
		
		// The same Report text is both passed to report and shown to the user.
		report(Report.serviceUserEnd(AbstractConfig.getLang()));
		Lang lang = AbstractConfig.getLang();

		JOptionPane.showMessageDialog(currentWindow, Report.serviceUserEnd(lang), 
				lang.get("utils_warn"), JOptionPane.WARNING_MESSAGE);
	}

	public String getTitle() {
		
		return VersionConfig.getVersion().getTitle();
	}

	/**
	 * Invoked on communication exceptions.
	 * @param exceptionType type of exceptions.
	 */
	@Override
	public void commException(byte exceptionType) {

		Lang lang = AbstractConfig.getLang();
		JOptionPane.showMessageDialog(currentWindow, "Communication exception", 
				lang.get("utils_warn"), JOptionPane.WARNING_MESSAGE);

		// The modal dialog blocks until it is closed. After that, every communication exception
		// disconnects, whatever its type.
		meconfig.disConnect();
	}

	@Override
	public void addMsg(NetStringMessage msg) {
		
	}
	
	public MessageSender getMessageSender(){
		
		return sender;
	}

	public void cancelLogin() {

		// The connection is closed first, then the pane is disposed and a fresh login pane is
		// requested.
		parent.closeConnection();
		loginFrame.getFrame().dispose();
		parent.createLoginPane();
	}
}
