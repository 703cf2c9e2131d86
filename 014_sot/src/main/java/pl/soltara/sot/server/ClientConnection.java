/*
 * Test client connection. open loads client-connection-context.xml, fetches the login-service bean
 * and prints the result of one login call. close shuts that context down, so it must follow open.
 */
package pl.soltara.sot.server;

import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import pl.soltara.sot.core.login.Login;

public class ClientConnection {

	AbstractApplicationContext context = null;
	
	public void open(){
		context = new ClassPathXmlApplicationContext("client-connection-context.xml");
		Login login = (Login)context.getBean("login-service");
		System.out.println(login.login("CVU09JQ1X6EU1NS", "00:00:00:00:00:00"));
	}
	
	public void close(){
		context.close();
		context = null;
	}
}
