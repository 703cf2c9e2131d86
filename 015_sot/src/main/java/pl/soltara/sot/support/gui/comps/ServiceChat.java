/*
 * Builds a chat pane with a message history on top and a three-row input area below, and appends
 * every shown message to a text log file. Enter sends the trimmed input through the MessageSender,
 * if one is set, and echoes it locally with a service prefix. Incoming messages pass through
 * addMsg, which prefixes type-2 messages with a client label. report shows status text directly.
 * The log file is opened once in the constructor and written through a FileChannel until close.
 */
package pl.soltara.sot.support.gui.comps;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.GregorianCalendar;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.logging.Log;

import pl.soltara.sot.gui.ChatPanel;
import pl.soltara.sot.gui.Msg;
import pl.soltara.sot.net.messages.MessageSender;
import pl.soltara.sot.net.messages.NetStringMessage;
import pl.soltara.sot.support.comm.Reporter;
import pl.soltara.utils.config.AbstractConfig;

/** Klasa obsługi okna Chat.  */
public class ServiceChat implements Reporter {
	/** Szerokść okna. */
	private static final int width = 400;
	/** Komponent rodzic */
	private JPanel panel;
	/** Panel z chatem */
	private ChatPanel chatPanel;
	/** Pole do wpisania wiadomości do wysłania. */
	private JTextArea txtArea;

	/** Komponent wysyłający wiadomości tekstowe. */
	private MessageSender sender;
	/**
	 * The path is built in initComps from logDir and logName as they stand at construction. A
	 * later setLogDir does not move the already opened file.
	 */
	private File log;
	/**
	 * This stays null if opening the file failed. logMsg and close then do nothing.
	 */
	private FileChannel channel;
	private String logDir = ".";
	private String logName = "service.log";

	private Log logger;
	/**
	 * This must be set before addMsg(NetStringMessage) is called, since that method uses the
	 * logger without a null check.
	 */
	public void setLogger(Log logger) {
		this.logger = logger;
	}

	/** Konstruktor. Tworzy obiekt i komponenty GUI. */
	public ServiceChat() {
		chatPanel = new ChatPanel(width, true);
		initComps();
		createGUI();
	}

	/** Inicjuje komponenty GUI. */
	private void initComps() {
		log = new File(logDir + File.separator + logName);
		// A "# <current time>" header line separates each session's entries in the log.
		String date = "\n# "+GregorianCalendar.getInstance().getTime().toString()+"\n";
		try {
			// Mode "rw" creates the file if needed. Seeking to the current length makes the header
			// append instead of overwriting earlier sessions.
			RandomAccessFile raf = new RandomAccessFile(log, "rw");
			raf.seek(log.length());
			raf.writeBytes(date);
			channel = raf.getChannel();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		txtArea = new JTextArea();
		txtArea.setColumns(16);
		txtArea.setRows(3);
		txtArea.setLineWrap(true);
		txtArea.setWrapStyleWord(true);

		// Enter wysyła wiadomość, Shift+Enter wstawia nową linię.
		txtArea.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					if (e.isShiftDown()) {
						txtArea.append("\n");
					} else {
						// Input that is empty after trimming is ignored, but the Enter key is
						// still consumed.
						String txt = txtArea.getText().trim();
						if (txt.length() > 0) {
							byte type = 0;
							if (sender != null)
								sender.put(new NetStringMessage(type, txt), true);
							// The local echo uses the same type 0 as the sent message and is
							// routed through addMsg, so it is also logged.
							addMsg(new Msg(type, AbstractConfig.getLang().get("sot_ac_service") + " : " + txt));
							txtArea.setText("");
						}
						// Consuming the event stops the text area from also inserting a line break
						// for a plain Enter.
						e.consume();
					}
				}
			}
		});
	}

	/** Tworzy komponenty GUI. */
	private void createGUI() {
		JPanel c = new JPanel();
		c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));

		c.add(chatPanel.getChat());
		c.add(Box.createVerticalStrut(10));
		JScrollPane scrlPane = new JScrollPane(txtArea);
		scrlPane.setMaximumSize(new Dimension(width, 100));
		scrlPane.setPreferredSize(new Dimension(width, 60));
		scrlPane.setMinimumSize(new Dimension(width, 60));
		c.add(scrlPane);
		c.add(Box.createVerticalStrut(10));

		panel = new JPanel(new BorderLayout());
		panel.add(Box.createHorizontalStrut(7), BorderLayout.EAST);
		panel.add(c, BorderLayout.CENTER);
		panel.add(Box.createHorizontalStrut(7), BorderLayout.WEST);
	}

	/** Ustawia komponent wysyłający wiadomości tekstowe.
	 * @param sender Referencja do komponentu MessageSender. */
	public void setSender(MessageSender sender) {
		this.sender = sender;
	}

	/** Zwraca rodzic komponentu.
	 * @return Zwraca rodzic komponentu. */
	public Container getContainer() {
		return panel;
	}

	/** Zwraca komponent panelu czatu.
	 * @return Zwraca komponent panelu czatu. */
	public ChatPanel getChatPanel() {
		return chatPanel;
	}

	/** Czyści komponent. Usuwa wszystkie wiadomości. */
	public void clearAll() {
		chatPanel.clear();
	}

	public void addMsg(Msg msg) {
		String txt = "";
		// Only type 2 gets the client prefix. The message object is modified in place before it is
		// displayed and logged.
		if (msg.getType() == 2)
			txt += AbstractConfig.getLang().get("sot_ac_client")+" : ";
		txt += msg.getMsg();
		msg.setMsg(txt);
		
		chatPanel.addMsg(msg);
		logMsg(msg.getMsg()+"\n");
	}

	public void addMsg(NetStringMessage msg) {
		logger.debug(".addMsg("+msg.getClass().getName()+")");
		logger.debug("+ \t THE MESSAGE IS: " + msg);
		addMsg(new Msg(msg));
	}

	public void commException(byte exceptionType) {
		System.err.println("CommException of type: " + exceptionType);
		System.err.flush();
	}
	
	@Override
	public void report(String report) {
		// Reports are shown as type-1 messages. They bypass addMsg, so they get no prefix.
		chatPanel.addMsg(new Msg(new NetStringMessage((byte) 1, report)));
		logMsg(report+"\n");
	}

	public void close() {
		if (channel == null)
			return;
		try {
			channel.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void logMsg(String msg) {
		if (channel == null)
			return;
		try {
			// Each write goes to the current end of the channel, which appends after the session
			// header. Text is encoded with the platform default charset.
			channel.write(ByteBuffer.wrap(msg.getBytes()), channel.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setLogDir(String logDir) {
		this.logDir = logDir;
	}

}
