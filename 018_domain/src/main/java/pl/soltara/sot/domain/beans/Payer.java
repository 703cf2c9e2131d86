/*
 * Payer entity stores a login account with password, name, nip, embedded contact data, an optional
 * master ServerBean and its branches. Branches sit in a map keyed by each branch's alias.
 * addBranch and removeBranch keep the map and each Branch's payer reference in step, since
 * Branch.payer owns the database link. Payers sort by name through compareTo.
 */
package pl.soltara.sot.domain.beans;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.Index;

@Entity
@Table(name="payer_information")
public class Payer implements Serializable, Comparable<Object> {

	private static final long serialVersionUID	= 1L;

	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE)
	private long id;

	public Payer() {}
	
	/**
	 * Copies scalar and string fields, and copies contact through ContactInfo's copy constructor.
	 * branches and master become null, so the copy is detached from related entities.
	 */
	public Payer(Payer o) {
		this.id			= o.id;
		this.sent		= o.sent;
		this.login 		= (o.login == null) ? null : new String(o.login);
		this.pass 		= (o.pass == null) ? null : new String(o.pass);
		this.active		= (o.active == null) ? null : new String(o.active);
		this.name 		= (o.name == null) ? null : new String(o.name);
		this.nip 		= (o.nip == null) ? null : new String(o.nip);
		this.contact	= new ContactInfo(o.contact);
		this.branches	= null;
		this.master		= null;
	}
	
	private boolean sent = false;
	
	@Column(nullable=false, unique=true, length=20)
	@Index(name="payer_login")
	private String login = "";
	
	@Column(nullable=false, length=30)
	private String pass = "";
	
	/**
	 * A null value marks the payer as active; see isActive.
	 */
	@Index(name="payer_active")
	@Column(nullable=true, length=15)
	private String active = null;
	
	@Column(nullable=false, length=30)
	private String name = "";
	
	@Column(nullable=false, length=10)
	private String nip = "";
	
	/**
	 * MapKey fills this map from each Branch's alias column when the payer is loaded.
	 */
	@OneToMany(mappedBy="payer", cascade=CascadeType.ALL, fetch=FetchType.EAGER)
	@MapKey(name="alias")
	private Map<String, Branch> branches = new HashMap<String, Branch>();
	
	@Embedded
	private ContactInfo contact = new ContactInfo();

	@ManyToOne(fetch=FetchType.LAZY)
	@ForeignKey(name="master_server_fk")
	private ServerBean master;
	
	public long getId() {
		return this.id;
	}
	
	public boolean isSent() {
		return this.sent;
	}
	
	public void setSent(boolean is) {
		this.sent = is;
	}
	
	public String getLogin() {
		return this.login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPass() {
		return this.pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setActive(String active) {
		this.active = active;
	}
	
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNip() {
		return this.nip;
	}

	public void setNip(String nip) {
		this.nip = nip;
	}

	public Map<String, Branch> getBranches() {
		return this.branches;
	}

	public ContactInfo getContact() {
		return contact;
	}

	public void setContact(ContactInfo contact) {
		if (contact == null) throw new IllegalArgumentException("Contact cannot be null.");
		this.contact = contact;
	}

	public ServerBean getMaster() {
		return master;
	}

	public void setMaster(ServerBean master) {
		this.master = master;
	}
	
	public String getActive() {
		return active;
	}

	/**
	 * Returns true only when active is null; any stored string, even an empty one, makes the payer
	 * inactive.
	 */
	public boolean isActive() {
		if (this.active == null) return true;
		else return false;
	}

	/**
	 * The alias is read at insertion, so it must be set before the branch is added. A second
	 * branch with an equal alias replaces the first in the map, and changing the alias later
	 * leaves the old key in place.
	 */
	public void addBranch(Branch branch) {
		this.branches.put(branch.getAlias(), branch);
		branch.setPayer(this);
	}
	
	public void removeBranch(Branch branch) {
		this.branches.remove(branch.getAlias());
		branch.setPayer(null);
	}

	/**
	 * Orders payers by name with String.compareTo; an argument that is not a Payer throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object o) {
		return this.getName().compareTo(((Payer) o).getName());
	}
	
}
