/*
 * Opens a small Swing window whose three buttons send an error, a warning and an info message
 * through Debugger, after main sets the full level, opens its console and emits one message of
 * each kind.
 */
package pl.soltara.utils.debug;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DebugTest extends JFrame {
	public static void main(String[] args) {
		DebugTest t = new DebugTest();
		t.setVisible(true);
		Debugger.setDebugLvl(Debugger.DEBUG_LVL_FULL);
		Debugger.showConsole();
		Debugger.info("test_info");
		// An empty warning still prints the prefix and the position line.
		Debugger.warning("");
		Debugger.error(new Exception());
	}
	
	public DebugTest() {
		JPanel p = new JPanel(new BorderLayout());
		JButton err = new JButton("err");
		JButton wrn = new JButton("wrn");
		JButton info = new JButton("info");
		
		err.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				nestedEx();
			}
		});
		
		wrn.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				nestedWrn();
			}
		});
		
		info.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				nestedInfo();
			}
		});
		
		p.add(err, BorderLayout.CENTER);
		p.add(wrn, BorderLayout.NORTH);
		p.add(info, BorderLayout.SOUTH);
		
		getContentPane().add(p);
		setSize(300, 300);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
	}
	
	private void nestedEx() {
		Debugger.error(new Exception(), "test error");
	}
	
	private void nestedWrn() {
		Debugger.warning("test warning");
	}
	
	/**
	 * Debugger reports the frame that called info, so this helper shows as the message's position.
	 */
	private void nestedInfo() {
		Debugger.info("test info");
	}
}
