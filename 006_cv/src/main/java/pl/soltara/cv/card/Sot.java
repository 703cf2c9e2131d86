package pl.soltara.cv.card;

public class Sot {

	private String host;
	private int port;
	private String cvu;

	public String getHost() {
		return host;
	}

	public void setHost(String value) {
		this.host = value;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int value) {
		this.port = value;
	}

	public String getCvu() {
		return cvu;
	}

	public void setCvu(String value) {
		this.cvu = value;
	}

}
