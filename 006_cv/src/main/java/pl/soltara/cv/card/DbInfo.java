/*
 * Database target for sending: the login credentials plus a location string.
 */
package pl.soltara.cv.card;

public class DbInfo {

    private Login login;
    private String location;

    public Login getLogin() {
        return login;
    }

    public void setLogin(Login value) {
        this.login = value;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String value) {
        this.location = value;
    }

}
