/*
 * Keeps the connection to the server and turns each message that arrives on it into a call on the
 * owning Service or its GUI supervisor. The constructor wraps the stream link in a
 * CommunicationHandler whose endpoint feeds each incoming message into parseMessage. put sends
 * messages the other way through the same handler. parseMessage recognises login results, client
 * database info, client state changes and short COT responses, and reports whether it consumed the
 * message.
 */
package pl.soltara.sot.support;

import java.io.IOException;

import org.zenronor.commons.connections.StreamConnection;

import pl.soltara.sot.net.messages.CommunicationHandler;
import pl.soltara.sot.net.messages.MessageEndpoint;
import pl.soltara.sot.net.messages.MessageSender;
import pl.soltara.sot.net.messages.NetClientMessage;
import pl.soltara.sot.net.messages.NetMessage;
import pl.soltara.sot.net.messages.cot.ConnectionInfo;
import pl.soltara.sot.net.messages.cot.NetCOTShortMessage;
import pl.soltara.sot.net.messages.cot.NetDBClientInfoMessage;
import pl.soltara.sot.net.messages.cot.NetValidMessage;

/**
 * Obsługuje wiadomości przychodzące
 *
 */
public class ServerHandler
{

	private Service service;
	private CommunicationHandler connection;

	/**
	 * Łączy z serwerem; wiadomości przychodzące trafiają do parseMessage
	 * @param service panel serwisanta
	 * @param link połączenie z serwerem
	 */
	public ServerHandler(final Service service, final StreamConnection link) throws IOException
	{
		this.service = service;
		// The raw link is opened first, and the handler is opened last, once its endpoint is set.
		link.open();
		connection = new CommunicationHandler(link, new MessageEndpoint()
		{
			public void setSender(MessageSender sender)
			{
			}

			public void put(NetMessage msg, boolean async)
			{
				parseMessage(msg);
			}
		});
		connection.open();
	}
	
	public void put(final NetMessage msg, boolean outgoing)
	{		
		connection.put(msg, outgoing);
	}

	/**
	 * Zamyka połączenie z serwerem
	 */
	public void close() throws IOException
	{
		connection.close();
	}
	
	/**
	 * Analiza komunikatów
	 * @param msg Ramka danych obsługująca zdarzenie
	 * @return true jeśli obsłużono wiadomość w tym obiekcie
	 */
	public boolean parseMessage(final NetMessage msg)
	{
		if(msg instanceof NetValidMessage)
		{
			final NetValidMessage logMsg = (NetValidMessage)msg;
			// Type 9 completes login stage 1, types 10, 11 and 14 are passed on unchanged as the
			// failure code, and any other type is reported as code 4.
			switch(logMsg.getType())
			{
			case 9:
				service.getGuiSupervisor().endLogin(1);
			break;
			
			case 10:
				service.getGuiSupervisor().onLoginFailed((byte) 10);
			break;
			
			case 11:
				service.getGuiSupervisor().onLoginFailed((byte) 11);
			break;
			
			case 14:
				service.getGuiSupervisor().onLoginFailed((byte) 14);
			break;
			
			default:
				service.getGuiSupervisor().onLoginFailed((byte) 4);
			break;
			}
			return true;
		}
		else if(msg instanceof NetDBClientInfoMessage)
		{
			final NetDBClientInfoMessage dbData = (NetDBClientInfoMessage)msg;
			service.updateClientInfo(dbData);
			return true;
		}
		else if(msg instanceof NetClientMessage)
		{
			final NetClientMessage clientMsg = (NetClientMessage)msg;
			// The client's state byte drives refreshClientList; for example, state 0 adds the
			// client and states 1 and 3 remove it.
			service.refreshClientList(clientMsg.getClientState(), clientMsg.getSub(), new ConnectionInfo(false, clientMsg.getId()));
			return true;
		}
		else if(msg instanceof NetCOTShortMessage)
		{
			final NetCOTShortMessage cotMsg = (NetCOTShortMessage)msg;
			// Response types 6 and 7 update client info, and type 0 ends the service by closing
			// the connection, saving configuration and exiting. Every other type is only logged,
			// with type 1 getting an extra prefix, and all of them count as handled.
			if(cotMsg.getRespType() == 7 || cotMsg.getRespType() == 6)
			{
				service.updateClientInfo(cotMsg);
				return true;
			}
			else if(cotMsg.getRespType() == 0)
			{
				System.out.print("@ nie przejeto ");
				service.end();
				service.connect();
				return true;
			}
			else
			{
				if(cotMsg.getRespType() == 1)
				{
					System.out.print("@ przejeto ");
				}
				System.out.println("klienta " + cotMsg.getID() + "\n");
				return true;
			}
			
		}
		return false;
	}

}
