package pl.soltara.cv.logs;

// Węzeł logów wejść i wyjść
public class DPassLog extends Log {

	private static final long serialVersionUID = 1L;
	private int in;
	private int out;

	public DPassLog(long time, short busNbr, short addr, int id_h, int in, int out) {
		super(time, busNbr, addr, id_h, (byte) 34);
		this.in = in;
		this.out = out;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof DPassLog))
			return false;
		DPassLog log = (DPassLog) object;
		if (in != log.getIn() || out != log.getOut())
			return false;
		return super.equals(object);
	}

	@Override
	public String save() {
		String ret = createLogHeader();
		ret += ";" + in + ";" + out;
		return ret;
	}

	public int getIn() {
		return in;
	}

	public int getOut() {
		return out;
	}

}
