/*
 * Swing window that lists connected clients as ClientInfoPanel rows, with a menu bar, a header, a
 * scrolling list and Logout and Exit buttons that hand off to the supervisor. The panel list in
 * clients is the model, and update rebuilds the scrolling container from it after every change.
 * check reconciles that list with the server's ConnectionInfo list by dbID. addClient also starts
 * a thread that beeps while clients are waiting and this window stays the supervisor's current
 * window. The window listens for configuration changes only while visible, and then reloads its
 * own texts and each panel's texts.
 */
package pl.soltara.sot.support.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import pl.soltara.sot.net.messages.cot.ConnectionInfo;
import pl.soltara.sot.support.gui.comps.AppMenu;
import pl.soltara.sot.support.gui.comps.ClientInfoPanel;
import pl.soltara.utils.GBC;
import pl.soltara.utils.GUIUtils;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.config.ConfigChangeListener;
import pl.soltara.utils.lang.Lang;

/**
 * Okno z listą połączonych klientów.
 * 
 */
public class ClientListFrame implements ConfigChangeListener
{
  
  private JFrame frame = new JFrame();

  private JLabel lblHeader = new JLabel();
  private JLabel lblInfo = new JLabel();

  private JButton btnLogout = new JButton();
  private JButton btnExit = new JButton();
  
  private Container clientsContainer = new Container();  
  /**
   * Order of this list is display order; addClient moves a re-added panel to the end.
   */
  private LinkedList<ClientInfoPanel> clients = new LinkedList<ClientInfoPanel>(); 
  
  private ServiceGUISupervisor supervisor;
  
  
  
  /**
   * Konstruktor
   * @param supevisor Nadrzędny superwizor okien graficznych.
   */
  public ClientListFrame(ServiceGUISupervisor supevisor)
  {
    this.supervisor = supevisor;
    // Layouts are set in initComps before createGUI adds anything. createGUI calls update, which
    // may place lblInfo before configUpdate gives it text on the next line.
    initComps();
    createGUI();
    configUpdate(true);
    GUIUtils.center(frame);
    frame.setIconImage(supervisor.getIcon());
    frame.setTitle(supervisor.getTitle());
  }
  
  

  /**
   * Wyświetla / ukrywa okno.
   * @param isVisible Parametr decydujący o wyświetlaniu.
   */
  public void setVisible(boolean isVisible)
  {
    if (isVisible)
    {
      // The frame becomes the supervisor's main window before it is shown. While it is hidden, the
      // listener is removed, so language changes made then do not reach it.
      supervisor.setMainWindow(frame);
      AbstractConfig.addListener(this);
    }
    else
    {
      AbstractConfig.removeListener(this);
    }
    frame.setVisible(isVisible);
  }
  
  public void setEnabled(boolean isEnable)
  {
    frame.setEnabled(isEnable);
  }
    
  
  
  /**
   * Inicjalizuje komponenty.
   */
  private void initComps()
  {    
    frame.getContentPane().setLayout(new GridBagLayout());
    frame.addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosing(WindowEvent e)
      {
        supervisor.onExit();
      }
      
      
      @Override
      public void windowIconified(WindowEvent e)
      {
        String os = System.getProperty("os.name");
        if (os.toLowerCase().contains("windows"))
        {
        }
      }
    });
    
    clientsContainer.setLayout(new GridBagLayout());
    
    btnLogout.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        supervisor.onLogout();
      }
    });
    
    btnExit.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        supervisor.onExit();
      }
    });
    
  }
  
  
  /**
   * Tworzy GUI.
   */
  private void createGUI()
  {
    update();    
    GBC gbc = new GBC();
    gbc.setContainer(frame.getContentPane());
    
    //########################## Pasek menu ###################################//
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    // Row 0 holds the menu bar across all three columns; columns 0 and 2 get 10 px struts as side
    // margins and column 1 carries the content.
    gbc.add(new AppMenu(supervisor).getPanel(), 0, 0, 3, 1);
    
    gbc.weightx = 0;
    gbc.addHStrut(10, 0, 1, 1, 1);
    gbc.addHStrut(10, 2, 1, 1, 1);
    
    //########################## Centralna zawartość ##########################//
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    // The 300 px vertical strut in row 3 and the 650 px horizontal strut in row 4 set the minimum
    // size of the list area in row 3.
    gbc.addVStrut(300, 0, 3, 1, 1);
    gbc.addHStrut(650, 1, 4, 1, 1);
    
    gbc.addVStrut(5, 1, 2, 1, 1);
    gbc.weightx = 1;
    lblHeader.setHorizontalAlignment(SwingConstants.CENTER);
    gbc.add(lblHeader, 1, 1, 1, 1);
    
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weighty = 1;
    JScrollPane scrlPane = new JScrollPane(clientsContainer);
    scrlPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    gbc.add(scrlPane, 1, 3, 1, 1);
    
    gbc.weighty = 0;
    gbc.addUnder(createBtnsPanel());
    
    gbc.weightx = 0;
    gbc.addVStrut(10, 1, 5, 1, 1);
    gbc.addVStrutUnder(10);
  }
  
  
  private Component createBtnsPanel()
  {
    Container c = GBC.container();
    GBC gbc = new GBC();
    gbc.setContainer(c);
    
    gbc.addHGlueRight();
    gbc.addRight(btnLogout);
    gbc.addHStrutRight(10);    
    gbc.addRight(btnExit);
    
    return c;
  }
  
  
  
  /**
   * Wywoływane po zmianie ustawień konfiguracji.
   *
   */
  public void configUpdate(boolean isLangChange)
  {
    if (isLangChange)
    {
      Lang lang = AbstractConfig.getLang();
      lblHeader.setText(lang.get("clf_header") + ":");      
      lblInfo.setText(lang.get("clf_info"));      
      btnExit.setText(lang.get("btn_exit"));
      btnLogout.setText(lang.get("btn_logout"));
      
      for (ClientInfoPanel c : clients)
      {
        c.reloadLang();
      }
    }
  }
  
  
  /**
   * Odrysowuje listę podłączonych klientów.
   */
  private void update()
  {
    // Every call clears the container and rebuilds it from the clients list.
    clientsContainer.removeAll();
    clientsContainer.repaint();
    
    GBC gbc = new GBC();
    gbc.setContainer(clientsContainer);
    
    // With no clients, lblInfo is centred vertically between two glues.
    if (clients.isEmpty())
    {
      gbc.addVGlueUnder();
      gbc.addUnder(lblInfo);
      gbc.addVGlueUnder();
    }
    else
    {
      // Panels sit in column 1 between 20 px side struts, each followed by a 12 px gap, and a
      // final glue pushes them to the top.
      int vSpace = 12;
      int hSpace = 20;
           
      gbc.addHStrut(hSpace, 0, 0, 1, 1);
      gbc.addHStrut(hSpace, 2, 0, 1, 1);
      
      gbc.addVStrut(vSpace, 1, 0, 1, 1);
      
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1;
      for (ClientInfoPanel c : clients)
      {
        gbc.addUnder(c.getContainer());
        gbc.addVStrutUnder(vSpace);
      }
      gbc.addVGlueUnder();
      
      clientsContainer.validate();  
    }
    
    // The frame is recentred after every rebuild.
    GUIUtils.center(frame);
  }
  
  
  /**
   * Dodaje nowego klienta.
   * Sygnalizuje dźwiękiem oczekujących klientów, dopóki okno listy jest bieżącym oknem.
   * @param client Informacje o nowym kliencie.
   */
  public void addClient(ClientInfoPanel client)
  {
    new Thread()
    {
      @Override
      public void run()
      {
        // The loop runs every 3000 ms while at least one client is listed and this frame is the
        // supervisor's current window. It ends on its own once the list empties or another window
        // becomes current. Each addClient call starts a new thread of this kind.
        while (clients.size() > 0 && supervisor.getCurrentWindow() == frame)
        {
          Toolkit.getDefaultToolkit().beep();
          try
          {
            sleep(3000);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
        }        
      }        
    }.start();
    
    // Removing before adding keeps at most one copy of an equal panel and moves it to the end.
    clients.remove(client);
    clients.add(client);
    update();
  }

  
  /**
   * Usuwa spod obserwacji wybranego klienta.
   * @param client Informacje o usuwanym kliencie.
   */
  public void removeClient(ClientInfoPanel client)
  {
    clients.remove(client);
    update();
  }
  
  
  /**
   * Sprawdza, czy lista zawiera klienta o wybranym <code>dbID</code>.
   * @param dbID Numer identyfikacyjny.
   * @return <code>true</code> jeśli zawiera
   */
  public boolean containsClient(String dbID)
  {
    boolean exist = false;
    for (ClientInfoPanel info : clients)
    {
      // Returns on the first panel whose dbID equals the argument.
      if (info.getDbID().equals(dbID))
      {
        exist = true;
        break;
      }
    }
    return exist;
  }
  
  
  /**
   * Sprawdza czy lista klientów się zgadza.
   * Usuwa informacje o klientach, które nie mają odpowiednika na podanej liście.
   * @param list Lista informacji o klientach.
   */
  public void check(ArrayList<ConnectionInfo> list)
  {
    // An empty server list clears every panel.
    if (list.isEmpty())
    {
      clients.clear();
      update();
    }
    else
    {
      int before = clients.size();
      if (before > 0)
      {
        // Only removals happen here; entries in the list with no panel are not added. For clients
        // [A,B,C] and list [A,C], B is removed at i=1, and i-- makes the loop recheck index 1,
        // which now holds C.
        for (int i = 0; i < clients.size(); i++)
        {
          ClientInfoPanel cip = clients.get(i);
          boolean exist = false;
          for (ConnectionInfo ci : list)
          {
            if (ci.getDbID().equals(cip.getDbID()))
            {
              exist = true;
              break;
            }
          }
          if (!exist)
          {
            clients.remove(i--);
          }
        }
        // The window is rebuilt only if something was removed.
        if (clients.size() != before)
        {
          update();
        }
      }
    }
  }
  
  
  public void clear()
  {
    clients.clear();
    update();
  }


  public JFrame getFrame()
  {
    return frame;
  }
  
}
