/*
 * Groups an alias with the global branch, the local branch and the sending options, which
 * OldCardFactory reads and writes part by part. The empty constructor fills every part with empty
 * objects. getOptions and getSendingOptions return the same instance.
 */
package pl.soltara.cv.card.old;

import java.io.IOException;

import pl.soltara.cv.card.Sot;

public class Card {


	private String alias = "LOG";
	private Branch global;
	private LocalBranch localBranch;
	private SendingOptions options;
	

	public Card() {
		this.global = new Branch();
		this.localBranch= new LocalBranch();
		this.options = new SendingOptions();
	}
	
	public Card(String alias, Branch global, LocalBranch localBranch, SendingOptions options){
		this.alias = alias;
		this.global = global;
		this.localBranch = localBranch;
		this.options = options;
	}
	
	/**
	 * Does nothing here; files are written through OldCardFactory.saveCard.
	 */
	public void save() throws IOException {}

	public String getAlias() {
		return alias;
	}

	public Branch getGlobal() {
		return global;
	}

	public LocalBranch getLocal() {
		return localBranch;
	}

	public SendingOptions getOptions() {
		return options;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
	public SendingOptions getSendingOptions(){
		return options;
	}
	
	public Sot getSot() {
		return null;
	}

}
