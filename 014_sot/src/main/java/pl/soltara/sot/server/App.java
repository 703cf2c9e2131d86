/*
 * Stand-alone check of message brokers defined in active-broker.xml. It looks up three connection
 * factories by bean name and sends one text to test.queue through the first two. It then browses
 * test.queue through all three with the shared QueueLister. The third factory is fetched under an
 * alias name, so its listing can be compared with the second broker's.
 */
package pl.soltara.sot.server;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jms.core.JmsTemplate;

import pl.soltara.sot.server.util.QueueLister;

public class App {
	public static QueueLister lister = new QueueLister();
	
	public static void test(){
	}
	
	public static void main(String[] args) {
		// Message broker
		ApplicationContext context = new ClassPathXmlApplicationContext("active-broker.xml");
		javax.jms.ConnectionFactory factory1 = (javax.jms.ConnectionFactory)context.getBean("mq1");
		JmsTemplate template1 = new JmsTemplate(factory1);
		
		javax.jms.ConnectionFactory factory2 = (javax.jms.ConnectionFactory)context.getBean("mq2");
		JmsTemplate template2 = new JmsTemplate(factory2);
		
		javax.jms.ConnectionFactory factory2a = (javax.jms.ConnectionFactory)context.getBean("mq2alias");
		JmsTemplate template2a = new JmsTemplate(factory2a);
		
		template1.convertAndSend("test.queue", "wiadomosc1");
		template2.convertAndSend("test.queue", "wiadomosc2");
		
		System.out.println("Broker1:");
		template1.browse("test.queue", lister);
		
		System.out.println("Broker2:");
		template2.browse("test.queue", lister);
		
		System.out.println("Broker2 alias:");
		template2a.browse("test.queue", lister);
	}
}
