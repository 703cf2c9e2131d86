package pl.soltara.sot.domain.beans;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.ForeignKey;

@Entity
@Table(name="service_history")
public class ServiceHistory implements Serializable {

	private static final long serialVersionUID	= 1L;

	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE)
	private long id;
	
	private boolean active = false;
	
	@ManyToOne(optional=false)
	@ForeignKey(name="application_fk")
	private RA application;

	public boolean isActive() {
		return active;
	}

	public void setApplication(RA application) {
		this.application = application;
	}
}
