/*
 * How and when a card's data is sent. It has a flag for each of mail, FTP and database sending, a
 * target object for each, and cyclic sending with its span. It also keeps a list of fixed send
 * times.
 */
package pl.soltara.cv.card;

import java.util.ArrayList;
import java.util.List;

public class SendingOptions {

	/**
	 * Primitive fields with boxed accessors. Passing null to a setter that takes Boolean or
	 * Integer throws NullPointerException on unboxing.
	 */
	private int cyclicSpan;
	private boolean cyclic;
	private boolean sendMail;
	private boolean sendFtp;
	private boolean sendDb;
	private MailInfo mailInfo;
	private FtpInfo ftpInfo;
	private DbInfo dbInfo;
	private List<Hour> hours;

	public MailInfo getMailInfo() {
		return mailInfo;
	}

	public void setMailInfo(MailInfo value) {
		this.mailInfo = value;
	}

	public FtpInfo getFtpInfo() {
		return ftpInfo;
	}

	public void setFtpInfo(FtpInfo value) {
		this.ftpInfo = value;
	}

	public DbInfo getDbInfo() {
		return dbInfo;
	}

	public void setDbInfo(DbInfo dbInfo) {
		this.dbInfo = dbInfo;
	}

	/**
	 * Created on first access. convertToXml appends the converted send times here.
	 */
	public List<Hour> getHours() {
		if (hours == null)
			hours = new ArrayList<Hour>();
		return hours;
	}

	public Integer getCyclicSpan() {
		return cyclicSpan;
	}

	public void setCyclicSpan(Integer value) {
		this.cyclicSpan = value;
	}

	public Boolean isCyclic() {
		return cyclic;
	}

	public void setCyclic(boolean value) {
		this.cyclic = value;
	}

	public Boolean isSendMail() {
		return sendMail;
	}

	public void setSendMail(Boolean value) {
		this.sendMail = value;
	}

	public Boolean isSendFtp() {
		return sendFtp;
	}

	public void setSendFtp(Boolean value) {
		this.sendFtp = value;
	}

	public Boolean isSendDb() {
		return sendDb;
	}

	public void setSendDb(Boolean value) {
		this.sendDb = value;
	}

}
