/*
 * Builds the window's menu bar with File, Language and Help drop-downs and sends each File and
 * Help item to a matching action on the CVAdmin instance. Every visible text comes from an
 * AdminConfig language key. The texts are reapplied whenever configUpdate receives a language
 * change, and the menu registers itself with AdminConfig as a listener for this. On each such
 * change the Language drop-down is rebuilt from the language pack as one check item per language,
 * with the current language ticked, followed by an item that opens the language manager. Choosing
 * a language stores it in AdminConfig and fires the update event.
 */
package pl.soltara.cv.admin.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import pl.soltara.cv.admin.AdminConfig;
import pl.soltara.cv.admin.CVAdmin;
import pl.soltara.utils.config.ConfigChangeListener;
import pl.soltara.utils.lang.Lang;

public class AdminMenu implements ConfigChangeListener {
	private Menu menu, fileMenu, langMenu, helpMenu;
	private MenuItem file, help, lang, langMgr, helpHelp, helpInfo, fileNew,
			fileOpen, fileSave, fileSaveAs, fileClear, fileExit;
	/**
	 * One instance of this listener is shared by every language item. It reads the item's data
	 * string and keeps the text between its last '<' and its last '>', so 'Name <ab>' gives 'ab'.
	 * It stores that as the language and fires AdminConfig's update event with true. A data string
	 * that lacks either bracket throws inside the try; the exception is only printed and the
	 * language is left unchanged.
	 */
	private class LangChanger implements Listener {
		@Override
		public void handleEvent(Event event) {
			try {
				String lang = (String) event.widget.getData();
				lang = lang.substring(lang.lastIndexOf("<")+1, lang.lastIndexOf(">"));
				AdminConfig.setLanguage(lang);
				AdminConfig.fireUpdateConfigEvent(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public enum CardLVL {
		NEW, OPENED
	}
	
	private LangChanger langChanger = new LangChanger();
	private CVAdmin admin;

	/**
	 * Konstruktor
	 * @param admin okno główne aplikacji
	 * @param shell komponent jaki dekoruje
	 */
	public AdminMenu (CVAdmin admin, Shell shell) {
		this.admin = admin;
		// The SWT.BAR menu becomes the shell's menu bar. Each cascade item then gets its own
		// DROP_DOWN menu, owned by the shell.
		menu = new Menu(shell, SWT.BAR);
		shell.setMenuBar(menu);
		
		file = new MenuItem (menu, SWT.CASCADE);
		fileMenu = new Menu (shell, SWT.DROP_DOWN);
		file.setMenu(fileMenu);
		
		lang = new MenuItem (menu, SWT.CASCADE);
		langMenu = new Menu (shell, SWT.DROP_DOWN);
		lang.setMenu(langMenu);
		
		help = new MenuItem (menu, SWT.CASCADE);
		helpMenu = new Menu (shell, SWT.DROP_DOWN);
		help.setMenu(helpMenu);
		
		helpHelp = new MenuItem (helpMenu, SWT.PUSH);
		new MenuItem(helpMenu, SWT.SEPARATOR);
		helpInfo = new MenuItem (helpMenu, SWT.PUSH);
		
		fileNew = new MenuItem (fileMenu, SWT.PUSH);
		fileOpen = new MenuItem (fileMenu, SWT.PUSH);
		fileSave = new MenuItem (fileMenu, SWT.PUSH);
		fileSaveAs = new MenuItem (fileMenu, SWT.PUSH);
		new MenuItem(fileMenu, SWT.SEPARATOR);
		fileClear = new MenuItem (fileMenu, SWT.PUSH);
		new MenuItem(fileMenu, SWT.SEPARATOR);
		fileExit = new MenuItem (fileMenu, SWT.PUSH);
		
		// Texts are set only after every item exists, because configUpdate writes to all of them.
		// The menu registers as a listener last, so its first refresh comes from this direct call.
		addListeners();
		configUpdate(true);
		AdminConfig.addListener(this);
	}
	
	/**
	 * Dodaje nasłuchiwanie do elementów menu (przycisków itp.)
	 */
	private void addListeners () {
		fileNew.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				admin.loadDefault();
			}
		});
		fileClear.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				admin.clear();
			}
		});
		fileOpen.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				admin.loadCard();
			}
		});
		fileSave.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				admin.saveCard(null);
			}
		});
		fileSaveAs.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				admin.saveAs(false);
			}
		});
		fileExit.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				admin.exit();
			}
		});
		
		helpInfo.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				admin.onInfo();
			}
		});
		helpHelp.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				admin.onHelp();
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see pl.soltara.utils.config.ConfigChangeListener#configUpdate(boolean)
	 */
	@Override
	public void configUpdate (boolean langChange) {
		if (langChange) {
			file.setText(AdminConfig.getLangKey("mbar_file"));
			fileNew.setText(AdminConfig.getLangKey("mbar_new"));
			fileOpen.setText(AdminConfig.getLangKey("mbar_open"));
			fileSave.setText(AdminConfig.getLangKey("mbar_save"));
			fileSaveAs.setText(AdminConfig.getLangKey("mbar_saveas"));
			fileClear.setText(AdminConfig.getLangKey("mbar_clear"));
			fileExit.setText(AdminConfig.getLangKey("mbar_exit"));
			
			help.setText(AdminConfig.getLangKey("mbar_help"));
			helpHelp.setText(AdminConfig.getLangKey("mbar_helpme"));
			helpInfo.setText(AdminConfig.getLangKey("mbar_info"));
			
			lang.setText(AdminConfig.getLangKey("mbar_lang"));
			// langMgr is null on the first call from the constructor, so only later refreshes
			// rename it here. createLangMenu then disposes it and creates it again in any case.
			if (langMgr != null)
				langMgr.setText(AdminConfig.getLangKey("utils_lang_manager"));
			createLangMenu();
		}
	}
	
	/**
	 * Tworzy podmenu języków
	 */
	private void createLangMenu () {
		// Disposing index 0 until the menu is empty removes every item, including the previous
		// language-manager item, so repeated refreshes do not pile up entries.
		while (langMenu.getItemCount() != 0) {
			langMenu.getItem(0).dispose();
		}
		String[] langs = Lang.getAllLangs(AdminConfig.getLangPack());
		for (String lang : langs) {
			MenuItem mi = new MenuItem (langMenu, SWT.CHECK);
			mi.setData(lang);
			mi.setText(lang);
			mi.addListener(SWT.Selection, langChanger);
		}
		// Only language items exist at this point, because the manager item is appended after this
		// loop. An item is ticked when its bracketed code equals AdminConfig's current language; a
		// malformed entry is printed and stays unticked.
		for (int i=0; i<langMenu.getItemCount(); i++) {
			MenuItem mi = langMenu.getItem(i);
			try {
				String lang = (String) mi.getData();
				lang = lang.substring(lang.lastIndexOf("<")+1, lang.lastIndexOf(">"));
				mi.setSelection(lang.equals(AdminConfig.getLanguage()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// It is appended last so that it sits below the list of languages.
		langMgr = new MenuItem (langMenu, SWT.PUSH);
		langMgr.setText(AdminConfig.getLangKey("utils_lang_manager"));
		langMgr.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				admin.openLangManager();
			}
		});
	}
}
