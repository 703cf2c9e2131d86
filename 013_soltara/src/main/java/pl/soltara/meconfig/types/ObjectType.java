package pl.soltara.meconfig.types;

import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import pl.soltara.communication.dev.VDev;
import pl.soltara.communication.exception.CommException;
import pl.soltara.meconfig.elements.Element;
import pl.soltara.meconfig.elements.GraphElement;
import pl.soltara.meconfig.elements.IntElement;
import pl.soltara.meconfig.elements.ListElement;
import pl.soltara.meconfig.elements.SliderElement;
import pl.soltara.meconfig.elements.TextElement;
import pl.soltara.utils.UConvert;
import pl.soltara.utils.debug.Debugger;

/** Typ pola menu urządzenia, opisany linią typu menu:
 * <pre>&amp;nazwa;rodzaj;parametr;parametr;...</pre>
 * Rodzaje i ich parametry:
 * <ul>
 * <li>b, c, w, i, a - liczba (bajt bez znaku, bajt ze znakiem, słowo bez znaku, słowo ze znakiem,
 * 4 bajty ze znakiem): szerokość;min;max;krok</li>
 * <li>l - lista: pozycja0;pozycja1;...</li>
 * <li>k - suwak: szerokość;liczba kroków;pierwsza etykieta;przyrost etykiety;co ile kroków etykieta</li>
 * <li>v - wykres: szerokość;próg1;próg2</li>
 * <li>s - tekst: szerokość</li>
 * </ul>
 * Typ tworzy elementy swojego rodzaju i linie skryptu konfiguracji (.mcs) w postaci
 * <code>adres:typ:wartość</code> (typ b, c, w lub i), które czytają MDev.restore i TempConfig.
 */
public class ObjectType {
	
	/** rodzaje liczb w kolejności typów IntElement (0..4) */
	private static final String INT_TYPES = "bcwia";
	
	private VDev dev;
	private char kind;
	private int[] params;
	private ArrayList<String> list;
	
	private ObjectType(VDev dev, char kind){
		this.dev = dev;
		this.kind = kind;
	}
	
	/** Tworzy typ z linii typu (bez '&amp;'). Nazwa typu (do pierwszego ';') nie jest czytana.
	 * 
	 * @param dev urządzenie, do którego należą elementy typu
	 * @param line linia typu
	 * @return typ
	 * @throws NoSuchElementException brak parametru
	 * @throws NumberFormatException nieznany rodzaj lub zły parametr
	 */
	public static ObjectType createObject(VDev dev, String line) throws NoSuchElementException,
		NumberFormatException{
		StringTokenizer st = new StringTokenizer(line.substring(line.indexOf(';')+1), ";");
		ObjectType type = new ObjectType(dev, st.nextToken().charAt(0));
		int count;
		switch(type.kind){
			case 'l':
				type.list = new ArrayList<String>();
				while(st.hasMoreTokens())
					type.list.add(st.nextToken());
				return type;
			case 'k': count = 5; break;
			case 'v': count = 3; break;
			case 's': count = 1; break;
			default:
				if(INT_TYPES.indexOf(type.kind) < 0)
					throw new NumberFormatException("Unknown type: " + line);
				count = 4;
		}
		type.params = new int[count];
		for(int i = 0; i < count; i++)
			type.params[i] = Integer.parseInt(st.nextToken().trim());
		return type;
	}
	
	public VDev getDev(){
		return dev;
	}
	
	/** Tworzy element tego typu.
	 * 
	 * @param name nazwa (z parametrem "[]" i jednostką)
	 * @param addr adres pola w urządzeniu
	 * @param fieldType typ pola (MenuObject.READ, DYNAMIC, WRITE)
	 * @param isGlobal czy element globalny
	 * @param isPrinted czy drukowany
	 * @return element
	 */
	public Element createElement(String name, short addr, byte fieldType, boolean isGlobal, boolean isPrinted){
		switch(kind){
			case 'l':
				return new ListElement(dev, name, addr, isPrinted, fieldType, list, isGlobal);
			case 'k':
				return new SliderElement(dev, name, addr, isPrinted, params[0], params[1], params[2], params[3], params[4]);
			case 'v':
				return new GraphElement(dev, name, addr, isPrinted, fieldType, isGlobal, params[0], (short)params[1], (short)params[2]);
			case 's':
				return new TextElement(dev, name, addr, isPrinted, fieldType, isGlobal, params[0]);
			default:
				return new IntElement(dev, name, addr, isPrinted, fieldType, isGlobal, params[0], params[1], params[2], params[3],
						INT_TYPES.indexOf(kind));
		}
	}
	
	/** Linia skryptu z bieżącą wartością pola, bez komentarza.
	 * Pole, którego nie udało się odczytać, jest pomijane.
	 */
	public String createSrcipt(int addr, String name, byte appLvl){
		try{
			return createSrcipt(addr, name, appLvl, false);
		}catch(CommException e){
			Debugger.warning("No value of " + name + " (" + addr + ") for the script: " + e.getMessage());
			return "";
		}
	}
	
	/** Linia skryptu z bieżącą wartością pola odczytaną z urządzenia: <code>adres:typ:wartość</code>.
	 * Wykres, tekst i liczba 4-bajtowa nie trafiają do skryptu (pusty napis).
	 * 
	 * @param addr adres pola
	 * @param name nazwa pola
	 * @param appLvl poziom aplikacji, dla której powstaje skrypt
	 * @param isComment czy poprzedzić linię komentarzem z nazwą pola
	 * @return linia (z końcem linii) lub pusty napis
	 * @throws CommException urządzenie nie podało wartości
	 */
	public String createSrcipt(int addr, String name, byte appLvl, boolean isComment) throws CommException{
		char t = kind;
		if(kind == 'l' || kind == 'k')
			t = 'b';
		else if(INT_TYPES.indexOf(kind) < 0 || kind == 'a')
			return "";
		byte[] answer = dev.forcedRefresh((short)addr);
		if(answer == null)
			throw new CommException(CommException.ERR_DNC);
		if(answer.length < ((t == 'w' || t == 'i') ? 2 : 1))
			throw new CommException(CommException.ERR_BDATA);
		int value;
		switch(t){
			case 'c': value = answer[0]; break;
			case 'w': value = UConvert.ushort(answer[0], answer[1]); break;
			case 'i': value = (answer[0] << 8) | UConvert.ubyte(answer[1]); break;
			default: value = UConvert.ubyte(answer[0]);
		}
		String nl = System.getProperty("line.separator");
		String line = addr + ":" + t + ":" + value + nl;
		if(isComment)
			line = "%" + name + nl + line;
		return line;
	}
}
