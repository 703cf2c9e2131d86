/*
 * Branch entity maps a payer's branch to the branch_information table. It holds a name, alias,
 * password, embedded contact data, an owning Payer and a set of RA applications. Payer keeps its
 * branches in a map keyed by alias. addApplication and removeApplication keep each RA's branch
 * reference in step with this set.
 */
package pl.soltara.sot.domain.beans;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.ForeignKey;

/**
 * The unique constraint on payer_id and alias lets each alias occur only once per payer, which
 * matches Payer's alias-keyed branch map.
 */
@Entity
@Table(name="branch_information", uniqueConstraints={
		@UniqueConstraint(columnNames={"payer_id", "alias"})
	})
public class Branch implements Serializable {
	
	private static final long serialVersionUID	= 1L;
	
	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE)
	private long id;

	public Branch() {}
	
	// Builds a detached copy: scalar fields and strings are copied, and contact goes through
	// ContactInfo's copy constructor. payer and applications are set to null, so getApplications
	// on the copy returns null.
	public Branch(Branch o) {
		this.id		= o.id;
		this.sent	= o.sent;
		this.name	= (o.name == null) ? null : new String(o.name);
		this.alias	= (o.alias == null) ? null : new String(o.alias);
		this.pass	= (o.pass == null) ? null : new String(o.pass);
		this.contact= new ContactInfo(o.contact);
		this.payer	= null;
		this.applications = null;
	}
	
	private boolean sent = false;
	
	@Column(nullable=false, length=20)
	private String name;
	
	@Column(nullable=false, length=20)
	private String alias;
	
	@Column(nullable=false, length=30)
	private String pass = "";
	
	@Embedded
	private ContactInfo contact = new ContactInfo();
	
	@ManyToOne(optional=false)
	@ForeignKey(name="payer_fk")
	private Payer payer;
	
	// mappedBy makes RA.branch the owning side, so the database records the link only when the RA
	// side points here.
	@OneToMany(mappedBy="branch", cascade=CascadeType.ALL, fetch=FetchType.EAGER)
	private Set<RA> applications = new HashSet<RA>();

	public long getId() {
		return this.id;
	}
	
	public boolean isSent() {
		return this.sent;
	}
	
	public void setSent(boolean s) {
		this.sent = s;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public Payer getPayer() {
		return payer;
	}

	public void setPayer(Payer payer) {
		this.payer = payer;
	}

	public ContactInfo getContact() {
		return contact;
	}

	public void setContact(ContactInfo contact) {
		if (contact == null) throw new IllegalArgumentException("Contact cannot be null.");
		this.contact = contact;
	}

	public Set<RA> getApplications() {
		return applications;
	}

	public void setApplications(Set<RA> applications) {
		this.applications = applications;
	}
	
	// Sets both sides of the link; without setBranch the application would sit in this set but
	// never be stored against this branch.
	public void addApplication(RA app) {
		this.applications.add(app);
		app.setBranch(this);
	}
	
	public void removeApplication(RA app) {
		this.applications.remove(app);
		app.setBranch(null);
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}
	
}
