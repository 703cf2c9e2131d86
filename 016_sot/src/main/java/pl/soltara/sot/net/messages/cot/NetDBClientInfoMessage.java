package pl.soltara.sot.net.messages.cot;

import pl.soltara.sot.net.messages.NetMessage;

//Client's shop data from the server's database (reply to NetCOTShortMessage.DB_REQ_CLNT_INFO)

public class NetDBClientInfoMessage extends NetMessage {
	private static final long serialVersionUID = 1L;
	private String dbID;
	private String name;
	private String address;
	private String zip;
	private String city;
	private String province;
	private String country;
	private String tel;
	private String email;
	private String comment;
	private boolean subscr;
	
	public NetDBClientInfoMessage(String dbID, String name, String address, String zip, String city,
			String province, String country, String tel, String email, String comment, boolean subscr) {
		this.dbID = dbID;
		this.name = name;
		this.address = address;
		this.zip = zip;
		this.city = city;
		this.province = province;
		this.country = country;
		this.tel = tel;
		this.email = email;
		this.comment = comment;
		this.subscr = subscr;
	}

	public String getDbID() {
		return dbID;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getZip() {
		return zip;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getCountry() {
		return country;
	}

	public String getTel() {
		return tel;
	}

	public String getEmail() {
		return email;
	}

	public String getComment() {
		return comment;
	}

	public boolean getSubscr() {
		return subscr;
	}
}
