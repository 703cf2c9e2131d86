package pl.soltara.cv.card.old;

import pl.soltara.cv.card.ShopInfo;

/**
 * Informacje ogolne lokalnego odzialu
 * 
 */
public class LocalBranch
{
	private String nip = "";
	private ContactInfo contactInfo;
	
	/**
	 * 
	 * @return Informacje ogólne o firmie
	 */
	public ContactInfo getContactInfo(){
		return contactInfo;
	}
	
	/**
	 * Tworzy nie wypełniony obiekt
	 */
	public LocalBranch(){
		this.contactInfo = new ContactInfo("", "", "");
	}

	/**
	 * Tworzy obiekt gałęzi
	 * @param name
	 * @param address
	 * @param description
	 * @param nip
	 * @param city
	 * @param country
	 */
	public LocalBranch(String name, String address, String description, String nip, String city, String country){
		// ContactInfo takes name, address, city, country, description in that order, which differs
		// from this constructor's parameter order.
		this.contactInfo = new ContactInfo(name, address, city, country, description);
		this.nip = nip;
	}
	public String getNip() {
		return nip;
	}

	public void setNip(String nip) {
		this.nip = nip;
	}
	
	/**
	 * Always null for this card type.
	 */
	public ShopInfo getShopInfo() {
		return null;
	}
}
