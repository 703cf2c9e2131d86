/*
 * Keeps a terminal history log entry with a direction byte added to the inherited Log fields; save
 * appends it after a semicolon, and toString appends the localized in, out or pass text chosen by
 * it.
 */
package pl.soltara.cv.logs;

/**
 * Logi znajdujace sie w historii terminala
 * 
 *
 */
public class InfoLog extends Log
{
	private static final long serialVersionUID = 1L;
	public static final byte TYPE_IN = 1;
	public static final byte TYPE_OUT = -1;
	public static final byte TYPE_PASS = 0;
	private byte type;
	
	public InfoLog(long time, short busNbr, short addr, int id_h, byte type) {
		super(time, busNbr, addr, id_h, (byte) 35);
		this.type = type;
	}	
	
	@Override
	public String save() {
		return createLogHeader() + ";" + type;
	}
	
    //zwrocenie komunikatu
	public String toString() 
	{
		String description = createDescriptionHeader();
		// A type other than the three constants adds no text, leaving only the description header.
		if (type == TYPE_PASS) description += lang.get("log_pass");
		else if (type == TYPE_IN)  description += lang.get("log_in");
		else if (type == TYPE_OUT) description += lang.get("log_out");
		 
		return description;
	}
}
