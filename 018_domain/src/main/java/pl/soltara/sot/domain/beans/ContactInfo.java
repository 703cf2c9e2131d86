package pl.soltara.sot.domain.beans;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class ContactInfo implements Serializable {

	private static final long serialVersionUID	= 1L;

	public ContactInfo() {}
	
	public ContactInfo(ContactInfo o) {
		this.address	= (o.address == null) ? "" : new String(o.address);
		this.zip	= (o.zip == null) ? "" : new String(o.zip);
		this.city	= (o.city == null) ? "" : new String(o.city);
		this.province	= (o.province == null) ? "" : new String(o.province);
		this.country	= (o.country == null) ? "" : new String(o.country);
		this.tel	= (o.tel == null) ? "" : new String(o.tel);
		this.email	= (o.email == null) ? "" : new String(o.email);
		this.comments	= (o.comments == null) ? "" : new String(o.comments);
	}
	
	@Column(length=50)
	private String address = "";
	
	@Column(length=10)
	private String zip = "";
	
	@Column(length=30)
	private String city = "";
	
	@Column(length=30)
	private String province = "";
	
	@Column(length=30)
	private String country = "";
	
	@Column(length=20)
	private String tel = "";
	
	@Column(length=50)
	private String email = "";
	
	@Column(length=255)
	private String comments = "";

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
