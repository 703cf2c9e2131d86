/*
 * Shows a small modeless window saying a service did not start, with a button that runs net start
 * for it again and one that quits the program. The constructor sets the look and feel on the event
 * thread and waits for that step. It then queues the building of the contents with invokeLater, so
 * the widgets are added after the constructor has returned. The restart command runs on its own
 * thread through executeApp.
 */
package pl.soltara.cv.utility.app.gui;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jvnet.substance.skin.SubstanceOfficeSilver2007LookAndFeel;

import pl.soltara.cv.utility.app.config.UAppConfig;
import pl.soltara.cv.utility.app.images.MecoImage;
import pl.soltara.utils.GBC;
import pl.soltara.utils.GUIUtils;

/**
 * Okno informujace o tym, ze agent komunikacyjny nie zostal odpalony i nie bedzie automatycznie gotowy do komunikacji
 * 
 */
public class DlgWrn {
	
	private JDialog dlg;  
	
	public DlgWrn() {
		// Substance wymaga ustawienia wygladu i tworzenia okien w watku zdarzen (EDT)
		try { SwingUtilities.invokeAndWait(new Runnable() { public void run() {
		// The owner is a new hidden JFrame, not the main window.
		dlg = new JDialog(new JFrame(), Dialog.ModalityType.MODELESS);

		try {
			// If Substance cannot be set, the platform look and feel is tried; failures of both
			// are only printed.
			UIManager.setLookAndFeel(new SubstanceOfficeSilver2007LookAndFeel());
		} catch (Exception e) {
			e.printStackTrace();
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		}}); } catch (Exception e) { e.printStackTrace(); }

		 System.gc();
		
		 createGUI();
	}
	
	/**
	 * Tworzenie gui i zdarzen
	 */
	private void createGUI() {
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				dlg.getContentPane().setLayout(new GridBagLayout());
				dlg.setTitle(UAppConfig.getLangKey("err"));//NOI18N
				dlg.setResizable(false);
				dlg.setIconImage(MecoImage.ICON.getImage());
				
				GBC gbc = new GBC(dlg.getContentPane());
				
				// Columns 0 and 2 hold 15-wide struts as side margins. Column 1 holds the four
				// labels on rows 1, 3, 5 and 7, the restart button on row 9 and the end button on
				// row 11, with vertical struts on the even rows between them.
				gbc.addHStrut(15, 0, 0, 1, 1);
				gbc.addVStrut(5, 1, 0, 1, 1);
				gbc.add(new JLabel(UAppConfig.getLangKey("service_failed1")), 1, 1, 1, 1);//NOI18N
				gbc.addVStrut(8, 1, 2, 1, 1);
				gbc.add(new JLabel(UAppConfig.getLangKey("service_failed2")), 1, 3, 1, 1);//NOI18N
				gbc.addVStrut(8, 1, 4, 1, 1);
				gbc.add(new JLabel(UAppConfig.getLangKey("service_failed3")), 1, 5, 1, 1);//NOI18N
				gbc.addVStrut(8, 1, 6, 1, 1);
				gbc.add(new JLabel(UAppConfig.getLangKey("service_failed4")), 1, 7, 1, 1);//NOI18N
				gbc.addVStrut(8, 1, 8, 1, 1);
				
				
				final JButton btnStart = new JButton(UAppConfig.getLangKey("service_btn_restart"));//NOI18N
				gbc.add(btnStart, 1, 9, 1, 1);
				
				gbc.addVStrut(12, 1, 10, 1, 1);
				
				final JButton btnClose = new JButton(UAppConfig.getLangKey("service_btn_end"));//NOI18N
				gbc.add(btnClose, 1, 11, 1, 1);
				
				gbc.addVStrut(10, 1, 12, 1, 1);
				gbc.addHStrut(15, 2, 0, 1, 1);

				btnStart.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						// The button stays disabled while the command runs; a successful start
						// enables it again, while a failed one only beeps and leaves it disabled.
						btnStart.setEnabled(false);
						 
						// The command runs off the event thread so the window keeps responding
						// while net start waits.
						new Thread(new Runnable(){
							public void run() {
								dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
								
								String s = executeApp("net start \"CV - Utility\"");//NOI18N
								if(s == null) {
									dlg.setCursor(Cursor.getDefaultCursor());
									Toolkit.getDefaultToolkit().beep();
								} else {
									try {
										// After success the wait cursor stays for two more seconds
										// before the button is enabled again.
										Thread.sleep(2000);
									} catch (InterruptedException e) {
									}
									dlg.setCursor(Cursor.getDefaultCursor());
									btnStart.setEnabled(true);
								}
							 }
						}).start();
					}
				}); 
				
				btnClose.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						dlg.setVisible(false);
						// Ends the whole JVM, not only this dialog.
						System.exit(0);
					}
				});
				
				GUIUtils.center(dlg);
			}
		});
		
	}

	/**
	 * Ustawienie widzialnosci okna
	 * @param b - flaga
	 */
	public void setVisible(boolean b){
			dlg.setVisible(true);
			dlg.toFront();
			Toolkit.getDefaultToolkit().beep();
	}
	
	/**
	 * Zamykanie okna
	 */
	public void close(){
		dlg.setVisible(false);
		dlg.dispose();
	}
	
	
	
	/**
	 * Wywolywanie systemowego programu 
	 * @param app - nazwa aplikacj
	 * @return odpowiedz programu
	 */
	private String executeApp(String app){
		try{
		    Runtime rt = Runtime.getRuntime();
		    Process proc = rt.exec(app);
		    BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
		    
		    String result = "";     String line=null;     
		    while ((line = br.readLine()) != null)     {          
		        result += line;     
		    }
		    if(proc.waitFor() != 0){
		    	return null;
		    }else{
		    	return result;
		    }
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
}
