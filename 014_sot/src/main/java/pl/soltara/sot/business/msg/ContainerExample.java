package pl.soltara.sot.business.msg;

import java.lang.reflect.Field;

import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.springframework.jms.connection.SingleConnectionFactory;
import org.springframework.jms.core.JmsTemplate;

/**
 * Przykład bez serwera EJB: ta klasa robi tylko to, co zrobiłby kontener dla
 * {@link Messages} (@Stateless) i {@link TestReader} (@MessageDriven na test.queue).
 * Fabryka połączeń to wbudowany broker ActiveMQ (vm://, bez zapisu na dysk i bez JMX),
 * żyjący, dopóki jest otwarte wspólne połączenie.
 */
public class ContainerExample {

	public static void main(String[] args) throws Exception {
		SingleConnectionFactory factory = new SingleConnectionFactory(
				new ActiveMQConnectionFactory("vm://ejb?broker.persistent=false&broker.useJmx=false"));
		try {
			// @Resource ConnectionFactory i @PostConstruct
			Messages messages = new Messages();
			Field field = Messages.class.getDeclaredField("connectionFactory");
			field.setAccessible(true);
			field.set(messages, factory);
			messages.init();

			messages.send("wiadomosc EJB");
			messages.browse();
			messages.receive();

			// @MessageDriven: wiadomości z test.queue trafiają do TestReader
			TestReader reader = new TestReader();
			JmsTemplate queue = new JmsTemplate(factory);
			queue.setReceiveTimeout(1000);
			Message msg;
			while ((msg = queue.receive("test.queue")) != null)
				reader.onMessage(msg);
		} finally {
			factory.destroy();
		}
	}
}
