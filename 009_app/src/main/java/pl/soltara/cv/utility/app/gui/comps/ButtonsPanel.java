/*
 * Builds a single bar of buttons in three side-by-side containers inside btnPanel: a replaceable
 * main strip on the left that takes the spare width, a strip of extra buttons added one by one in
 * the middle, and the exit button on the right. setBtns and validateExtraBtns each clear their own
 * strip and lay it out again from scratch. They then revalidate the outer bar so its columns
 * resize to the new content.
 */
package pl.soltara.cv.utility.app.gui.comps;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.util.LinkedList;

import javax.swing.JButton;

import pl.soltara.utils.GBC;

public class ButtonsPanel {
	
	private Container exitBtnPanel;
	private Container btnsPanel;
	private Container btnPanel;
	private Container extraBtnsPanel;
	private LinkedList<JButton> extraBtns;

	public ButtonsPanel(JButton btnExit, JButton[] btns) {
		btnPanel = GBC.container();
		btnsPanel = GBC.container();
		extraBtnsPanel = GBC.container();
		exitBtnPanel = GBC.container();
		extraBtns = new LinkedList<JButton>();
		
		GridBagConstraints gbc = GBC.gbc();
		
		GBC.addHStrut(exitBtnPanel, 20, 0, 1, 1, 1);
		GBC.addVStrut(exitBtnPanel, 5, 0, 0, 1, 1);
		GBC.add(exitBtnPanel, btnExit, gbc, 1, 1, 1, 1);
		GBC.addVStrut(exitBtnPanel, 5, 0, 2, 1, 1);
		GBC.addHStrut(exitBtnPanel, 20, 2, 1, 1, 1);
		
		setBtns(btns);

		GBC.add(btnPanel, extraBtnsPanel, gbc, 1, 0, 1, 1);
		GBC.add(btnPanel, exitBtnPanel, gbc, 2, 0, 1, 1);
		// Fill and weight are set only now, after the extra and exit panels were added, so those
		// two keep their natural width and the main strip stretches.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		GBC.add(btnPanel, btnsPanel, gbc, 0, 0, 1, 1);
	}
	
	public Container getPanel() {
		return btnPanel;
	}
	
	public void setBtns(JButton[] btns) {
		btnsPanel.removeAll();
		btnsPanel.repaint();
		
		int i = 0;
		if(btns != null) {
			GridBagConstraints gbc = GBC.gbc();
			GBC.addHStrut(btnsPanel, 20, i, 1, 1, 1);
			GBC.addVStrut(btnsPanel, 5, i, 0, 1, 1);
			i++;
			
			// Buttons land on odd columns with 10px struts on the even ones: for two buttons they
			// sit at columns 1 and 3 with struts at 2 and 4, i ends at 3, and the glue goes to
			// column 5.
			for(JButton btn : btns) {
				GBC.add(btnsPanel, btn, gbc, 2*i-1, 1, 1, 1);
				GBC.addHStrut(btnsPanel, 10, 2*i, 1, 1, 1);
				i++;
			}
			GBC.addVStrut(btnsPanel, 5, 0, 2, 1, 1);
		}
		
		GBC.addHGlue(btnsPanel, 2*i-1, 1, 1, 1);
		
		btnsPanel.validate();
		btnPanel.validate();
	}
	
	public void addBtn(JButton btn) {
		extraBtns.add(btn);
		validateExtraBtns();
	}
	
	/**
	 * The list accepts duplicates, and remove drops only the first matching entry.
	 */
	public void removeBtn(JButton btn) {
		extraBtns.remove(btn);
		validateExtraBtns();
	}
	
	private void validateExtraBtns() {
		extraBtnsPanel.removeAll();
		extraBtnsPanel.repaint();
		
		int i = 0;
		if(extraBtns.size() != 0) {
			GridBagConstraints gbc = GBC.gbc();
			GBC.addHStrut(extraBtnsPanel, 20, i, 1, 1, 1);
			GBC.addVStrut(extraBtnsPanel, 5, i, 0, 1, 1);
			i++;
			
			for(JButton btn : extraBtns) {
				GBC.add(extraBtnsPanel, btn, gbc, 2*i-1, 1, 1, 1);
				GBC.addHStrut(extraBtnsPanel, 10, 2*i, 1, 1, 1);
				i++;
			}
			GBC.addVStrut(extraBtnsPanel, 5, 0, 2, 1, 1);
		}
		
		extraBtnsPanel.validate();
		btnPanel.validate();
	}

}
