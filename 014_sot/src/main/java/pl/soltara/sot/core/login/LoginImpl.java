/*
 * Test login service. On an IdThread it prints the transport connection, then passes the injected
 * TestObject's text to the Hello bean. It then waits three seconds and returns LOG_IN_SUCCESS
 * whatever serial and mac are given. Both setters must be called before login.
 */
package pl.soltara.sot.core.login;

import org.zenronor.commons.connections.transport.threads.IdThread;

public class LoginImpl implements Login {

	private TestObject testObject;
	private Hello hello;
	
	public void setTestObject(TestObject testObject) {
		this.testObject = testObject;
	}
	
	public void setHello(Hello hello) {
		this.hello = hello;
	}

	public ApplicationLoginStatus login(String serial, String mac) {
		if(Thread.currentThread() instanceof IdThread){
			IdThread current = 
				(IdThread)Thread.currentThread();
			Object connnection = 
				current.getParams().get("org.zenronor.commons.connections.transport.TransportingConnection");
			System.out.println("Connection: " + connnection);
		}
		System.out.println(testObject);
		hello.hello(testObject.toString());
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
		return ApplicationLoginStatus.LOG_IN_SUCCESS;
	}

}
