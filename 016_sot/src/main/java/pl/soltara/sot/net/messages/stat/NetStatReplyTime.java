/*
 * Time-stamped statistics message whose equality lets a request match any time message except a
 * completed reply.
 */
package pl.soltara.sot.net.messages.stat;

public class NetStatReplyTime extends NetStatMessage {

	private static final long serialVersionUID = 1L;
	private long sendTime;
	private long reciveTime;
	public long getSendTime() {
		return sendTime;
	}

	public long getReciveTime() {
		return reciveTime;
	}

	public boolean isComplete() {
		return isComplete;
	}

	private boolean isComplete=false;
	private boolean isReply;

	public NetStatReplyTime() {
		// Records the wall-clock time in milliseconds at the moment the object is created.
		this.sendTime  = System.currentTimeMillis();
	}
	
	// A request matches any time message except a completed reply; a reply matches nothing.
	@Override
	public boolean equals(Object obj) {
		if (this.isReply())
			return false;
		if (obj instanceof NetStatReplyTime){
			NetStatReplyTime netStat = (NetStatReplyTime) obj;
			if (netStat.isReply() && netStat.isComplete())
				return false;
			else
				return true;
		}
		// Objects that are not time messages fall back to the inherited comparison.
		return super.equals(obj);
	}

	public boolean isReply() {
		return isReply;
	}

}
