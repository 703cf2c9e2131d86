package pl.soltara.instaler.frame.panels;

import java.awt.Component;

/**
 * One wizard step: getPanel builds its view, beforeBtnNext decides whether the wizard moves on.
 */
public abstract class InfPanel {

	/**
	 * Glowny element panelu.
	 * 
	 * @return panel
	 */
	public abstract Component getPanel();

	/**
	 * Metoda wykonana przed przejsciem dalej. Zwraca true jesli mozna przejsc dalej, false w innym przypadku.
	 */
	public boolean beforeBtnNext() {
		return true;
	}

	public void cancel() {
	}
}
