/*
 * PaymentsTable entity stores eight double amounts in payments_table under a sequence-generated
 * id: SN, AO, AC and ASE, plus their P-prefixed counterparts. It has no links of its own;
 * ServerBean points to one through payTab. Every amount starts at 0, and each has a plain getter
 * and setter.
 */
package pl.soltara.sot.domain.beans;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="payments_table")
public class PaymentsTable implements Serializable {
	
	private static final long serialVersionUID	= 1L;
	
	/**
	 * id stays 0 until the persistence provider assigns a sequence value when the entity is
	 * persisted.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE)
	private long id=0;
	
	@Column(length=20)
	private double SN=0;
	@Column(length=20)
	private double AO=0;
	@Column(length=20)
	private double AC=0;
	@Column(length=20)
	private double ASE=0;
	
	/**
	 * The P-prefixed fields mirror the four above one-to-one, each in its own column.
	 */
	@Column(length=20)
	private double PSN=0;
	@Column(length=20)
	private double PAO=0;
	@Column(length=20)
	private double PAC=0;
	@Column(length=20)
	private double PASE=0;
	
	public long getId() {
		return this.id;
	}
	
	public double getSN() {
		return this.SN;
	}
	
	public void setSN(double amount) {
		this.SN = amount;
	}
	
	public double getAO() {
		return this.AO;
	}
	
	public void setAO(double amount) {
		this.AO = amount;
	}
	
	public double getAC() {
		return this.AC;
	}
	
	public void setAC(double amount) {
		this.AC = amount;
	}
	
	public double getASE() {
		return this.ASE;
	}
	
	public void setASE(double amount) {
		this.ASE = amount;
	}
	
	public double getPSN() {
		return this.PSN;
	}

	public void setPSN(double amount) {
		this.PSN = amount;
	}
	
	public double getPAO() {
		return this.PAO;
	}

	public void setPAO(double amount) {
		this.PAO = amount;
	}
	
	public double getPAC() {
		return this.PAC;
	}

	public void setPAC(double amount) {
		this.PAC = amount;
	}
	
	public double getPASE() {
		return this.PASE;
	}

	public void setPASE(double amount) {
		this.PASE = amount;
	}
}
