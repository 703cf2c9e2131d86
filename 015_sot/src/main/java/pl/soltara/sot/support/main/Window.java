/*
 * addPanel appends tabs in call order, and open sizes the frame to 800 by 600, puts the tab pane
 * in the frame's centre and shows it. Closing the frame exits the program.
 */
package pl.soltara.sot.support.main;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class Window {
	
	JFrame f = new JFrame("Serwisant test");
	JTabbedPane tabbedPane = new JTabbedPane();

	public Window(){

	}

	public void open(){
		f.setSize(800, 600);
		f.setLayout(new BorderLayout());
		
		f.add(tabbedPane);

		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setVisible(true);
	}
	
	public void addPanel(String name, JPanel panel){
		tabbedPane.addTab(name, panel);
	}
	
}
