package pl.soltara.cv.card.old;

/**
 * Dane kontaktowe gałęzi: nazwa, adres, miasto, kraj i opis
 * 
 */
public class ContactInfo
{
	private String name;
	private String address;
	private String city = "";
	private String country = "";
	private String description;

	/**
	 * Tworzy obiekt bez miasta i kraju
	 * @param name
	 * @param address
	 * @param description
	 */
	public ContactInfo(String name, String address, String description)
	{
		this.name = name;
		this.address = address;
		this.description = description;
	}

	/**
	 * Tworzy wypełniony obiekt
	 * @param name
	 * @param address
	 * @param city
	 * @param country
	 * @param description
	 */
	public ContactInfo(String name, String address, String city, String country, String description)
	{
		this(name, address, description);
		this.city = city;
		this.country = country;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getAddress()
	{
		return address;
	}

	public String getCity()
	{
		return city;
	}

	public String getCountry()
	{
		return country;
	}

	public String getDescription()
	{
		return description;
	}
}
