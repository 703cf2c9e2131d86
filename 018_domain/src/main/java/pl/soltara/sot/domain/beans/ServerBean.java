/*
 * ServerBean is an RA subclass stored in the servers table. It adds an address, port, server type,
 * a unique identifier of up to eight characters and a required PaymentsTable. With JOINED
 * inheritance, each row shares its id with a registered_applications row.
 */
package pl.soltara.sot.domain.beans;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.ForeignKey;

import pl.soltara.sot.domain.types.ServerType;

@Entity
@Table(name="servers")
public class ServerBean extends RA {
	
	private static final long serialVersionUID	= 1L;
	
	@Column(nullable=false, length=20)
	private String address;
	
	@Column(nullable=false)
	private int port = 0;
	
	@Column(nullable=false)
	private ServerType type;
	
	/**
	 * cascade ALL persists and removes the linked PaymentsTable together with the server, and
	 * optional=false requires one to be set.
	 */
	@ManyToOne(cascade=CascadeType.ALL, optional=false)
	@ForeignKey(name="payments_table_fk")
	private PaymentsTable payTab;
	
	@Column(nullable=false, unique=true, length=8)
	private String identifier = ""; 
	
	//### getters/setters ###
	
	public String getAddress() {
		return this.address;
	}
	
	public void setAddress(String name) {
		this.address = name;
	}
	
	public int getPort() {
		return this.port;
	}
	
	public void setPort(int port) {
		this.port = port;
	}
	
	public void setType(ServerType type) {
		this.type = type;
	}
	
	public ServerType getType() {
		return this.type;
	}
	
	public void setPayTab(PaymentsTable payTab) {
		this.payTab = payTab;
	}
	
	public PaymentsTable getPayTab() {
		return this.payTab;
	}
	
	public String getIdentifier() {
		return this.identifier;
	}
	
	public void setIdentifier(String id) {
		this.identifier = id;
	}

}
