package pl.soltara.instaler.utils;

/**
 * Wpis rejestru Windows (nazwa i wartosc)
 */
public class Registry {
	
	private String key;
	private String value;
	
	public Registry(String key, String value) {
		this.key = key;
		this.value = value;
	}
	
	public String getKey() {
		return key;
	}
	
	public String getValue() {
		return value;
	}
}
