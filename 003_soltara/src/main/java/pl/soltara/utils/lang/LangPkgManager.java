/*
 * Shows an SWT window listing the language packages a server offers and starts downloading the one
 * the user picks. The constructor builds the widgets, sets their labels from the Lang instance and
 * opens the window. It then reads the package list into pkgs and adds one table row per package.
 * The download button hands the selected LangPkg to a PkgDownloader thread. The public showBar,
 * setBarValue, setBarMax and showMessage methods queue their work on the display thread, so they
 * can be called from that thread. Closing the window while a download runs asks the user first.
 */
package pl.soltara.utils.lang;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import pl.soltara.utils.SortListenerFactory;

/** Menedżer pozwalający na pobranie
 * tłumaczeń z serwera.
 */
public class LangPkgManager {
	/**
	 * Base address of the package server; fillTable appends ".list.php" to it to fetch the list.
	 */
	public static final String mecoURL = "http://translations.example/static/langs/";

    /**
     * Static, so every instance shares them; each list fetch overwrites both.
     */
    private static URL url;
    private static URLConnection connection;
    
    /**
     * Loads the "utils" module in the language given as the first argument, then runs the SWT
     * event loop until the manager's shell is disposed.
     */
    public static void main(String[] args) {
    	Display display = new Display();
    	
    	Lang lang = null;
    	try {
	    	lang = new Lang("utils", args[0]);
    	} catch (LangException e) {
	    	e.printStackTrace();
    	}
    	
    	LangPkgManager manager = new LangPkgManager(display, lang);
    	
		try {
			// The icon is read as a class resource from the same package as this class.
			manager.getShell().setImage(
					new Image(display,
						LangPkgManager.class.getResource(
								"meco_small.png")
							.openStream()
					)
				);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	while (!manager.getShell().isDisposed()) {
    		if (!display.readAndDispatch()) display.sleep();
    	}
    	   
    	display.dispose();
    }

    private Lang lang;
    /**
     * Kept in the order the server lists the packages; the "#" column of row n holds n, which maps
     * back to pkgs.get(n-1).
     */
    private LinkedList<LangPkg> pkgs = null;
    private PkgDownloader downloader;
    private Shell shell;
    
    private Composite comp;
    private Table table;
    private TableColumn noColumn;
    private TableColumn langColumn;
    private TableColumn translatorColumn;
    private TableColumn versionColumn;
    private TableColumn sizeColumn;
    private TableColumn dateColumn;
    
    private Button download;
    private Button cancel;
    private ProgressBar progressBar;
    private Label currentVersion;
    
    /**
     * Konstruktor.
     * @param parent Uchwyt do nadrzędnego okna.
     * @param lang J.z.
     */
    public LangPkgManager(Display parent, Lang lang) {
    	this.lang = lang;
    	this.pkgs = new LinkedList<LangPkg>();
        shell = new Shell(parent);
        
        createGUI();
        addListeners();
        setTexts();
        
        shell.open();
        
    	fillTable();
    }
    
    /** Tworzy GUI. */
	private void createGUI() {
		shell.setSize(640, 480);
    	// The grid has two columns. The version label, the table composite and the download button
    	// each span both, while the progress bar and the cancel button share one row.
    	shell.setLayout(new GridLayout(2, false));
    	
    	// Aktualna wersja
    	currentVersion = new Label(shell, SWT.NONE);
    	currentVersion.setLayoutData(new GridData(
    			SWT.BEGINNING, SWT.BOTTOM, false, false, 2, 1));
    	
    	// Sub-composite
    	comp = new Composite(shell, SWT.NONE);
    	comp.setLayoutData(new GridData(
    			SWT.FILL, SWT.FILL, true, true, 2, 1));
    	
    	comp.setLayout(new GridLayout());
	    
	    // Tabela
    	table = new Table(comp, SWT.SINGLE | SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.BORDER);
    	table.setLayoutData(new GridData(
    			SWT.FILL, SWT.FILL, true, true));
    	
	    table.setHeaderVisible(true);
	    table.setLinesVisible(true);

	    noColumn = new TableColumn(table, SWT.CENTER);
	    noColumn.setWidth(25);
	    noColumn.addListener(SWT.Selection, SortListenerFactory.getListener(0));

	    langColumn = new TableColumn(table, SWT.CENTER);
	    langColumn.setWidth(100);
	    langColumn.addListener(SWT.Selection, SortListenerFactory.getListener(1));

	    translatorColumn = new TableColumn(table, SWT.CENTER);
	    translatorColumn.setWidth(150);
	    translatorColumn.addListener(SWT.Selection, SortListenerFactory.getListener(1));

	    versionColumn = new TableColumn(table, SWT.CENTER);
	    versionColumn.setWidth(100);
	    versionColumn.addListener(SWT.Selection, SortListenerFactory.getListener(5));

	    dateColumn = new TableColumn(table, SWT.CENTER);
	    dateColumn.setWidth(125);
	    dateColumn.addListener(SWT.Selection, SortListenerFactory.getListener(2));

	    sizeColumn = new TableColumn(table, SWT.CENTER);
	    sizeColumn.setWidth(100);
	    sizeColumn.addListener(SWT.Selection, SortListenerFactory.getListener(0));

    	// Progress bar
    	progressBar = new ProgressBar(shell, SWT.NONE);
    	progressBar.setMinimum(0);
    	// Only the starting range; setBarMax replaces the maximum later.
    	progressBar.setMaximum(1000);
    	progressBar.setVisible(false);
    	progressBar.setLayoutData(new GridData(
    			SWT.FILL, SWT.CENTER, true, false));

    	// Cancel Button
    	cancel = new Button(shell, SWT.NONE);
    	cancel.setVisible(false);
    	cancel.setLayoutData(new GridData(
    			SWT.END, SWT.CENTER, false, false));

    	
	    // Przycisk
    	download = new Button(shell, SWT.NONE);
    	download.setEnabled(false);
    	download.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, false, false, 2, 1));
		
	}
	
	/** Dodaje listenery obsługi zdarzeń. */
	private void addListeners() {
		// Zamknięcie
        shell.addListener(SWT.Close, new Listener() {
        	public void handleEvent(Event event) {
        		// Setting doit to false vetoes the close, so the window stays open unless exit
        		// returns true.
        		event.doit = exit();
        	}
        });
		
	    // Bar Painter
	    progressBar.addPaintListener(new PaintListener() {
	    	public void paintControl(PaintEvent e) {
	    		// The label is the selection as a share of the range, times 100, rounded half up
	    		// to one decimal. For example, 250 on 0..1000 gives "25.0%". The text is centred
	    		// using the average character width, which only estimates its drawn width.
	    		int x = progressBar.getMaximum() - progressBar.getMinimum();
	    		String progress = new BigDecimal(
	    				1.0*progressBar.getSelection()/x*100.0)
	    				.setScale(1, BigDecimal.ROUND_HALF_UP).toString()+"%";
	    		// A zero range picks the unpack text; any other range picks the download text.
	    		String action = (x==0)?lang.get("utils_unpack")
	    				:lang.get("utils_download");
	    		String string = action + " " + progress;
	    		Point point = progressBar.getSize();
	    		FontMetrics fontMetrics = e.gc.getFontMetrics();
	    		int width = fontMetrics.getAverageCharWidth() * string.length();
	    		int height = fontMetrics.getHeight();
	    		e.gc.setForeground(getDisplay().getSystemColor(
	    				SWT.COLOR_BLACK));
	    		e.gc.drawString(string, (point.x-width)/2, (point.y-height)/2, true);
	    	}
	    });
	    
	    cancel.addListener(SWT.Selection, new Listener() {
        	public void handleEvent(Event event) {
        		halt();
        	}
        });
	    
	    download.addListener(SWT.Selection, new Listener() {
        	public void handleEvent(Event event) {
        		if(table.getSelection() != null){
   	        		// The "#" cell holds the 1-based position assigned in fillTable, hence the
   	        		// index-1 lookup into pkgs.
   	        		int index = Integer.parseInt(
	   	        		table.getItem(table.getSelectionIndex()).getText());
   	        		showBar(true);
        			downloader = new PkgDownloader(
        					LangPkgManager.this,
        					pkgs.get(index-1));
        			downloader.start();
        		}
        	} });
	}
	
    /** Uzupełnia tabelę danymi. */
    private void fillTable() {
		// Fetches the list first. If it yields no packages, the download button stays disabled and
		// the table stays empty.
		fillTable( mecoURL + ".list.php" );

		if (pkgs == null || pkgs.isEmpty()) {
			download.setEnabled(false);
			return;
		}
		
		int i = 0;
		for (LangPkg lpkg : pkgs) {
			TableItem item = new TableItem(table, SWT.NONE);
			// The file name is split on dots: part 0 fills the translator column, and parts 1 to 3
			// are rejoined as the version. For example, "name.1.2.3.lng" gives "name" and "1.2.3",
			// so every file name needs at least four dot-separated parts. The language code
			// becomes the display name of its Locale.
			item.setText(new String[]{
                    Integer.toString(++i),
				    new Locale( lpkg.getLang() ).getDisplayLanguage(),
					lpkg.getFileName().split("\\.")[0],
					lpkg.getFileName().split("\\.")[1] + "." + lpkg.getFileName().split("\\.")[2] + "." + lpkg.getFileName().split("\\.")[3],
					lpkg.getDate(),
					String.valueOf(lpkg.getSize()) });
        }
		// Selects the first row so the download button always has a row to act on.
		table.setSelection(0);
		download.setEnabled(true);
    }
    
	/** Pobiera listę pakietów j.z. spod podanego adresu.
	 * @param address Adres listy pakietów
	 */
	private void fillTable(String address) {
        try {
			// A malformed address is reported through the "utils_err_url" message key.
			url = new URL( address );
		} catch (MalformedURLException e) {
			e.printStackTrace();
			showMessage("utils_err_url");
		}
		
        try {
			connection = url.openConnection();

            BufferedReader is = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()));

            String pkg[] = null;
            String inputLine;
            while ((inputLine = is.readLine()) != null) {
                // Each line is comma-separated as language, file, date, size and address. Lines
                // with fewer than five fields are skipped, and any fields after the fifth are
                // ignored.
                pkg = inputLine.split(",");
                if (pkg.length < 5)
                    continue;
                pkgs.add( new LangPkg(
                    pkg[0], pkg[1], pkg[2], pkg[3], pkg[4] ) );
            }
            is.close();

		} catch (IOException e) {
			e.printStackTrace();
			// A connection or read failure keeps the packages already added and shows the
			// "utils_err_url_conn" message.
			showMessage("utils_err_url_conn");
		}
	}
	/** Zatrzymuje pobieranie. */
	void halt() {
		// Asks the downloader to stop, then blocks the caller until that thread ends.
		downloader.halt();
		try {
			downloader.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/** Pokazuje/ukrywa progressbar. 
	 * @param show Czy pokazać?
	 */
	public void showBar(final boolean show) {
		// asyncExec runs the block later on the display thread. Showing the bar resets it to zero
		// and disables the download button; hiding it enables the button again.
		shell.getDisplay().asyncExec(new Runnable() {
			public void run() {
				cancel.setVisible(show);
				progressBar.setVisible(show);
				progressBar.setSelection(0);
				download.setEnabled(!show);
			}
		});
	}

	/** Ustawia aktualną wartość progressbara.
	 * @param value Wartość do ustawienia.
	 */
	public void setBarValue(final int value) {
		shell.getDisplay().asyncExec(new Runnable() {
			public void run() {
				// The window may be closed before the queued block runs, so a disposed bar is left
				// untouched.
				if(!progressBar.isDisposed())
					progressBar.setSelection(value);
			}
		});
	}

	/** Ustawia maksymalną wartość progressbara. 
	 * @param size Maksymalna wartość.
	 */
	public void setBarMax(final int size) {
		shell.getDisplay().asyncExec(new Runnable() {
			public void run() {
				progressBar.setMaximum(size);
			}
		});
	}

	/** Wyświetla wiadomość.
	 * @param msg Napis do pokazania
	 */
    public void showMessage(final String msg) {
    	shell.getDisplay().asyncExec(new Runnable() {
    		public void run() {
    			// Both title and message are Lang keys. Lang.get returns the key itself when no
    			// translation exists, so a missing entry shows the raw key.
    			MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
    			messageBox.setText(lang.get("utils_err"));
    			messageBox.setMessage(lang.get(msg));
    			messageBox.open();
    		}
    	});
    }
    
	/** Zwraca GUI. */
    public Shell getShell() {
        return shell;
    }
    
    /** Zwraca Display'a. */
    public Display getDisplay() {
        return shell.getDisplay();
    }

    /** Jak zamknąć?
     * Czy zamykać i przerywać pobieranie, czy jeszcze poczekać?
     * @return Zwraca decyzję. 
     */
    public boolean exit() {
    	// Only asks when a download thread is alive. Any answer other than YES keeps the window
    	// open; YES stops the download and waits for it before closing.
    	if(downloader != null && downloader.isAlive()) {
	    	MessageBox mb = new MessageBox(
					shell, SWT.YES | SWT.NO | SWT.CANCEL | SWT.ICON_WARNING);
			mb.setText(lang.get("utils_warn"));
			mb.setMessage(lang.get("utils_abort_download"));
			
			if (mb.open() != SWT.YES)
				return false;
			halt();
    	}
    	
    	return true;
    }
    
    /** Ustawia napisy zgodnie z j.z. */
    public void setTexts(){
        shell.setText( lang.get("utils_lang_manager") );
        noColumn.setText( "#" );
        langColumn.setText( lang.get("utils_lang") );
        translatorColumn.setText( lang.get("utils_translator") );
        versionColumn.setText( lang.get("utils_version") );
        dateColumn.setText( lang.get("utils_creation_date") );
        sizeColumn.setText( lang.get("utils_size") );

        // The version line comes from the "language", "translator" and "version" entries of the
        // loaded language file.
        currentVersion.setText(
                lang.get("utils_current_version") + ": " +
                lang.get("language") + ", " +
                lang.get("translator") + " v. " +
                lang.get("version"));
        download.setText( lang.get("utils_btnDownload") );
        cancel.setText( lang.get("utils_btnCancel") );
    }

}
