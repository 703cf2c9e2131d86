package pl.soltara.cv.logs;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.soltara.utils.lang.Lang;

/**
 * Zdarzenie usługi CV Utility. save() daje jedną linię pliku dnia (.ldf):
 * <pre>
 * id;czas;magistrala;adres;id_h[;dane podklasy]
 * </pre>
 * czas w ms od 1970, magistrala i adres -1 gdy nie dotyczą, id_h - typ
 * urządzenia (256 - magistrala). Dane podklas: SPassLog (33) ;przejścia,
 * DPassLog (34) ;wejścia;wyjścia, InfoLog (35) ;typ (1 wejście, -1 wyjście,
 * 0 przejście), AvgTimeLog (41) ;sumaCzasu;liczbaOsób. Opis zdarzenia w pliku
 * językowym: klucz log_&lt;id&gt;.
 */
public class Log implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long time;
	private final short busNbr;
	private final short addr;
	private final int id_h;
	private final byte id;
	protected transient Lang lang;

	public Log(byte id) {
		this(System.currentTimeMillis(), (short) -1, (short) -1, -1, id);
	}

	public Log(long time, short busNbr, short addr, int id_h, byte id) {
		this.time = time;
		this.busNbr = busNbr;
		this.addr = addr;
		this.id_h = id_h;
		this.id = id;
	}

	// przejścia służbowe urządzenia zebrane w jednym logu
	public static Log createSPassLog(long time, short busNbr, short addr, int id_h, int pass) {
		return new SPassLog(time, busNbr, addr, id_h, pass);
	}

	// wejścia i wyjścia urządzenia zebrane w jednym logu
	public static Log createDPassLog(long time, short busNbr, short addr, int id_h, int in, int out) {
		return new DPassLog(time, busNbr, addr, id_h, in, out);
	}

	protected String createLogHeader() {
		return id + ";" + time + ";" + busNbr + ";" + addr + ";" + id_h;
	}

	public String save() {
		return createLogHeader();
	}

	public String createDescriptionHeader() {
		String ret = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)) + "  ";
		if (busNbr >= 0) {
			ret += "[" + busNbr;
			if (addr >= 0)
				ret += ":" + addr;
			ret += "]  ";
		}
		return ret;
	}

	public String toString() {
		return createDescriptionHeader() + lang.get("log_" + id);
	}

	// 0 - informacja, 1 - ostrzeżenie, 2 - błąd lub alarm
	public int getStatus() {
		switch (id) {
		case 2: case 3: case 9: case 10: case 14: case 20: case 21: case 22:
		case 25: case 36: case 38: case 39:
			return 2;
		case 23: case 42: case 43: case 46:
			return 1;
		default:
			return 0;
		}
	}

	public void setLang(Lang lang) {
		this.lang = lang;
	}

	public int getId() {
		return id;
	}

	public long getTime() {
		return time;
	}

	public short getBusNbr() {
		return busNbr;
	}

	public short getAddr() {
		return addr;
	}

	// ten sam komunikat tego samego urządzenia (lista ostrzeżeń)
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof Log))
			return false;
		Log log = (Log) object;
		return id == log.id && busNbr == log.busNbr && addr == log.addr;
	}

	@Override
	public int hashCode() {
		return (id * 31 + busNbr) * 31 + addr;
	}

}
