/*
 * Message-driven bean bound to test.queue, one of the two queues the messaging bean sends to. For
 * each delivered message it prints the message and its delivery mode, followed by both JMS
 * delivery-mode constants so the printed number can be matched against them.
 */
package pl.soltara.sot.business.msg;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.MessageDriven;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

@MessageDriven(activationConfig = {
		@ActivationConfigProperty(propertyName = "destinationType", propertyValue = "javax.jms.Queue" ),
		@ActivationConfigProperty(propertyName = "destination", propertyValue = "test.queue" )
})
public class TestReader implements MessageListener {

	public TestReader(){
	}
	
	public void onMessage(Message message) {
		System.out.println("received msg: " + message);
		try {
			System.out.println(message.getJMSDeliveryMode());
			System.out.println("Non-persisten: " + DeliveryMode.NON_PERSISTENT);
			System.out.println("Persistent: " + DeliveryMode.PERSISTENT);
		} catch (JMSException e) {
			e.printStackTrace();
		}
	}

}
