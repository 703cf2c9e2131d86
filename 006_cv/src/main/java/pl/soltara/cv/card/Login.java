package pl.soltara.cv.card;

public class Login {

	private String host;
	private String user;
	private String password;

	public String getHost() {
		return host;
	}

	public void setHost(String value) {
		this.host = value;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String value) {
		this.user = value;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String value) {
		this.password = value;
	}

}
