package pl.soltara.cv.card.old;

/**
 * Informacje na temat bazy danych, do której mają być wysłane dane kasowe
 * 
 */
public class DBInfo
{
	private Login login;
	private String location = "";

	/**
	 * Konstruktor
	 * @param host
	 * @param user
	 * @param password
	 * @param location
	 */
	public DBInfo(String host, String user, String password, String location)
	{
		this.login = new Login(host, password, user);
		this.location = location;
	}
	
	/**
	 * Leaves login null, so getLogin returns null for an object built this way, unlike FTPInfo,
	 * and location stays empty.
	 */
	public DBInfo()
	{
		
	}

	
	public Login getLogin()
	{
		return this.login;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}
}
