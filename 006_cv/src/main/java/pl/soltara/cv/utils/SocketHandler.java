package pl.soltara.cv.utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * Połączenie obiektowe między CV Utility a usługą (127.0.0.1:7331). Wątek czyta
 * przesłane obiekty i przekazuje je do resolve(). Gdy połączenie zostanie
 * zerwane, a nie zakończone przez end() lub notEnd = false, woła onEnd().
 */
public abstract class SocketHandler extends Thread {

	protected volatile boolean notEnd = true;
	private Socket socket;
	private ObjectOutputStream out;
	private ObjectInputStream in;

	public void connect(Socket socket) throws IOException {
		this.socket = socket;
		out = new ObjectOutputStream(socket.getOutputStream());
		out.flush();
		in = new ObjectInputStream(socket.getInputStream());
	}

	public void run() {
		while (notEnd) {
			Object o;
			try {
				o = in.readObject();
			} catch (Exception e) {
				if (notEnd) { // połączenie zerwane
					notEnd = false;
					close();
					onEnd();
				}
				return;
			}
			resolve(o);
		}
		close();
	}

	public void write(Object o) {
		write(o, false);
	}

	/**
	 * @param reset - obiekt wysyłany ponownie (np. DayStats) idzie w całości,
	 *            a nie jako odwołanie do wysłanego wcześniej
	 */
	public synchronized void write(Object o, boolean reset) {
		try {
			if (reset)
				out.reset();
			out.writeObject(o);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void end() {
		notEnd = false;
		close();
	}

	private void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	protected abstract void resolve(Object o);

	protected void onEnd() {
	}
}
