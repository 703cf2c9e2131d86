package pl.soltara.meconfig.elements;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

import pl.soltara.communication.dev.VDev;
import pl.soltara.meconfig.components.histo.HistValue;
import pl.soltara.meconfig.components.histo.Histogram;
import pl.soltara.meconfig.config.MeconfigSettings;

/**
 * Klasa pomocnicza, która zawiera obsługiwanie historii elementu który
 * może to obsłużyć i wyświetlić
 */
public abstract class HistogramableElement extends ObservableElement {

	private static final long serialVersionUID = 1L;

	/** Wartości z jakiegoś okresu (co ile sekund automatycznie */
	private List<HistValue> lastValues;

	/** Histogram */
	protected Histogram histo;

	/** O jak trzeba przesunąć histogram podczas przesuwania pixeli */
	private class ScrollAdjustment implements AdjustmentListener {

		/**
		 * The histogram x offset is the scroll value plus 4, except at 0, where it stays 0.
		 */
		private int dx = 4;

		public void adjustmentValueChanged(AdjustmentEvent arg0) {
			if(  scrl.getValue() != 0 ) {
				histo.setX( scrl.getValue() + dx );
			} else {
				histo.setX( 0 );
			}
		}
	}
	
	/** Scrolll adjustment */
	private ScrollAdjustment scradj;
	
	/** Wartość histogramu ilustracyjna */
	private int value;
	
	/** Ostatni czas probkowania */
	private long lastHistoTime;
	
	/** Czy ma być stawiany na stałe histPanel */
	private JCheckBox chk_histo;

	/** Scroll */
	private JScrollBar scrl;
	
	/** Czy ograniczyć się do ostatniego wystąpienia na to */
	private boolean isStick;
	
	/** Czy ogólnie, czy pierwszy raz ten element ma być zastikowany? */
	private boolean isFirstStick;
	
	/** Ile pamiętaj */
	private static final int HISTORY_SIZE = 2000;
	
	/**
	 * Tworzy element z dobudowanym histogramem
	 * @param dev (virtual-)device dla tego elementu w którym mieszka
	 * @param textlength Szerokość table, jeżeli 0 to nie uwzględnia się
	 * @param name nazwa parametru, etykieta
	 * @param addr adres w ZN
	 * @param isPrinted czy drukować
	 * @param fieldtype typ pola
	 * @param global dostaje informację może zintegrowanie globalnego okienka
	 * @param min wartości na osi min
	 * @param max wartość na osi max
	 */
	public HistogramableElement( VDev dev, int textlength, String name, short addr, boolean isPrinted, int fieldtype, boolean global, int min, int max ) {
		super( dev, textlength,  name, addr, isPrinted, fieldtype, global );
		
		// Histogram parts exist only for field types other than 3 and 1; chk_histo being null
		// marks their absence, and every histogram method checks it.
		if( fieldtype != 3 && fieldtype != 1 ) {
			chk_histo = new JCheckBox();
			// Synchronized because the list is shared with Histogram; size reads and compound
			// changes lock it explicitly.
			lastValues = Collections.synchronizedList( new LinkedList<HistValue>() );
			histo = new Histogram( lastValues  );
			scrl = new JScrollBar( JScrollBar.HORIZONTAL );
			
			histo.setMinMax( min, max );
			
			chk_histo.setToolTipText( MeconfigSettings.getLangKey( "ele_histo_on"  ) );
			
			chk_histo.setRolloverEnabled( false );
			chk_histo.setBorderPainted( false );
			chk_histo.setMargin( new Insets(-2,-2,-2,-2)  );
			chk_histo.setFocusPainted( false );
			chk_histo.setIcon( MeconfigSettings.getImage( 4 ) );
			chk_histo.setSelectedIcon( MeconfigSettings.getImage( 3 ) );
			
			if( chk_histo.isSelected() ) {
				chk_histo.setToolTipText( MeconfigSettings.getLangKey( "ele_histo_off"  ) );
			} else {
				chk_histo.setToolTipText( MeconfigSettings.getLangKey( "ele_histo_on"  ) );
			}
			
			
			scrl.setMinimum( 0 );
			scrl.setVisible( false );
			scradj = new ScrollAdjustment();
			scrl.addAdjustmentListener( scradj  );
			scrl.setVisibleAmount(4);
			
			chk_histo.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showHisto( chk_histo.isSelected() );
					
					if( !chk_histo.isSelected() ) {
						//histogram ukrywam, zatem też i scroll muszę
						hideScroll();
					}
					
					if( chk_histo.isSelected() ) {
						chk_histo.setToolTipText( MeconfigSettings.getLangKey( "ele_histo_off"  ) );
					} else {
						chk_histo.setToolTipText( MeconfigSettings.getLangKey( "ele_histo_on"  ) );
					}
					requestFocus();
				}
			});
			
		}
		// -1 makes the first saveValue call take a sample.
		this.lastHistoTime = -1;
	}
	
	/**
	 * Co jeżeli chodzi ma być po zyskaniu fokusa
	 */
	public void focusGained() {
		super.focusGained();
		
		if( chk_histo != null )
			chk_histo.setBackground( Element.FOCUS_GAIN);
	}
	
	/**
	 * Co ma być, jeżeli chodzi o element po utracie fokusa
	 */
	public void focusLost() {
		super.focusLost();
		
		if( chk_histo != null )
			chk_histo.setBackground( Element.FOCUS_LOST);
	}
	
	/**
	 * Kasuje wszelki ślad po histogramie i usuwa go z dobrodziejstwa inwentarza
	 */
	public void clear() {
		if( chk_histo != null ) {
			synchronized( lastValues ) {
				lastValues.clear();
			}
			chk_histo.setSelected( false );
			chk_histo.setToolTipText( MeconfigSettings.getLangKey( "ele_histo_on"  ) );
			
			remove( histo );
			remove( scrl );
		} 
	}
	
	/**
	 * Wywalić wszyskie pomiary z przeszłości
	 */
	public void clearHisto() {
		if( chk_histo != null ) {
			synchronized( lastValues ) {
				lastValues.clear();
			}
			
			hideScroll();
			
			this.lastHistoTime = -1;
			showHisto( chk_histo.isSelected() );
		}	
	}
	
	@Override
	protected void createGUI( JComponent component ) {
		//ustawiam layout, w jakim ten komponent ma się układać
		JPanel panel = new JPanel( new GridBagLayout() );
		panel.setBackground( new Color( 0,0,0,0 ) );
		GridBagConstraints gbc = new GridBagConstraints();
		
		add( panel, component, gbc, 0,0,1,1 );
		
		// In the inner panel the histogram checkbox sits in column 3, to the right of the
		// component.
		if( chk_histo != null ) {
			add( panel, chk_histo, gbc, 3,0,1,1 );
		}
		
		super.createGUI( panel );
	}
	
	/**
	 * Zapisuje wartości w historce, lub histogramie, ogólnie to zapisuje wartość w bazie
	 * @param value liczba od 0-255 ograniczona wykres ze wszystkich stron
	 */
	protected void saveValue( int value ) {
		// Keeps the peak value since the last sample; the reset to MIN_VALUE below lets the next
		// value always replace it.
		if( value > this.value )
			this.value = value;
			
		// The histogram delay is in seconds, so 2 becomes 2000 ms; with no histogram delay, the
		// parameter delay is used unchanged.
		long timeDelay =  
			MeconfigSettings.getDelayHisto() > 0 ? //jest typ histogramu 
				1000*MeconfigSettings.getDelayHisto() : 	//mnożenie *1000 bo w sekundach liczy się ten delay
				MeconfigSettings.getDelayParam();	//to co dla normalnych parametrów
		
		//zrobienie histogramu
		if( lastHistoTime + timeDelay <
				System.currentTimeMillis() &&
				chk_histo != null ) {
			
			synchronized( lastValues ) {
				lastValues.add( new HistValue( this.value ) );
			}
			checkValuesSize(); //sprawdź czy nie trzeba by wyrzucić z historii jakiejś danej
			
			lastHistoTime = System.currentTimeMillis();
			
			this.value = Integer.MIN_VALUE;
		}			
		
		if( chk_histo != null &&
				chk_histo.isSelected()	)
			histo.redraw();
	}
	
	/**
	 * sprawdza czy nie ma zbyt duzo pamięci
	 */
	private void checkValuesSize() {
		int size = 0;
		synchronized( lastValues ) {
			size = lastValues.size();

			// At most one value is dropped per call, which is enough because each call adds at
			// most one.
			if( size > HISTORY_SIZE ){
				lastValues.remove(0);
				size--;
			}
		}
		
		// Each value takes 4 px, so scrolling starts when there are more values than width/4; a
		// 400 px width fits 100 values.
		if( histo.getDWidth() != 0 &&
				size > histo.getDWidth()/4 )
		{
			showScroll( size );
		}
	}
	
	/**
	 * Ukrywa lub pokazuje histogram
	 * (ze stałą 4 px na wartość historii)
	 */
	protected void showHisto( boolean show ) {
		if( chk_histo != null ) {
			int size = 0;
			if( show ) {
				histo.init( chk_histo.isSelected() );
				
				revalidate();
				synchronized( lastValues ) {
					size = lastValues.size();
				}
	
				//scroll działa tylko, jeżeli mamy zbyt dużo wartości do wyświetlenia
				if( size*4 >= histo.getDWidth() &&
					histo.getDWidth() != 0 ) {
					// Scroll range in pixels: 150 values at 400 px width gives 4*(150-100) = 200.
					// The value is set to the maximum to show the newest data.
					scrl.setMaximum( 4*(size - histo.getDWidth()/4) );
					scrl.setValue( scrl.getMaximum() );
					
					isFirstStick = false;
					isStick = true;
				} else {
					scrl.setValue( 0 );
					// Width 0 means the histogram is not laid out yet; both stick flags are set so
					// the first showScroll jumps to the end.
					if( histo.getDWidth() == 0 ) {
						isFirstStick = true;
						isStick = true;
					}
				}
				
				//dodaję z linią udostępnienia wykresu
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.fill = GridBagConstraints.HORIZONTAL;
				// Rows 3 to 5 sit below the rows 0 to 2 used by createGUI: histogram in row 3,
				// scroll in row 4 (showScroll), strut in row 5.
				add( this, histo, gbc, 1,3,1,1 );
				add( this, Box.createVerticalStrut( 3 ), gbc, 1,5,1,1 );
				
				histo.redraw();
			} else {
				remove( histo );
			}
			
			revalidate();
		}
	}

	/**
	 * Pokazuje logic dla scrolla
	 * @param size aktualna rozmiar listy historycznej
	 */
	private void showScroll(int size) {
		if( !scrl.isVisible() &&
				chk_histo.isSelected() ) {
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			add( this, scrl, gbc, 1,4,1,1 );
			scrl.setVisible( true );
			revalidate();
		}
		
		if( scrl.isVisible() &&
			histo.getDWidth() > 0 ) {
			scrl.setMaximum( 4*(size - histo.getDWidth()/4) );

			//margines, w którym scroll uznaje się za przyklejony do końca
			int buf = (scrl.getMaximum()/10);
			if( buf < 20 ) buf = 20;
			
			// A user scrolled back past the margin stops following new data, unless the first
			// stick is still pending.
			if( scrl.getValue() < scrl.getMaximum() - buf ) {
				isStick = false;
			}
			
			if( scrl.getValue() < scrl.getMaximum() - buf  &&
					!isStick &&
					!isFirstStick ) {
				return;
			}
			
			scrl.setValue( scrl.getMaximum() );
			
			if( scrl.getValue() >= scrl.getMaximum() - buf )
				isFirstStick = false;
		}
	}
	
	/** Ukrywa scroll */
	private void hideScroll() {
		if( scrl.isVisible() ){
			remove( scrl );
			scrl.setVisible( false );
			revalidate();
		}
	}
	
	/**
	 * Zwraca szerokość Elementu w zakresie pixli
	 */
	public int getEWidth() {
		// Adds room for the histogram checkbox icon to the base width.
		return super.getEWidth() + MeconfigSettings.getImage( 4 ).getIconWidth();
	}
	
}
