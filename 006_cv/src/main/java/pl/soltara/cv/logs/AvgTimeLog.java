package pl.soltara.cv.logs;

// Węzeł logów średniego czasu pobytu: suma czasów i liczba osób
public class AvgTimeLog extends Log {

	private static final long serialVersionUID = 1L;
	private int sumTime;
	private int count;

	public AvgTimeLog(long time, short busNbr, int id_h, int sumTime, int count) {
		super(time, busNbr, (short) -1, id_h, (byte) 41);
		this.sumTime = sumTime;
		this.count = count;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof AvgTimeLog))
			return false;
		AvgTimeLog log = (AvgTimeLog) object;
		if (sumTime != log.getSumTime() || count != log.getCount())
			return false;
		return super.equals(object);
	}

	@Override
	public String save() {
		String ret = createLogHeader();
		ret += ";" + sumTime + ";" + count;
		return ret;
	}

	public int getSumTime() {
		return sumTime;
	}

	public int getCount() {
		return count;
	}

}
