package pl.soltara.sot.server.util;

import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueBrowser;
import javax.jms.Session;

import org.springframework.jms.core.BrowserCallback;

/**
 * Wypisuje wiadomości przeglądanej kolejki.
 */
public class QueueLister implements BrowserCallback<String> {

	public String doInJms(Session session, QueueBrowser browser)
			throws JMSException {
		@SuppressWarnings("unchecked")
		Enumeration<Message> enumeration = browser.getEnumeration();
		while(enumeration.hasMoreElements()){
			Object other = enumeration.nextElement();
			if(other instanceof Message){
				Message msg = (Message)other;
				System.out.println("Wiadomosc: " + msg);
			}
		}
		browser.close();
		return(null);
	}
}
