package pl.soltara.sot.net.messages.cot.operator;

import pl.soltara.sot.net.messages.NetMessage;

//Invoice message holding amount of money specific user have to pay, amount of money spend so far by the user
//and unique identifier

public class NetInvoiceMessage extends NetMessage {
	private static final long serialVersionUID = 1L;
	private double[][] invoice;
	private String id;
	
	/**
	 * The array is kept by reference; id stays null until setId is called.
	 */
	public NetInvoiceMessage(double[][] invoice) {
		this.invoice = invoice;
	}

	public double[][] getInvoice() {
		return invoice;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}
}
