package pl.soltara.cv.card.old;

/**
 * Dane logowania do serwera (poczta, FTP, baza danych)
 * 
 */
public class Login
{
	private String host;
	private String password;
	private String user;

	/**
	 * Konstruktor
	 * @param host
	 * @param password
	 * @param user
	 */
	public Login(String host, String password, String user)
	{
		this.host = host;
		this.password = password;
		this.user = user;
	}

	public String getHost()
	{
		return host;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getUser()
	{
		return user;
	}

	public void setUser(String user)
	{
		this.user = user;
	}
}
