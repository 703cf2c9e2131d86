/*
 * Runs as a standalone Swing window that generates 27 license keys for a prefix and prints them.
 * The keys come from SerialGenerator.getSerials and go into 27 read-only text fields laid out 9
 * rows by 3. The Generate button refills those fields from the current prefix text. Print copies
 * their text into a PrintSerials that sets up the page and job. A regex InputVerifier on the
 * prefix field marks an invalid prefix in red.
 */
package pl.soltara.uberserial;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import pl.soltara.utils.GBC;
import pl.soltara.utils.RegexPatterns;

public class SerialPrinter extends JFrame {
	private JTextField[] keys;
	/**
	 * The initial prefix text, upper-cased, is used for the first generation in the constructor.
	 */
	private JTextField pref= new JTextField("CVU");

	/**
	 * Builds the window on the event thread; if construction throws, including during the first
	 * generation, an error dialog is shown instead.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				try {
					SerialPrinter serialPrinter = new SerialPrinter();
					serialPrinter.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
					serialPrinter.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, "Błąd generacji klucza", "Błąd", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}

	/**
	 * Order matters: the fields must exist before generate writes into them, and createGUI lays
	 * out those same fields.
	 */
	public SerialPrinter() throws Exception {
		setTitle("Kreator wydruków kluczy licencyjnych");
		initComps();
		generate(pref.getText().toUpperCase());
		createGUI();
	}

	private void initComps() {
		// The count must match the 27 keys generate writes and the 9 x 3 grid in createGUI.
		keys = new JTextField[27];
		Font font = new Font("Monospaced", Font.PLAIN, 11);
		for(int i = 0; i < keys.length; ++i) {
			keys[i] = new JTextField(23);
			keys[i].setFont(font);
			keys[i].setEditable(false);
		}
	}

	private void createGUI() {
		getContentPane().setLayout(new BorderLayout());

		JPanel panelS = new JPanel();
		{
			JButton btnPrint = new JButton("Drukuj");

			btnPrint.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					try {
						onPrint();
					} catch (Exception e1) {
						JOptionPane.showMessageDialog(SerialPrinter.this, "Drukowanie nie powiodło się", "Błąd", JOptionPane.ERROR_MESSAGE);
						e1.printStackTrace();
					}
				}
			});

			JButton btnGenerate = new JButton("Wygeneruj klucze");

			btnGenerate.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					try {
						generate(pref.getText().toUpperCase());
					} catch (Exception ex) {
						ex.printStackTrace();
						JOptionPane.showMessageDialog(SerialPrinter.this, "Błąd generacji klucza", "Błąd", JOptionPane.ERROR_MESSAGE);
					}
				}
			});

			JButton btnExit = new JButton("Wyjdź");
			btnExit.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					SerialPrinter.this.setVisible(false);
					System.exit(0);
				}
			});
			
			pref.setInputVerifier(new PrefixVerifier());

			panelS.add(new JLabel("Prefix: "));
			panelS.add(pref);
			panelS.add(btnPrint);
			panelS.add(btnGenerate);
			panelS.add(btnExit);
		}

		JPanel panelC = new JPanel(new GridBagLayout());
		{
			GridBagConstraints gbc = GBC.gbc();

			for(int i = 0; i < 9; ++ i) {
				for(int j = 0; j < 3; ++ j) {
					// Key 3*i+j sits at column 3*j and row 4*i+2, under its label. For example,
					// i=2 and j=1 put keys[7] at column 3, row 10.
					GBC.add(panelC, new JLabel("Klucz licencyjny : "), gbc, j*3, 4*i+1, 2, 1);
					GBC.add(panelC, keys[3*i+j], gbc, j*3, 4*i+2, 2, 1);
					GBC.add(panelC, Box.createVerticalStrut(7), gbc, j*3, 4*i+3, 2, 1);
					
					// A 7-pixel strut in the third column of each 3-column cell spans the cell's 4
					// rows and separates the columns of keys.
					GBC.add(panelC, Box.createHorizontalStrut(7), gbc, j*3+2, 4*i, 1, 4);
				}
			}
		}
		
		getContentPane().add(new JPanel(), BorderLayout.NORTH);
		getContentPane().add(new JPanel(), BorderLayout.WEST);
		getContentPane().add(new JPanel(), BorderLayout.EAST);
		getContentPane().add(panelS, BorderLayout.SOUTH);
		getContentPane().add(panelC, BorderLayout.CENTER);

		pack();
	}

	/**
	 * Fills the fields in order from the generated array. If it holds fewer than 27 entries the
	 * indexing throws, and the callers' catch blocks show the error dialog.
	 */
	private void generate(String app) throws Exception {
		String[] serialsS = new SerialGenerator().getSerials(app);

		for(int i = 0; i < 27; ++i) {
			keys[i].setText(serialsS[i]);
		}
	}

	private void onPrint() throws Exception {
		// This local array shadows the field and holds plain strings, so PrintSerials gets the
		// text, not the components.
		String[] keys = new String[this.keys.length];
		for(int i = 0; i < keys.length; ++i) {
			keys[i] = this.keys[i].getText();
		}

		PrintSerials ps = new PrintSerials(keys);
		PrinterJob print = PrinterJob.getPrinterJob();
		PageFormat pf = print.defaultPage();
		Paper paper = pf.getPaper();
		// Sets the imageable area to the whole sheet, from the paper's origin to its full width
		// and height, before the format is set on the job and handed to PrintSerials.
		paper.setImageableArea(0.0D,0.0D,paper.getWidth(),paper.getHeight());
		pf.setPaper(paper);
		print.setPrintable(ps,pf);
		ps.show(pf);
	}
	
	class PrefixVerifier extends InputVerifier {
		/**
		 * A failed match turns the field red and returns false, which by InputVerifier rules keeps
		 * focus in the field; a match restores a white background.
		 */
		public boolean verify(JComponent input) {
			JTextField tf = (JTextField) input;
			Pattern p = RegexPatterns.get(RegexPatterns.PATTERN_SERIAL_PREFIX_ID);
			Matcher m = p.matcher(tf.getText());
			if(!m.matches()) {
				tf.setBackground(new Color(255,0,0));
				return false;
			}
			else {
				tf.setBackground(new Color(255,255,255));
				return true;
			}
		}
	}
}
