/*
 * Local EJB view of the messaging bean's send, receive and browse operations.
 */
package pl.soltara.sot.business.msg;

import javax.ejb.Local;

@Local
public interface MessagesLocal {

	void send(String msg);
	 
	void receive();
	
	void browse();
}
