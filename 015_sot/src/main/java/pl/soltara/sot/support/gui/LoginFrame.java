/*
 * Login window whose login() shows the frame and blocks the calling thread on lock until OK,
 * Cancel or a close event calls notifyAll. OK with both fields filled stores the login and
 * password through ServiceConfig setters, saves the configuration, hides the frame and sets isOk
 * to true. Cancel and windowClosed set it to false. Callers read the outcome with isOk after login
 * returns.
 */
package pl.soltara.sot.support.gui;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import pl.soltara.sot.support.config.ServiceConfig;
import pl.soltara.utils.GBC;
import pl.soltara.utils.GUIUtils;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.debug.Debugger;
import pl.soltara.utils.lang.Lang;

public class LoginFrame
{  
  private JFrame frame = new JFrame();
  
  /**
   * The password field is typed as JTextField, so its text is read with getText like the login
   * field.
   */
  private JTextField txtLog = new JTextField(null, 10);
  private JTextField txtPass = new JPasswordField(null, 10);
  
  private JButton btnOk = new JButton();
  private JButton btnCancel = new JButton();
  
  /**
   * The result flag is written by the event handlers and read by the caller after login wakes up.
   */
  private boolean isOk = false;
  private Object lock = new Object();
  
  
  /**
   * Konstruktor.
   */
  public LoginFrame()
  {
    initComps();
    createGUI();
  }
  
  
  /**
   * Inicjalizuje komponenty.
   */
  private void initComps()
  {    
    Lang lang = AbstractConfig.getLang();

    frame.setIconImage(new ImageIcon(ServiceGUISupervisor.class.getResource("meco_small.png")).getImage());
    frame.setTitle(lang.get("lf_title"));
    frame.getContentPane().setLayout(new GridBagLayout());
    // Closing the window with the title-bar control exits the application; the windowClosed
    // handler only sets isOk to false, wakes the waiting caller and disposes the frame.
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosed(WindowEvent e)
      {
        isOk = false;
        synchronized(lock)
        {
          lock.notifyAll();
        }
        frame.dispose();
      }
      
    });
    
    btnOk.setText(lang.get("btn_ok"));
    btnOk.addActionListener(new ActionListener()
    {      
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // If either field is empty, an error dialog appears and the window stays open with the
        // caller still waiting.
        if (txtLog.getText().isEmpty() || txtPass.getText().isEmpty())
        {
          Lang lang = AbstractConfig.getLang();
          JOptionPane.showMessageDialog(frame, lang.get("err_fill"),
              lang.get("err"), JOptionPane.ERROR_MESSAGE);
        }
        else
        {
          ServiceConfig.setLogin(txtLog.getText());
          // setPass and setLogin store the values encoded through Enigma.code, and save writes the
          // settings to the service config file.
          ServiceConfig.setPass(txtPass.getText());
          ServiceConfig.save();
          // The frame is hidden and isOk set before notifyAll, so the caller sees true when it
          // wakes.
          frame.setVisible(false);
          isOk = true;
          synchronized(lock)
          {
            lock.notifyAll();
          }
        }
      }
    });
    
    btnCancel.setText(lang.get("btn_cancel"));
    btnCancel.addActionListener(new ActionListener()
    {      
      @Override
      public void actionPerformed(ActionEvent e)
      {
        frame.setVisible(false);
        isOk = false;
        synchronized(lock)
        {
          lock.notifyAll();
        }
      }
    });
    
  }
  
  
  /**
   * Tworzy GUI.
   */
  private void createGUI()
  {
    Lang lang = AbstractConfig.getLang();
    GBC gbc = new GBC();
    
    //========================== Przyciski ===========================/
    
    Container cbtns = GBC.container();    
    // Glue on both sides of the buttons centres them, with 10 px struts above and below.
    gbc.setContainer(cbtns);
    gbc.addVStrutUnder(10);
    gbc.addHGlueRight();
      
    gbc.addRight(btnOk);
    gbc.addHStrutRight(15);
    gbc.addRight(btnCancel);
    gbc.addHGlueRight();
    gbc.addVStrutUnder(10);
    //================================================================//
    
    
    gbc.setContainer(frame.getContentPane());
    gbc.gridy = 0;
    
    addRow(gbc, new JLabel(lang.get("lf_log") + ":"), txtLog);
    addRow(gbc, new JLabel(lang.get("lf_pass") + ":"), txtPass);

    gbc.addVStrutUnder(10);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.gridx = 0;
    // The button container spans the six columns used by the label and field rows.
    gbc.gridwidth = 6;
    gbc.addUnder(cbtns);
  }
  
  
  private void addRow(GBC gbc, JLabel lbl, JTextField txt)
  {
    // Each row starts at column 0 after a 5 px vertical gap; gridy++ moves to the new row. The
    // label sits on the right edge of its cell, and the field fills its cell horizontally.
    gbc.gridx = 0;
    gbc.addVStrutUnder(5);
    gbc.gridy++;
    gbc.addHStrutRight(15);
    
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.EAST;
    
    gbc.addRight(lbl);
    gbc.addHStrutRight(10);
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.addRight(txt);
    gbc.addHStrutRight(15);
  }
  
  
  /**
   * Wyświetla okno logowania i czeka na jego zamknięcie.
   */
  public void login()
  {
    GUIUtils.center(frame);
    frame.setVisible(true);

    try
    {
      synchronized (lock)
      {
        // This wait blocks the calling thread until a button or the close handler calls notifyAll.
        // Called on the Swing event thread, it would also block those handlers from running.
        lock.wait();
      }
    }
    catch (InterruptedException e)
    {
      Debugger.error(e);
    }
  }
  
  
  public boolean isOk()
  {
    // Meaningful only after login has returned.
    return isOk;
  }

}
