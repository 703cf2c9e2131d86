/*
 * Stand-in: one of the RS485 devices (US485 converter, PC10 counter, TX8210/RX8210 pair) that
 * BusStandIn plays. It answers the EXQ orders of 005_communication's protocol (Prot): header, menu
 * lines, parameter read and write (values are remembered), identify and firmware lines.
 * Not the devices' firmware: only what 005 reads from them.
 */
package pl.soltara.stubs.devices;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import pl.soltara.communication.protocol.Prot;
import pl.soltara.utils.UConvert;

public class StandInDev {
	private final short eAddr;
	private final int type;
	private final String header;
	private final List<String> menu;
	private final HashMap<Integer, byte[]> params = new HashMap<Integer, byte[]>();
	private String lastLine = "";
	private int line = 0;
	private int progLines = -1;

	/**
	 * @param eAddr adres urzadzenia na magistrali
	 * @param type typ urzadzenia (Devs.PC10, Devs.RX8210, ...), wysylany w zdarzeniach
	 * @param flags p - programowalne, i - identyfikacja
	 * @param name nazwa w formacie "NAZWA v.wersja - funkcja"
	 * @param menu linie menu w formacie MenuMaker
	 */
	public StandInDev(int eAddr, int type, String flags, String name, String... menu) {
		this.eAddr = (short)eAddr;
		this.type = type;
		this.menu = Arrays.asList(menu);
		this.header = type + ";" + menu.length + ";0;" + flags + ";" + name;
	}

	/**
	 * dodaje parametr o adresie addr z wartoscia poczatkowa
	 */
	public StandInDev param(int addr, int... value) {
		byte[] v = new byte[value.length];
		for (int i = 0; i < v.length; i++)
			v[i] = (byte)value[i];
		params.put(addr, v);
		return this;
	}

	/**
	 * odpowiedz na jedno polecenie EXQ
	 * @param order [eaddr, EXQ, cnt, CONV|TERM, polecenie, dane...]
	 * @return odpowiedz bez bajtu statusu: [eaddr, kod] albo [eaddr, EXR, cnt, CONV, odpowiedz, dane...]
	 */
	public synchronized byte[] answer(byte[] order) {
		if (order.length < 5 || order[1] != Prot.EXQ)
			return code(Prot.E_UQC);
		byte cmd = order[4];
		if (order[3] == Prot.TERM) {
			if (cmd == Prot.ExFUQ) {
				progLines = 0;
				System.out.println(this + ": programming started");
				return code(Prot.E_ACK);
			} else if (cmd == Prot.ExFUL && progLines >= 0) {
				progLines++;
				return code(Prot.E_ACK);
			}
			return code(Prot.E_NACK);
		}
		if (cmd == Prot.ExMHQ) {
			if (progLines >= 0) {
				System.out.println(this + ": restarted after " + progLines + " program lines");
				progLines = -1;
			}
			line = 0;
			return value(Prot.ExMHR, header.getBytes());
		} else if (cmd == Prot.ExMLQ) {
			lastLine = menu.get(line);
			line = (line + 1) % menu.size();
			return value(Prot.ExMLR, lastLine.getBytes());
		} else if (cmd == Prot.ExMLP) {
			return value(Prot.ExMLR, lastLine.getBytes());
		} else if (cmd == Prot.ExPRQ || cmd == Prot.ExPRS) {
			int addr = UConvert.ubyte(order[5]);
			byte[] v = params.get(addr);
			if (v == null)
				return code(Prot.E_DERR);
			if (cmd == Prot.ExPRS) {
				params.put(addr, Arrays.copyOfRange(order, 6, order.length));
				return code(Prot.E_ACK);
			}
			byte[] ans = new byte[v.length + 1];
			ans[0] = order[5];
			System.arraycopy(v, 0, ans, 1, v.length);
			return value(Prot.ExPRR, ans);
		} else if (cmd == Prot.ExSID) {
			System.out.println(this + ": identify (blinking)");
			return code(Prot.E_ACK);
		}
		return code(Prot.E_UQC);
	}

	/**
	 * zwieksza licznik (parametr 2-bajtowy) o 1
	 */
	public synchronized void count(int addr) {
		byte[] v = params.get(addr);
		int c = UConvert.ushort(v[0], v[1]) + 1;
		params.put(addr, UConvert.cushort(c));
	}

	private byte[] code(byte code) {
		return new byte[] { (byte)eAddr, code };
	}

	private byte[] value(byte cmd, byte[] value) {
		byte[] ans = new byte[5 + value.length];
		ans[0] = (byte)eAddr;
		ans[1] = Prot.EXR;
		ans[2] = UConvert.cubyte(3 + value.length)[0];
		ans[3] = Prot.CONV;
		ans[4] = cmd;
		System.arraycopy(value, 0, ans, 5, value.length);
		return ans;
	}

	public short getEAddr() {
		return eAddr;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		return eAddr + ": " + header.substring(header.lastIndexOf(';') + 1);
	}
}
