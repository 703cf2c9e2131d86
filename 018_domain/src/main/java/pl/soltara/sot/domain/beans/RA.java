/*
 * RA entity records a registered application with a serial, mac, status, an owning Branch, its
 * ServiceHistory entries and an optional Subscription. JOINED inheritance lets subclasses such as
 * ServerBean add their own table, joined to registered_applications. setStatus derives the sent
 * flag from the status. addService and setSubscription set the back-reference on the other object
 * so both sides agree.
 */
package pl.soltara.sot.domain.beans;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.ForeignKey;

import pl.soltara.sot.domain.beans.subscriptions.Subscription;
import pl.soltara.sot.domain.types.AppStatus;

@Entity
@Table(name="registered_applications")
@Inheritance(strategy = InheritanceType.JOINED)
public class RA implements Serializable {

	private static final long serialVersionUID	= 1L;
	
	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE)
	private long id;
	
	private boolean sent = false;
	
	@Column(unique=true, length=15)
	private String serial;
	
	@Column(length=12)
	private String mac;
	
	/**
	 * This is the owning side of Branch.applications, and Branch.addApplication sets it.
	 */
	@ManyToOne(optional=false)
	@ForeignKey(name="branch_fk")
	private Branch branch;
	
	@OneToMany(mappedBy="application", cascade=CascadeType.ALL, fetch=FetchType.EAGER)
	private Set<ServiceHistory> services = new HashSet<ServiceHistory>();
	
	@Column(nullable=false)
	private AppStatus status;
	
	@OneToOne(optional=true, cascade=CascadeType.ALL, fetch=FetchType.EAGER)
	@ForeignKey(name="subscription_fk")
	private Subscription subscription;

	public boolean isSent() {
		return this.sent;
	}
	
	public void setSent(boolean is) {
		this.sent = is;
	}
	
	public AppStatus getStatus() {
		return status;
	}

	/**
	 * Sets sent to false for NEW, CONFIRMED, DELETE, RDWAIT, RWAIT and CWAIT, and to true for
	 * every other status. For example, setStatus(AppStatus.CONFIRMED) leaves sent false. A null
	 * argument matches none of these and sets sent to true.
	 */
	public void setStatus(AppStatus st) {
		if (			st != AppStatus.NEW 
			&& 			st != AppStatus.CONFIRMED 
			&& 			st != AppStatus.DELETE
			&& 			st != AppStatus.RDWAIT 
			&& 			st != AppStatus.RWAIT 
			&& 			st != AppStatus.CWAIT
			&& 			st != AppStatus.DELETE
		)   {
			setSent(true);
		}
		else {
			setSent(false);
		}
		
		this.status = st;
	}
	
	public String getSerial() {
		return serial;
	}
	
	public void setSerial(String serial) {
		this.serial = serial;
	}
	
	public String getMac() {
		return mac;
	}
	
	public void setMac(String address) {
		this.mac = address;
	}
	
	public Branch getBranch() {
		return this.branch;
	}
	
	public void setBranch(Branch branch) {
		this.branch = branch;
	}
	
	public long getId() {
		return id;
	}
	
	public void addService(ServiceHistory service) {
		this.services.add(service);
		service.setApplication(this);
	}
	
	public Set<ServiceHistory> getServices() {
		return this.services;
	}
	
	/**
	 * Calls setApp on the argument, so passing null throws NullPointerException.
	 */
	public void setSubscription(Subscription subscription) {
		this.subscription = subscription;
		subscription.setApp(this);
	}
	
	public Subscription getSubscription() {
		return this.subscription;
	}
	
	/**
	 * Returns the first active ServiceHistory found, or null when none is active or the set is
	 * empty. HashSet order is unspecified, so with several active entries the one returned can
	 * vary.
	 */
	public ServiceHistory getCurrServHist() {
		for (Iterator<ServiceHistory> rzedHist = services.iterator(); rzedHist.hasNext();)
		{
			ServiceHistory rzHist = rzedHist.next();
			if (rzHist.isActive()) return rzHist;
		}
		
		return null;
	}
}
