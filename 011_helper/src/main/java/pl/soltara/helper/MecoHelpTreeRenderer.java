package pl.soltara.helper;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import pl.soltara.helper.images.HelperImg;

/**
 * Renderuje drzewo tematów pomocy: tematy z podtematami jako foldery, pozostałe jako strony.
 */
public class MecoHelpTreeRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (leaf) {
			setIcon(HelperImg.T_LEAF);
		} else if (expanded) {
			setIcon(HelperImg.T_FOLOP);
		} else {
			setIcon(HelperImg.T_FOLCL);
		}
		return this;
	}
}
