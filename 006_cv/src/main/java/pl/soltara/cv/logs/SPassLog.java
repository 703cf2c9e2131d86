/*
 * A Log that passes the fixed byte 33 to the Log constructor and adds an int pass value. equals
 * requires an SPassLog with the same pass and then defers to Log.equals. save appends ";" and the
 * pass to the text from createLogHeader.
 */
package pl.soltara.cv.logs;

// Węzeł logów przejść służbowych
public class SPassLog extends Log {

	private static final long serialVersionUID = 1L;
	private int pass;

	public SPassLog(long time, short busNbr, short addr, int id_h, int pass) {
		super(time, busNbr, addr, id_h, (byte) 33);
		this.pass = pass;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof SPassLog))
			return false;
		SPassLog log = (SPassLog) object;
		if (pass != log.getPass())
			return false;
		return super.equals(object);
	}

	@Override
	public String save() {
		String ret = createLogHeader();
		ret += ";" + pass;
		return ret;
	}

	public int getPass() {
		return pass;
	}

}
