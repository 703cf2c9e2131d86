/*
 * Holds one card: a payer record as the global section, a branch record as the local section, shop
 * details, sending options, a Sot endpoint, a log directory and two XML timestamps. CardFactory
 * fills it, converts it and saves or loads it.
 */
package pl.soltara.cv.card;

import javax.xml.datatype.XMLGregorianCalendar;

import pl.soltara.sot.domain.beans.Branch;
import pl.soltara.sot.domain.beans.Payer;

public class Card {

	private Payer global;
	private Branch local;
	private ShopInfo shopInfo;
	private SendingOptions sendingOptions;
	private Sot sot;
	private String logsDir;
	private XMLGregorianCalendar lastMod;
	private XMLGregorianCalendar createTime;

	public Payer getGlobal() {
		return global;
	}

	public void setGlobal(Payer value) {
		this.global = value;
	}

	public Branch getLocal() {
		return local;
	}

	public void setLocal(Branch value) {
		this.local = value;
	}

	/**
	 * The alias is stored on the local branch, not on the card, so setLocal must be called before
	 * either alias accessor or they throw NullPointerException.
	 */
	public String getAlias() {
		return local.getAlias();
	}

	public void setAlias(String value) {
		local.setAlias(value);
	}

	public ShopInfo getShopInfo() {
		return shopInfo;
	}

	public void setShopInfo(ShopInfo value) {
		this.shopInfo = value;
	}

	public SendingOptions getSendingOptions() {
		return sendingOptions;
	}

	public void setSendingOptions(SendingOptions value) {
		this.sendingOptions = value;
	}

	public Sot getSot() {
		return sot;
	}

	public void setSot(Sot value) {
		this.sot = value;
	}

	public String getLogsDir() {
		return logsDir;
	}

	public void setLogsDir(String dir) {
		this.logsDir = dir;
	}

	public XMLGregorianCalendar getLastMod() {
		return lastMod;
	}

	public void setLastMod(XMLGregorianCalendar value) {
		this.lastMod = value;
	}

	public XMLGregorianCalendar getCreateTime() {
		return createTime;
	}

	public void setCreateTime(XMLGregorianCalendar value) {
		this.createTime = value;
	}

}
