/*
 * Holds one client's contact details, keyed by a database id. An instance can be built directly,
 * from a network message, or from a cache file that the message constructor writes. A cache file
 * holds a load timestamp line, then nine text fields, one per line, with each newline stored as
 * the two characters backslash and n. The subscription flag is not saved, so the file constructor
 * takes it as a parameter.
 */
package pl.soltara.sot.support.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

import pl.soltara.sot.net.messages.cot.NetDBClientInfoMessage;

public class ClientInfo {
	
	private final String dbID;
	
	private String name, address, zip, city, province, country, tel, email, comment;
	private long lastLoadTime;
	private boolean subscr;
	
	public ClientInfo(String dbID, String name, String address, String zip, String city, String province, String country, String tel, String email, String comment, boolean subscr) {
		this.dbID=dbID;
		this.name=name;
		this.address=address;
		this.zip=zip;
		this.city=city;
		this.province=province;
		this.country=country;
		this.tel=tel;
		this.email=email;
		this.comment=comment;
		this.subscr=subscr;
	}
	
	/**
	 * Reads the fields back in the same order the message constructor writes them. A file with too
	 * few lines makes readLine return null, so replace throws and the exception reaches the
	 * caller.
	 */
	public ClientInfo(String dbID, boolean sub, File file) throws Exception {
		this(dbID);
		subscr=sub;
		BufferedReader in=new BufferedReader(new FileReader(file));
		lastLoadTime=Long.parseLong(in.readLine());
		name=in.readLine().replace("\\n", "\n");
		address=in.readLine().replace("\\n", "\n");
		zip=in.readLine().replace("\\n", "\n");
		city=in.readLine().replace("\\n", "\n");
		province=in.readLine().replace("\\n", "\n");
		country=in.readLine().replace("\\n", "\n");
		tel=in.readLine().replace("\\n", "\n");
		email=in.readLine().replace("\\n", "\n");
		comment=in.readLine().replace("\\n", "\n");
		in.close();
	}
	
	public ClientInfo(NetDBClientInfoMessage msg) {
		this(msg.getDbID());
		lastLoadTime=System.currentTimeMillis();
		name=msg.getName();
		address=msg.getAddress();
		zip=msg.getZip();
		city=msg.getCity();
		province=msg.getProvince();
		country=msg.getCountry();
		tel=msg.getTel();
		email=msg.getEmail();
		comment=msg.getComment();
		subscr=msg.getSubscr();
		try {
			File f=new File("cache");
			f.mkdirs();
			File cacheDir=f.getCanonicalFile();
			f=new File("cache"+File.separator+msg.getDbID()+".cch");
			// Resolves both paths canonically and rejects any id whose file would land outside the
			// cache directory, such as one starting with ../.
			if (!f.getCanonicalFile().toPath().startsWith(cacheDir.toPath())) {
				throw new IOException("Invalid client id: "+msg.getDbID());
			}
			f.createNewFile();
			PrintWriter out=new PrintWriter(f);
			out.println((""+lastLoadTime).replace("\n", "\\n"));
			out.println(name.replace("\n", "\\n"));
			out.println(address.replace("\n", "\\n"));
			out.println(zip.replace("\n", "\\n"));
			out.println(city.replace("\n", "\\n"));
			out.println(province.replace("\n", "\\n"));
			out.println(country.replace("\n", "\\n"));
			out.println(tel.replace("\n", "\\n"));
			out.println(email.replace("\n", "\\n"));
			out.println(comment.replace("\n", "\\n"));
			out.println();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ClientInfo(String dbID) {
		this.dbID=dbID;
	}
	
	public String getDbID() {
		return dbID;
	}
	
	/**
	 * Two instances are equal when their ids match, whatever their other fields hold.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ClientInfo) {
			ClientInfo ci=(ClientInfo)obj;
			return ci.getDbID().equals(dbID);
		}
		return false;
	}
	
	public String getName() {
		return name;
	}
	
	public String getTel() {
		return tel;
	}
	
	public String getEmail() {
		return email;
	}
	
	public String getComment() {
		return comment;
	}
	
	public long getLastLoadTime() {
		return lastLoadTime;
	}
	
	/**
	 * Gives three lines: the address, then zip and city followed by a comma, then province and
	 * country separated by a comma.
	 */
	public String getShopAddr() {
		return address+"\n"+zip+" "+city+",\n"+province+", "+country;
	}
	
	public boolean getSubscr() {
		return subscr;
	}
	
	
	
	
}
