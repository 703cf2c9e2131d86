/*
 * Hello implementation that prints the received text to standard output.
 */
package pl.soltara.sot.core.login;

public class HelloImpl implements Hello {

	public void hello(String something) {
		System.out.println("got hello: " + something);
	}

}
