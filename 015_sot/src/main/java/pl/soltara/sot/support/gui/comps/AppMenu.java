/*
 * Builds a small toolbar of three icon buttons that open configuration, version information and
 * help through the ServiceGUISupervisor, which does the actual work. Callers embed the panel
 * returned by getPanel.
 */
package pl.soltara.sot.support.gui.comps;

import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import pl.soltara.sot.support.gui.ServiceGUISupervisor;
import pl.soltara.sot.support.images.MecoImage;
import pl.soltara.utils.GBC;

public class AppMenu {
	
	private JPanel panel = new JPanel(new GridBagLayout());
	
	private JButton btnConf = new JButton(MecoImage.M_CONFIGURE);
	private JButton btnHelp = new JButton(MecoImage.M_HELP);
	private JButton btnInfo = new JButton(MecoImage.M_INFO);

	private ServiceGUISupervisor guiSupervisor;
	
	public AppMenu(ServiceGUISupervisor guiSupervisor){
		
		this.guiSupervisor = guiSupervisor;
		
		// Listeners and styling are applied first, so the buttons are complete when createGUI
		// places them in the panel.
		initComps();
		createGUI();
	}
	
	private void initComps(){
		
		btnConf.addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent e){
				
				guiSupervisor.onConf();
			}
		});
		setBtn(btnConf);
		
		btnInfo.addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent e){

				guiSupervisor.onInfo();
			}
		});
		
		setBtn(btnInfo);
		
		btnHelp.addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent e){

				guiSupervisor.onHelp();
			}
		});		
		setBtn(btnHelp);
	}
	
	/**
	 * Removes the border, border painting and background so only the icon is drawn, with 2 pixels
	 * of margin on each side.
	 */
	private void setBtn(JButton btn){
		
		btn.setMargin(new Insets(0, 2, 0, 2));
		btn.setBorder(null);
		btn.setBorderPainted(false);
		btn.setBackground(null);
	}
	
	private void createGUI(){
		
		GBC gbc = new GBC();
		gbc.setContainer(panel);
		
		// The glue goes in before the buttons so it can take the spare width and leave the buttons
		// at the right edge.
		gbc.addHGlueRight();
		gbc.addRight(btnConf);
		gbc.addRight(btnInfo);
		gbc.addRight(btnHelp);
	}
	
	public Container getPanel(){
		
		return panel;
	}
}
