package pl.soltara.meconfig.elements;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import pl.soltara.communication.Communicable;
import pl.soltara.communication.dev.Dev;
import pl.soltara.communication.dev.VDev;
import pl.soltara.communication.orders.Order;
import pl.soltara.meconfig.config.MeconfigSettings;

/**
 * Klasa bazowa dla wszystkich czujników odbietorów i parametrów.
 * <P>Zawiera niektóre najistotniejsze założenia dotyczące budowy
 * i działania każdego tego typu elementu.
 * <P>To okno ma ustawione swoje linie konfiguracyjne, posiada
 * ustawione standardowe funkcje zdarzenia zbierania fokusa i
 * ubierania fokusa, posiada ustawione pole opisowe, jeżeli oczywiście
 * dziecko je sobie ubierze.
 * <P>Do ubrania pola opisowego pomocna jest metoda createGUI,
 * która odpowiedzialna jest za ogólne jego rozmieszczenie.
 * <P>Metoda ta, gdy dostanie zamiast swego własnego pola opisowego, czyli
 * komponentu, wtedy ubierze go w okienko tak samo jak opisowy komponent
 * wszystkich elementów.
 */

public abstract class Element extends JPanel implements Communicable {
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * Background used while the element is not focused; it is applied to the panel and to every
	 * checkbox that exists.
	 */
	public final static Color FOCUS_LOST = new Color(240, 240, 240 );  //jasnoszary
	
	/**
	 * Background used while the element is focused; it is applied the same way as FOCUS_LOST.
	 */
	public final static Color FOCUS_GAIN = new Color( 223, 223, 223 );  //szary

	/** Nadzorca nad tym okienkiem */
	protected ElemSupervisor parent;

	/** Tekst informacji o tym oknie */
	protected String text;

	/** Czy zmodyfikowany */
	protected boolean ismodified;

	/** Czy aktywny */
	protected boolean focus;

	/** Typ pola elementu */
	private int fieldType;

	/** Czy drukowany */
	private boolean isPrinted;
	
	/** Czy to jest z tabeli historycznej */
	private boolean isHistory;
	
	/** Szerokość elementów, jeżeli do nich się liczy */
	private int txtlength;
	
	/** Ikona zaznaczenia, czy dany Element ma się razem z transmisją drukować */
	private JCheckBox chk_print;
	
	/** Szerokość całego komponentu */
	private int ewidth;

	/** Urządzenie gdzie ten element należy*/
	protected VDev dev;

	/** Adres tego elementu w urządzeniu*/
	protected short addr;
	
	/**
	 * Ustawia domyślne parametry dobudowy
	 * @param dev (virtual-)device dla tego elementu w którym mieszka
	 * @param txtlength Szerokość table, jeżeli 0 to nie uwzględnia się
	 * @param text tekst elementu
	 * @param addr adress tego elementu w urządzeniu
	 * @param fieldtype typ pola
	 * @param isPrint czy drukowac przy przekazywaniu całej informacji na ekran
	 */
	public Element( VDev dev, int txtlength, String text, short addr, int fieldtype, boolean isPrint ){
		setLayout( new GridBagLayout() ); //do grida
		this.txtlength = txtlength;
		this.text = text;
		this.focus = false;
		this.fieldType = fieldtype;
		this.dev = dev;
		this.addr = addr;
		this.ismodified = false;
		this.isPrinted = isPrint;
		this.isHistory = false;

		// In customer mode the print checkbox is never built, so chk_print stays null and every
		// later use must check it; history() builds it if needed.
		if( !MeconfigSettings.isCustomer() ) {
			//ustawiam checkboxa
			chk_print = new JCheckBox();
			chk_print.setRolloverEnabled( false );
			chk_print.setBorderPainted( false );
			chk_print.setMargin( new Insets(-2,-2,-2,-2)  );
			chk_print.setFocusPainted( false );
			chk_print.setIcon( MeconfigSettings.getImage( 7 ) );
			chk_print.setSelectedIcon( MeconfigSettings.getImage( 6 ) );
			chk_print.setSelected( isPrint );
			if( isPrint ) {
				chk_print.setToolTipText( MeconfigSettings.getLangKey( "ele_print"  ) );
			} else {
				chk_print.setToolTipText( MeconfigSettings.getLangKey( "ele_no_print"  ) );
			}
			
			// Keeps isPrinted in step with the checkbox, swaps the tooltip, and hands focus back
			// to the element so the focus colours follow the click.
			chk_print.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					isPrinted = chk_print.isSelected();
					if( chk_print.isSelected() ) {
						chk_print.setToolTipText( MeconfigSettings.getLangKey( "ele_print"  ) );
					} else {
						chk_print.setToolTipText( MeconfigSettings.getLangKey( "ele_no_print"  ) );
					}
					requestFocus();
				}
			});
		}
		
		//ustawiam akcje FocusEventów, które zbierają i oddają fokus
		this.setFocusable( true ); //aby można było uzyskać fokusa
		
		// Called before the listener is added so the element starts with the light grey
		// background.
		focusLost();
		this.addFocusListener( new FocusListener() {
			// The focus flag is set before the focusGained hook and, in focusLost, cleared only
			// after the hook, so overriding hooks see focus as true in both cases.
			public void focusGained(FocusEvent arg0) {
				focus = true;
				
				Element.this.focusGained();
				
				Element.this.repaint();
			}
			public void focusLost(FocusEvent arg0) {
				Element.this.focusLost();
				
				focus = false;
				Element.this.repaint();
			}
		});
		
		addMouseListener( new MouseAdapter(){
			public void mouseClicked(MouseEvent arg0) {
				// A click on the bare panel does not move focus by itself, so focus is requested
				// here.
				Element.this.requestFocus(); //manualne zbieranie
			}
		});
		
		//ustawiam  wymagane głębokości
		BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB );
		// The character width is measured on a scratch 20x20 image with 12 pt Monospaced, using
		// the glyph "W".
		Graphics2D g2 = (Graphics2D) img.getGraphics();
		g2.setFont( new Font( "Monospaced", Font.PLAIN, 12 ) );
		FontRenderContext frc = g2.getFontRenderContext();
		TextLayout txt = new TextLayout( "W", g2.getFont() , frc);
		int charW = (int) txt.getBounds().getWidth();
		// Width = char width * (text length + txtlength) + icon width. Example: charW 7, text of
		// 10 chars, txtlength 5, icon 16 px gives 7*15+16 = 121 px. The text must not be null.
		ewidth = 
			charW * 
				( text.length() + txtlength ) + //wymagana głębokość pod tekst
			MeconfigSettings.getImage( 6 ).getIconWidth(); //dodatkowe zabezpieczenie aby nie gubić checkboxa
	}

	/**
	 * Filler element: it takes no focus, has no print checkbox and no device, and field type 5
	 * matches none of isRead, isDynamic or isEditable.
	 */
	protected Element(){
		super( new GridBagLayout() );
		this.txtlength = 0;
		this.text = " ";
		this.focus = false;
		fieldType = 5;
		addr = 0;
		ismodified = false;
		isPrinted = false;
		chk_print = null;
		this.isHistory = false;
		this.setFocusable( false ); //ten element nie przyjmuje fokusa
	}

	/**
	 * Przypisanie super nadzorcy nad tym oknem
	 * @param supervisor
	 */
	public void setSupervisor( ElemSupervisor supervisor ) {
		this.parent = supervisor;
	}

	/**
	 * Co się dzieje przy zdobyciu fokusa
	 */
	public void focusGained(){
		// chk_print is null in customer mode and for the no-argument element.
		if( chk_print != null ) {
			chk_print.setBackground( Element.FOCUS_GAIN);
		}
		this.setBackground( Element.FOCUS_GAIN);
		
		// The supervisor is told only about focus gain; parent stays null until setSupervisor is
		// called.
		if( parent != null ) 
			parent.focusCtrl( this );
		
	}

	/**
	 * Co się dzieje przy utracie fokusa
	 */
	public void focusLost(){
		if( chk_print != null ) {
			chk_print.setBackground( Element.FOCUS_LOST);
		}
		this.setBackground( Element.FOCUS_LOST);
	}

	/**
	 * Standardowe ustawienie tekstu i akcji elementu
	 */
	protected void createGUI( JComponent component ){
		// Layout: rows 0 and 2 hold 3 px struts spanning 4 columns. Row 1 holds a left strut, the
		// stretching component, the print checkbox in column 2 and a right strut in column 3.
		// history() relies on column 2.
		GridBagConstraints gbc = new GridBagConstraints();
		
		//line0 spacja
		add( this, Box.createVerticalStrut( 3 ), gbc, 0,0,4,1 );
		
		//line0 spacja z lewej
		gbc.fill = GridBagConstraints.NONE;
		// One constraints object is reused; add() overwrites only position and span, so fill and
		// weightx must be set again before each group.
		gbc.weightx = 0;
		add( this, Box.createHorizontalStrut( 10 ), gbc, 0,1,1,1 );
		
		//line0 text
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		add( this, component, gbc, 1,1,1,1 );
		
		
		//line drukuj
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		if( !MeconfigSettings.isCustomer() ) {
			add( this, chk_print, gbc, 2,1,1,1 );
		}
		add( this, Box.createHorizontalStrut( 10 ), gbc, 3,1,1,1 );
		
		//line1 spacja
		add( this, Box.createVerticalStrut( 3 ), gbc, 0,2,4,1 );
		
		//odświerzam cale to
		revalidate();
		
		//alokuję background
		focusLost();
	}

	/**
	 * Ustawia komponent do okna, z etykietą i potrzebnymi eventami
	 * w odpowiednim miejscu w oknie
	 * @param cmp komponent do etykiety
	 * @return wystawiony komponent, gotowy do wstawienia
	 */
	protected JComponent createCmp( JComponent cmp ){
		//ustawiam event dla komponentu
		cmp.addFocusListener( new FocusListener() {
			// This listener only recolours the element and notifies the supervisor; it does not
			// touch the focus flag.
			public void focusGained(FocusEvent arg0) {
				Element.this.focusGained();
				Element.this.repaint();
			}
			public void focusLost(FocusEvent arg0) {
				Element.this.focusLost();
				Element.this.repaint();
			}
		});
		
		cmp.addMouseListener( new MouseAdapter(){
			public void mouseClicked(MouseEvent arg0) {
				// Calls the hook directly rather than requestFocus, so the supervisor is notified
				// while the inner component keeps keyboard focus.
				Element.this.focusGained(); 
				Element.this.repaint();
			}
		});
		
		Font font = new Font( "Monospaced", Font.PLAIN, 11 );
		
		JPanel component = new JPanel( new GridBagLayout() );
		component.setBackground( new Color( 0,0,0,0 ) );
		GridBagConstraints gbc = new GridBagConstraints();
		
		//ustawiam jeżeli komponent mieszczony z jednym dużym parametrem jest
		int param_start = text.indexOf( '[' );
		if( param_start != -1 ) {
			//mamy parametr, trza więcej robić
			String txt0 = text.substring( 0, param_start );
			
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0;
			gbc.anchor = GridBagConstraints.WEST;
			
			//line0 tekst
			JLabel t1 = new JLabel( 
					dev.getBusID() +
					":" +
					dev.getEAddr() +
					": " +
					txt0 );
			t1.setFont( font );
			cmp.setFont( font );
			t1.setBackground( new Color( 0,0,0,0 ) );
			add( component, t1 , gbc, 0,0,1,1 );
			
			//po czym naszczykuję mu komponent za tym
			add( component, cmp , gbc, 1,0,1,1 );
			
			//line0 tekst 2
			int param_end = text.indexOf( ']' );
			String txt1 = "";
			// The trailing text is taken only when at least two characters follow ']'. Example: in
			// "Temp[]°C" (length 8) ']' is at index 5, and 5 < 6 gives "°C". If ']' is second to
			// last, its one trailing character is dropped.
			if( param_end < text.length()-2 ){
				txt1 = text.substring( param_end+1, text.length() );
			}
			JLabel t2 = new JLabel( txt1 );
			t2.setFont( font );
			t2.setBackground( new Color( 0,0,0,0 ) );
			component.add( t2 );
			
			//po czym naszczykuję mu komponent za tym
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1;
			// The glue in column 3 takes all spare width, so the labels and component stay
			// left-aligned.
			Component hor = Box.createHorizontalGlue();
			hor.setBackground( new Color( 0,0,0,0 ) );
			add( component, hor, gbc, 3,0,1,1 );
			//TODO drugi tekst do parametrów i zrobiony!!!
		} else {
			//brak parametrów, traktuj wszystko jako jeden tekst
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1;
			
			cmp.setFont( font );
			add( component, cmp , gbc, 0,0,1,1 );
			
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0;
			//dodaję odstęp
			Component hor = Box.createHorizontalStrut( 10 );
			hor.setBackground( new Color( 0,0,0,0 ) );
			component.add( hor );
			add( component, hor, gbc, 1,0,1,1 );
		}
		return component;
	}

	//--------------------------------------------METODY ABSTRAKCYJNE-------------------------------------------------
	
	/**
	 * Metoda do przyjmowania rozkazów przyszłych lub zrobionych.
	 * <P> Ta metoda jest dość zależna od konkretnego działania danej klasy.
	 * @param answer tablica odebranych bajtów od linii funkcyjnej 
	 */
	public abstract void receive( byte[] answer );

	/**
	 * Metoda do przesłania bajtów, które mają ten element wydać
	 * po stronie MCX.
	 * <P> Ta metoda jest dość zależna od konkretnego działania danej klasy.
	 */
	public abstract byte[] getBytes();

	/**
	 * Metoda która ma zapisywać ewentualnie zmodyfikowany fragment
	 * w buforze pamięci pod wskazanym paramterem
	 * <P> ma wykonać metodę typu: zapisz( adres, wartość )
	 */
	public abstract void save();
	
//---------------------------------------------------------------------------------------------------------------------
//-------------------------------------------------RÓŻNE---------------------------------------------------------------	
	/**
	 * Metoda pomocnicza, skraconka do robienia wygodnie GridBagLayoutów
	 */
	protected void add( Container here, Component k, GridBagConstraints w, int x, int y, int width, int height  ){
		// Mutates and reuses the caller's constraints object; fill, weight and anchor keep
		// whatever the caller set last.
		w.gridx = x;
		w.gridy = y;
		w.gridwidth = width;
		w.gridheight = height;
		here.add( k, w );
	}	

	/** Czy jest zmodyfikowane
	 * @return
	 */
	public boolean isModified() {
		return ismodified;
	}
	
	/** Ustaw czy zmodyfikowane
	 * @param b
	 */
	protected void modify( boolean b ) {
		ismodified = b;
	}
	
	/** Czy obserwowane
	 * @return true jeżeli ma być obserowane
	 */
	public abstract boolean isObserved();
	
	/** Pobiera text opisu tego elementu
	 * @return opis tego elementu
	 */
	public String getText(){
		return text;
	}
	
	/** Czy edytowalne pole
	 * @return true jezeli pole edytowalne
	 */
	public boolean isEditable() {
		// Field type codes: 3 means editable and writable, 2 dynamic, 1 readable; any other value
		// answers false to all four.
		if( fieldType == 3 )
			return true;
		return false;
	}
	
	/** Czy zapisywalne pole
	 * @return true jezeli pole zapisywalne
	 */
	public boolean isWrite() {
		if( fieldType == 3 )
			return true;
		return false;
	}
	
	/** Czy dynamiczne pole
	 * @return true jezeli pole dynamiczne
	 */
	public boolean isDynamic() {
		if( fieldType == 2 )
			return true;
		return false;
	}
	
	/** Czy odczytowalne pole
	 * @return true jezeli pole odczytowalne
	 */
	public boolean isRead() {
		if( fieldType == 1 )
			return true;
		return false;
	}
	
	/** Pobiera typ pola dla tego elementu
	 * @return typ pola
	 */
	public int getEFieldType() {
		return this.fieldType;
	}

	/** Metoda kasująca zawartość okienka
	 * <P> jeżeli potrzeba to nadpisz
	 */
	public void clear() {
	}

	/** Odświerza element
	 * <br>Czyli wykonuje rozkaz odczytu tego jednego elementu
	 */
	public void forcedRefresh(){
		// Reads this one address from the device at once and passes the result, possibly null, to
		// receive.
		receive( this.dev.forcedRefresh( this.addr ) );
	}
	
	/** Zwraca ciąg stringowy który ma się wydrukować
	 * @return String do drukowania
	 */
	public abstract String print();	
	
	/** Czy element jest drukowany
	 * @return true - element jest drukowany, false - nie jest
	 */
	public boolean isPrinted() {
		return isPrinted;
	}

	/** Pobiera wartość jak szeroka jest ta komórka jako ciąg elementów stringowych
	 * @return ilść elementów
	 */
	public int getFieldLength() {
		return txtlength;
	}
	
	/** Zwraca typ elementu, który nadaje się dla historii
	 * @return odpowiednie paramerty co ten element reprezentuje
	 */
	public abstract String getType();	

	/** Pobiera wartość i stan elementu w postaci stringa
	 * @return
	 */
	public abstract String getValue();
	
	/** Ustawia, że ten Element ma być dobudowany historycznie */
	public void history() {
		this.isHistory = true;
	
		// Customer mode never built the checkbox, so it is created here in the same grid cell
		// createGUI uses (column 2, row 1).
		if( this.chk_print == null ) {
			this.chk_print = new JCheckBox();
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0;
			add( this, this.chk_print, gbc, 2,1,1,1 );
			
			//alokuję background
			revalidate();
			focusLost();
		}
		
		this.chk_print.setIcon( MeconfigSettings.getImage( 5 ) );
		this.chk_print.setSelectedIcon( MeconfigSettings.getImage( 5 ) );
		this.chk_print.setToolTipText( MeconfigSettings.getLangKey( "ele_hist" ) );
		
		// All listeners are removed, including the print toggle from the constructor, so a click
		// on the history marker only refocuses.
		ActionListener listeners[] = this.chk_print.getActionListeners();
		for( int i=0; i<listeners.length; i++) {
			this.chk_print.removeActionListener( listeners[i] );
		}
		this.chk_print.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Element.this.requestFocus();
			}
		});
		
		
		// A historical element is never printed, whatever the checkbox showed before.
		this.isPrinted = false;
	}

	/** Zwraca, szerokość elementu który się wystawia, obejmuje całe okienko
	 * @return
	 */
	public int getEWidth() {
		return ewidth;
	}
	
	/**
	 * Czy ten komponent jest dobudowany po komunikacji historycznej MCX
	 * @return true - element historyczny dobudowany
	 */
	public boolean isHistory() {
		return isHistory;
	}
	
	/**
	 * Ustawienie wartości do elementu, a najczęściej sprowadza to się do ustawienia
	 * wartości do pola tekstowego
	 * @param object obiekt, który ma zostać zapisany
	 */
	public abstract void setValue( Object object );

	/**
	 * Zwraca adres tego elementu w urządzeniu
	 * @return adres elementu
	 */
	public short getAddr() {
		return addr;
	}
	
	/**
	 * Zwraca kontrolujące urządzenie
	 */
	public VDev getDev() {
		return dev;
	}
	
	/**
	 * @see pl.soltara.meconfig.elements.Element#getDev
	 */
	public Dev getDevice() {
		return this.dev;
	}

	/**
	 * Ustawia refreshowanie tego elemnta do czasu anulowania tegoż
	 */
	public void setAutoRefresh( boolean isAutoRefresh ) {
		// Adds or removes this element in the device's list of elements refreshed repeatedly.
		if( isAutoRefresh )
			this.dev.addRefreshElem( this );
		else
			this.dev.removeRefreshElem( this );
	}
	
	/**
	 * Ustawia order na zrobienie wartości aktualnej tego jednego elementu
	 */
	public void refreshElem() {
		// Only queues a refresh order, unlike forcedRefresh, which reads immediately.
		this.dev.addOrder( Order.createRefreshOrder( this ) );
	}
	
	/**
	 * Ustawia czy element ma być obserwowany.
	 * <P> Domyślnie nic nie robi, jeżeli potrzeba to nadpisz
	 * @param isObserved true - element ma być obserwowany
	 */
	public void setObserved( boolean isObserved ) {
	}
	
	/**
	 * Czy comp jest elementem globalnym i ma mieć zdolność wydawania akcji z przycisków z boku
	 * @return true - jest globalny
	 */
	public boolean isGlobal() {
		return false;
	}
	

}
