package pl.soltara.instaler;

/**
 * Pakiet instalacji wczytany z Data/packages.dat
 */
public class Package {
	
	private int nbr;
	private String name;
	private boolean isSelected;
	private boolean isDefault;
	
	public Package(int nbr, String name, boolean isSelected, boolean isDefault) {
		this.nbr = nbr;
		this.name = name;
		this.isSelected = isSelected;
		this.isDefault = isDefault;
	}
	
	public int getNbr() {
		return nbr;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	//pakiet instalowany zawsze (np. jezyk instalatora)
	public boolean isDefault() {
		return isDefault;
	}
}
