/*
 * Stand-in for the RS485 counting devices, which these machines lack: a US485 converter with a PC10
 * people counter, a TX8210 transmitter and an RX8210 receiver behind it (addresses 1-4). It sits on
 * one end of a pseudo-terminal pair made by socat, while the project opens the other end through
 * gnu.io, and answers what 005_communication (Communication, Answer, Event) sends, with its framing
 * and CRC: the address list (DLQ), forwarded EXQ orders (QFR, see StandInDev), the clock (TREQ) and
 * the event queue (EVTQ). Passes are made on a timer and on lines typed at its console.
 * Not the devices' firmware: only what 005 reads from them.
 *
 *   socat -d -d pty,raw,echo=0,link=/tmp/ttyCV0 pty,raw,echo=0,link=/tmp/ttyCV1
 *   java ... pl.soltara.stubs.devices.BusStandIn [/tmp/ttyCV0 [seconds between passes, 0 = none]]
 *   the program: -Dgnu.io.rxtx.SerialPorts=/tmp/ttyCV1
 */
package pl.soltara.stubs.devices;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.StringTokenizer;

import pl.soltara.communication.protocol.Devs;
import pl.soltara.communication.protocol.Prot;
import pl.soltara.utils.UConvert;

public class BusStandIn implements Runnable {
	public static final String HELP = "in | out | pass (PC10), alarm (RX8210), ev <addr> <code>";

	private final StandInDev[] devs = {
		new StandInDev(1, Devs.US485, "i", "US485 v.1.4 - RS485 converter",
			"&spd;l;9600;19200;57600;115200",
			"&num;b;3;0;255;1",
			"?:0;Bus speed[spd;r;10]",
			"6:0;Devices[num;r;11]").param(10, 3).param(11, 3),
		new StandInDev(2, Devs.PC10, "pi", "PC10 v.2.3 - people counter",
			"&cnt;w;5;0;65535;1",
			"&sec;b;3;0;255;1",
			"&dir;l;both;in only;out only",
			"?^Passes in[cnt;d;1]",
			"?^Passes out[cnt;d;2]",
			"?>0;1;Settings",
			"?:1;Direction[dir;w;10]",
			"?:1;Pass filter[sec;w;11] x0.1 s",
			"6>0;2;Service",
			"6:2;Error state[sec;r;20]").param(1, 0, 0).param(2, 0, 0).param(10, 0).param(11, 5).param(20, 0),
		new StandInDev(3, Devs.TX8210, "pi", "TX8210 v.1.7 - transmitter",
			"&pow;b;3;0;100;5",
			"&frq;l;58 kHz;8.2 MHz",
			"?>0;1;Settings",
			"?:1;Power[pow;w;10] %",
			"?:1;Frequency[frq;w;11]").param(10, 80).param(11, 0),
		new StandInDev(4, Devs.RX8210, "pi", "RX8210 v.1.7 - receiver",
			"&lvl;b;3;0;255;1",
			"&sns;b;2;1;10;1",
			"?^Signal[lvl;d;1]",
			"?>0;1;Settings",
			"?:1;Sensitivity[sns;w;10]",
			"?:1;Alarm level[lvl;w;11]").param(1, 12).param(10, 6).param(11, 120)
	};
	private final LinkedList<byte[]> events = new LinkedList<byte[]>();
	private final long start = System.currentTimeMillis();
	private final RandomAccessFile port;
	private boolean passIn = true;

	/**
	 * otwiera swoj koniec pary pseudoterminali
	 */
	public BusStandIn(String portName) throws IOException {
		port = new RandomAccessFile(portName, "rw");
	}

	public static void main(String[] args) throws Exception {
		final BusStandIn bus = new BusStandIn(args.length > 0 ? args[0] : "/tmp/ttyCV0");
		final int period = args.length > 1 ? Integer.parseInt(args[1]) : 10;
		for (StandInDev dev : bus.devs)
			System.out.println("device " + dev);
		if (period > 0) {
			Thread timer = new Thread("BusStandIn timer") {
				@Override
				public void run() {
					try {
						while (true) {
							Thread.sleep(period * 1000L);
							bus.command(bus.passIn ? "in" : "out");
							bus.passIn = !bus.passIn;
						}
					} catch (InterruptedException e) {}
				}
			};
			timer.setDaemon(true);
			timer.start();
		}
		Thread console = new Thread("BusStandIn console") {
			@Override
			public void run() {
				System.out.println("commands: " + HELP);
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				String line;
				try {
					while ((line = in.readLine()) != null) {
						if (!bus.command(line))
							System.out.println("commands: " + HELP);
					}
				} catch (IOException e) {}
			}
		};
		console.setDaemon(true);
		console.start();
		bus.run(); // do zamkniecia portu (konca socat)
	}

	/**
	 * polecenie z konsoli
	 * @return false gdy nieznane
	 */
	public boolean command(String line) {
		StringTokenizer list = new StringTokenizer(line);
		if (!list.hasMoreTokens())
			return false;
		String cmd = list.nextToken();
		try {
			if (cmd.equals("in")) {
				devs[1].count(1);
				event(devs[1], Devs.PC10_IN);
			} else if (cmd.equals("out")) {
				devs[1].count(2);
				event(devs[1], Devs.PC10_OUT);
			} else if (cmd.equals("pass")) {
				event(devs[1], Devs.PC10_PASS);
			} else if (cmd.equals("alarm")) {
				event(devs[3], Devs.RX8210_ALARM);
			} else if (cmd.equals("ev")) {
				int addr = Integer.parseInt(list.nextToken());
				int code = Integer.parseInt(list.nextToken());
				event(getDev(addr), code);
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			return false;
		}
		return true;
	}

	/**
	 * dodaje zdarzenie urzadzenia do kolejki konwertera
	 */
	public synchronized void event(StandInDev dev, int code) {
		byte[] t = time();
		events.add(new byte[] { t[0], t[1], t[2], (byte)dev.getEAddr(), (byte)dev.getType(), (byte)code });
		System.out.println("event " + code + " from " + dev + " at " + getTime() + " s");
	}

	/**
	 * zegar urzadzen: sekundy od wlaczenia
	 */
	public long getTime() {
		return ((System.currentTimeMillis() - start) / 1000) & 0xFFFFFF;
	}

	private byte[] time() {
		long t = getTime();
		return new byte[] { (byte)(t >> 16), (byte)(t >> 8), (byte)t };
	}

	private StandInDev getDev(int addr) {
		for (StandInDev dev : devs)
			if (dev.getEAddr() == addr)
				return dev;
		return null;
	}

	@Override
	public void run() {
		byte[] buf = new byte[600];
		int pos = 0, read;
		try {
			while ((read = port.read(buf, pos, buf.length - pos)) > 0) {
				pos += read;
				int size;
				while (pos > 2 && pos >= (size = UConvert.ubyte(buf[2]) + 5)) {
					byte[] frame = new byte[size];
					System.arraycopy(buf, 0, frame, 0, size);
					if (Prot.crc(frame) != 0)
						size = 1; // zla ramka - szukaj poczatku od nastepnego bajtu
					else
						answer(frame);
					System.arraycopy(buf, size, buf, 0, pos - size);
					pos -= size;
				}
			}
		} catch (IOException e) {
			System.out.println("port closed: " + e.getMessage());
		}
	}

	/**
	 * odpowiedz konwertera na ramke [id, polecenie, dlugosc, dane..., crc]
	 */
	private synchronized void answer(byte[] frame) throws IOException {
		byte cmd = frame[1];
		byte[] data = new byte[frame.length - 5];
		System.arraycopy(frame, 3, data, 0, data.length);
		if (cmd == Prot.DLQ) {
			byte[] addrs = new byte[devs.length];
			for (int i = 0; i < devs.length; i++)
				addrs[i] = (byte)devs[i].getEAddr();
			send(frame[0], Prot.DLR, addrs);
		} else if (cmd == Prot.TREQ) {
			send(frame[0], Prot.TRET, time());
		} else if (cmd == Prot.EVTQ) {
			if (events.isEmpty()) {
				send(frame[0], Prot.NAK, new byte[0]);
			} else {
				byte[] e = events.removeFirst();
				if (!events.isEmpty())
					e[5] |= 0x80; // w kolejce jest nastepne zdarzenie
				send(frame[0], Prot.EVTF, e);
			}
		} else if (cmd == Prot.QFR) {
			ByteArrayOutputStream ans = new ByteArrayOutputStream();
			int pos = 0;
			while (pos + 2 < data.length) {
				int size = UConvert.ubyte(data[pos + 2]) + 2;
				StandInDev dev = getDev(UConvert.ubyte(data[pos]));
				if (dev == null) {
					ans.write(1); // urzadzenie nie odpowiada
				} else {
					ans.write(0);
					ans.write(dev.answer(Arrays.copyOfRange(data, pos, Math.min(pos + size, data.length))));
				}
				pos += size;
			}
			send(frame[0], Prot.REPQ, ans.toByteArray());
		} else {
			send(frame[0], Prot.NAK, new byte[0]);
		}
	}

	private void send(byte id, byte type, byte[] data) throws IOException {
		byte[] frame = new byte[data.length + 5];
		frame[0] = id;
		frame[1] = type;
		frame[2] = UConvert.cubyte(data.length)[0];
		System.arraycopy(data, 0, frame, 3, data.length);
		byte[] crc = new byte[frame.length - 2];
		System.arraycopy(frame, 0, crc, 0, crc.length);
		int crcs = Prot.crc(crc);
		frame[frame.length - 2] = UConvert.cubyte(crcs & 0xFF)[0];
		frame[frame.length - 1] = UConvert.cubyte(crcs >> 8)[0];
		port.write(frame);
	}

	/**
	 * zamyka port
	 */
	public void close() throws IOException {
		port.close();
	}
}
