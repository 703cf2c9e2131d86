package pl.soltara.sot.net.messages.sot;

import pl.soltara.sot.net.messages.NetMessage;

/**
 * Base for the cvadmin and dbsync messages; the other messages here extend NetMessage directly.
 */
public abstract class NetSOTMessage extends NetMessage {

	private static final long serialVersionUID = 1L;
}
//klasa bazowa dla wszystkich wiadomości sieci SOT
