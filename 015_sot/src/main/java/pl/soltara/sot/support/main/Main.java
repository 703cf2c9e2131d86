/*
 * Builds the window, adds the login and serial panels as tabs in that order, then shows it.
 */
package pl.soltara.sot.support.main;

public class Main {

	public static void main(String[] args) {
		
		Window w = new Window();
		
		w.addPanel("login", new LoginPanel());
		w.addPanel("serial", new SerialPanel());
		
		w.open();
	}
}
