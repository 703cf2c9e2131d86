/*
 * Modal dialog that previews a Printable in a PrintPreview and lets the user step through pages
 * with two buttons. A label between the buttons shows the preview's current page, counted from
 * one.
 */
package pl.soltara.meconfig.print;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PreView extends JDialog {

	private PrintPreview printPrev;
	private JLabel lbl_pagenbr;
	
	public PreView(JDialog parent, Printable book, PageFormat pf)
			throws HeadlessException {
		// Modal, so setVisible(true) from the caller blocks until this dialog is hidden.
		super(parent, true);
		setLayout(new BorderLayout());
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Hiding and then disposing releases the window, so every preview opened from
				// PrintDialog is a fresh dialog.
				PreView.this.setVisible(false);
				PreView.this.dispose();
			}
		});
		printPrev = new PrintPreview(book, pf);
		getContentPane().add(printPrev, BorderLayout.CENTER);
		JPanel panel = new JPanel();
		lbl_pagenbr = new JLabel();
		// getCurrentPage plus one is the number shown, and each button refreshes it only after
		// flipPage has moved the page.
		lbl_pagenbr.setText((printPrev.getCurrentPage() + 1) + "");
		JButton btn_prev = new JButton("<");
		JButton btn_next = new JButton(">");
		btn_prev.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				printPrev.flipPage(-1);
				lbl_pagenbr.setText((printPrev.getCurrentPage() + 1) + "");
			}
		});
		btn_next.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				printPrev.flipPage(1);
				lbl_pagenbr.setText((printPrev.getCurrentPage() + 1) + "");
			}
		});
		panel.add(btn_prev);
		panel.add(lbl_pagenbr);
		panel.add(btn_next);
		getContentPane().add(panel, BorderLayout.SOUTH);
		setSize(500, 600);
		int x = 0, y = 0;
		// Centres the 500 by 600 window over the parent; a parent at x 100 and width 400 gives 100
		// + 200 - 250 = 50.
		x = parent.getX() + parent.getWidth() / 2 - 250;
		y = parent.getY() + parent.getHeight() / 2 - 300;
		// A parent smaller than the preview or near the corner would give a negative position, so
		// both coordinates are clamped to zero.
		if (x < 0)
			x = 0;
		if (y < 0)
			y = 0;
		setLocation(x, y);
	}

}
