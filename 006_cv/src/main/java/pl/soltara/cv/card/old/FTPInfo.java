package pl.soltara.cv.card.old;

/**
 * Informacje na temat połączenia z FTP
 * 
 */
public class FTPInfo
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
	public FTPInfo(String host, String user, String password, String location)
	{
		this.login = new Login(host, password, user);
		this.location = location;
	}
	
	/**
	 * Login starts with empty fields so getLogin never returns null, and location keeps its empty
	 * default.
	 */
	public FTPInfo(){
		this.login = new Login("", "", "");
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
