package pl.soltara.meconfig.elements;

import java.util.Random;

import pl.soltara.communication.dev.VDev;
import pl.soltara.meconfig.components.GraphComponent;
import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.utils.UConvert;

/**
 * Klasa wykresu tak normalnego, jak i digitalnego, dzielącego je na grupy
 * Jeden bajt jest do dyspozycji i aby byc rozdysponowywanym na kilka
 * różnych impulsów
 */
public class GraphElement extends HistogramableElement {
	
	private GraphComponent graph;
	
	/**
	 * Konstruktor elementu będącego jednym z elementów w MECU
	 * 
	 * @param addr adres tego elementu w urządzeniu (dotyczy tez parametru)
	 * @param isPrinted czy każda zmiana powoduje protokołowanie
	 * @param fieldtype typ pola elementu
	 * @param global dostaje informację może zintegrowanie globalnego okienka
	 * @param textlength szerokość komórki w zakresie tekstu
	 * @param chk1 wartość check1
	 * @param chk2 wartość check2
	 */
	public GraphElement( VDev dev, String name, short addr, boolean isPrinted, int fieldtype, boolean global, int textlength, short chk1, short chk2 ) {
		// The axis is fixed to 0..255 because the value is one unsigned byte.
		super( dev, textlength,  name, addr, isPrinted, fieldtype, global, 0x00, 0xFF );
		
		//tworzę wykres
		graph = new GraphComponent( textlength, chk1, chk2 );
		
		// histo is null for field types 3 and 1, where the parent builds no histogram.
		if( histo != null )
			histo.setChk( chk1, chk2 );

		createGUI( createCmp( graph ) );
	}
	
	/**
	 * Metoda przyjmuje odpowiedź z portu i ładuje do wykresu oraz zapisuje w historii
	 * @param answer bajt, czyli liczba od 0-255 ograniczona wykres ze wszystkich stron
	 */
	public void receive( byte[] answer ) {
		// In project mode a missing answer is replaced by random bytes; only the first byte is
		// used.
		if( answer == null && MeconfigSettings.isProject() ) {
			//w trybie projektu brak odpowiedzi zastępowany losowymi danymi
			answer = new byte[4];
			Random ran = new Random( System.currentTimeMillis() );
			ran.nextBytes( answer );
		}
		// Read as unsigned, so byte 0xFF gives 255, not -1.
		short val = (short) UConvert.ubyte( answer[0] );
		
		graph.setValue( val );
		saveValue( val );
	}
	
	/**
	 * Nie robi nic
	 */
	@Override
	public void save() {
	}

	@Override
	public String print() {
		String txt1 = "";
		// Appends the text after ']' only when ']' is past index 0 and at least two characters
		// follow it.
		int param_end = text.indexOf( ']' );
		if( param_end < text.length()-2 &&
			param_end > 0){
			txt1 = text.substring( param_end+1, text.length() );
		}
		
		return graph.getValue() + txt1;
	}
	
	@Override
	public String getType() {
		// Type code for history: "v", plus "p" when the element is printed.
		String t = "v";
		if( isPrinted() )
			t += "p";
		return t;
	}

	@Override
	public String getValue() {
		return graph.getValue() + ";" +
			graph.getChk1() + ";" +
			graph.getChk2();
	}
	
	@Override
	public void setValue( Object val ) {
		// Only Integer is accepted, narrowed to short; any other type is ignored.
		if( val instanceof Integer ) {
			this.graph.setValue( ((Integer)val).shortValue() );
		}
	}
	
	@Override
	public byte[] getBytes(){
		return UConvert.cubyte( graph.getValue() );
	}

}
