package pl.soltara.sot.communication;

import java.io.IOException;

/**
 * Połaczeie z konferencją za pomocą <<DECH>>
 *
 */
public class MeConnection implements Connection {

	/**
	 * Both methods are empty, so opening and closing never throw.
	 */
	public void close() throws IOException {
	}

	public void open() throws IOException {
	}

}
