/*
 * Puts the service application into the system tray as a TrayIcon subclass whose popup menu items
 * and left double-click each forward to one handler of the shared ServiceGUISupervisor, which owns
 * the windows and the session. The supervisor must be built before this icon, because the
 * constructor takes its image from it. Menu labels come from the current language table and are
 * filled once during construction through configUpdate.
 */
package pl.soltara.sot.support.gui;

import java.awt.Font;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.config.ConfigChangeListener;
import pl.soltara.utils.lang.Lang;

public class ServiceTrayIcon extends TrayIcon implements ConfigChangeListener{

	private ServiceGUISupervisor supervisor;

	/**
	 * Items start without labels; configUpdate fills them from the language table before the menu
	 * is attached to the icon.
	 */
	private MenuItem miShow = new MenuItem();
	private MenuItem miConf = new MenuItem();
	private MenuItem miHelp = new MenuItem();
	private MenuItem miInfo = new MenuItem();
	private MenuItem miLogout = new MenuItem();
	private MenuItem miExit = new MenuItem();
	
	public ServiceTrayIcon(ServiceGUISupervisor supervisor){

		super(supervisor.getIcon(), "Aplikacja Serwisowa :)");
		this.supervisor = supervisor;
		
		initPopupMenu();
	}
	
	/**
	 * Initialize Popup Menu on different components,
	 * add actionListeners etc.
	 */
	private void initPopupMenu(){

		// Only the Show item gets this bold font; the variable is then replaced by a plain font
		// that all remaining items share.
		Font font = new Font("Serif", Font.BOLD, 12);

		miShow.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e) {

				supervisor.onShow();
			}
		});
		
		miShow.setFont(font);
		
		font = new Font("Serif", Font.PLAIN, 12);

		miConf.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e) {

				supervisor.onConf();				
			}
		});
		miConf.setFont(font);
		
		miInfo.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e) {

				supervisor.onInfo();				
			}
		});
		miInfo.setFont(font);
		
		miHelp.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e) {

				supervisor.onHelp();				
			}
		});
		miHelp.setFont(font);

		miLogout.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e) {

				supervisor.onLogout();
			}
		});
		miLogout.setFont(font);

		miExit.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e) {

				supervisor.onExit();
			}
		});
		miExit.setFont(font);
		
		addMouseListener(new MouseAdapter(){
			
			@Override
			public void mouseClicked(MouseEvent e){
				
				// Only a left-button double-click reopens the main window; single clicks and other
				// buttons do nothing in this listener.
				if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
					supervisor.onShow();
			}
		});
		
		// Passing true sets every label now, before the popup menu is built.
		configUpdate(true);
		
		PopupMenu menu = new PopupMenu();
		
		// Menu order differs from field order: Help follows Info, and a separator divides the
		// window and info actions from Logout and Exit.
		menu.add(miShow);
		menu.add(miConf);
		menu.add(miInfo);
		menu.add(miHelp);
		menu.addSeparator();
		menu.add(miLogout);
		menu.add(miExit);
		
		setPopupMenu(menu);
	}
	
	/**
	 * Only a language change relabels the items; with false nothing happens, since item text is
	 * the only setting this icon reads.
	 */
	public void configUpdate(boolean isLangChange){
		
		if(isLangChange){
			
			Lang lang = AbstractConfig.getLang();
			
			miShow.setLabel(lang.get("btn_show"));
			miConf.setLabel(lang.get("btn_conf"));
			miHelp.setLabel(lang.get("btn_help"));
			miInfo.setLabel(lang.get("btn_info"));
			miLogout.setLabel(lang.get("btn_logout"));
			miExit.setLabel(lang.get("btn_exit"));
		}
	}
}
