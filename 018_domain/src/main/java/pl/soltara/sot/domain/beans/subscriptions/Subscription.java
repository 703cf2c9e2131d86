package pl.soltara.sot.domain.beans.subscriptions;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import pl.soltara.sot.domain.beans.RA;

@Entity
@Table(name="subscriptions")
public class Subscription implements Serializable {

	private static final long serialVersionUID	= 1L;

	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE)
	private long id;
	
	@OneToOne(mappedBy="subscription")
	private RA app;

	public void setApp(RA app) {
		this.app = app;
	}
}
