/*
 * Stateless session bean that sends text messages to two queues, takes one message off the second
 * queue, and lists that queue's contents without removing them. The container injects the
 * connection factory, then init builds a transacted JmsTemplate over it. send, receive and browse
 * all go through that single template and print what they see.
 */
package pl.soltara.sot.business.msg;

import java.util.Enumeration;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueBrowser;
import javax.jms.Session;

import org.springframework.jms.core.BrowserCallback;
import org.springframework.jms.core.JmsTemplate;

@Stateless
public class Messages implements MessagesLocal {

	@Resource
	private ConnectionFactory connectionFactory;
	private JmsTemplate jmsTemplate;
	
	@PostConstruct
	public void init(){
		jmsTemplate = new JmsTemplate(connectionFactory);
		// Sessions opened by the template are created as transacted; send prints this setting
		// back.
		jmsTemplate.setSessionTransacted(true);
	}
	
	public void send(String msg) {
		System.out.println(connectionFactory.getClass());
		System.out.println("sending");
		System.out.println("transacted: " + jmsTemplate.isSessionTransacted());
		jmsTemplate.convertAndSend("test.queue", msg);
		// Each call converts the text and sends it separately, so the same string reaches both
		// queues.
		jmsTemplate.convertAndSend("test.queue2", msg);
	}
	
	public void receive(){
		// Removes one message from test.queue2 and returns its converted body; with the template's
		// default receive timeout it waits until a message arrives.
		Object object = jmsTemplate.receiveAndConvert("test.queue2");
		System.out.println(object);
	}
	
	public void browse(){
		jmsTemplate.browse("test.queue2", new BrowserCallback<String>(){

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
		});
	}
	
}
