package pl.soltara.cv.card.old;

/**
 * Informacje ogolne gałęzi
 * 
 */
public class Branch {
	private ContactInfo contactInfo;
	
	/**
	 * 
	 * @return Informacje ogólne o firmie
	 */
	public ContactInfo getContactInfo(){
		return contactInfo;
	}
	
	/**
	 * Tworzy obiekt z pustymi polami (nazwa, adres i opis pole)
	 *
	 */
	public Branch() {
		this.contactInfo = new ContactInfo("", "", "");
	}
	
	/**
	 * Tworzy obiekt gałęzi
	 * @param name
	 * @param address
	 * @param descritpion
	 */
	public Branch(String name, String address, String descritpion){
		this.contactInfo = new ContactInfo(name, address, descritpion);
	}
	
	/**
	 * A branch has no NIP of its own, so this always returns an empty string, while LocalBranch
	 * stores one.
	 */
	public String getNip() {
		return "";
	}
}
