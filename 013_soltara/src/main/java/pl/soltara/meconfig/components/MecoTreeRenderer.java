/*
 * Renders the menu tree, choosing each node's icon from what it is. For leaves, the icon depends
 * on the element's dynamic, write and read flags and on whether the node is global or the element
 * observed. Inner nodes choose their icon by the history flag and by whether they are expanded.
 * The superclass call first sets the label text and selection colours; only the icon is then
 * replaced. A leaf whose element is neither dynamic, writable nor readable keeps the superclass's
 * default icon.
 */
package pl.soltara.meconfig.components;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.megonfig.menu.MenuObject;

/**
 * MecoTreeRenderer jest s³u¿y za element GUI, a dokl¹dnie renderuje
 * drzewo menu.
 *
 */
public class MecoTreeRenderer extends DefaultTreeCellRenderer {
        /** 
         * Zastêpuje metodê
         * 
         */
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value,boolean sel, boolean expanded, boolean leaf, int row,boolean hasFocus) {
            // Lets DefaultTreeCellRenderer set the text and selection look; this renderer then
            // changes only the icon.
            super.getTreeCellRendererComponent(tree, value, sel,expanded, leaf, row,hasFocus);
            /* Rzutujemy obiekt menu. */
            MenuObject menu=(MenuObject)value;
            /* Obs³uga i dobór ikony. */
            if(leaf){//liœæ
                // Dynamic is checked first, so a dynamic element gets a dynamic icon even when it
                // is also writable or readable.
                if(menu.getElement().isDynamic()){
                    if(menu.isGlobal() || menu.getElement().isObserved()){
                        setIcon(MeconfigSettings.getImage(9));
                    } else {
                        setIcon(MeconfigSettings.getImage(8));
                    }
                } else {
                    // Writable takes priority over readable, and the global or observed
                    // distinction applies only to readable, non-dynamic leaves.
                    if(menu.getElement().isWrite()){
                        setIcon(MeconfigSettings.getImage(12));
                    }else if(menu.getElement().isRead()){
                        if(menu.isGlobal() || menu.getElement().isObserved()) {
                            setIcon(MeconfigSettings.getImage(11));
                        } else {
                            setIcon(MeconfigSettings.getImage(10));
                        }
                    }
                }
            }else{//wêz³y
                // History nodes use their own pair of expanded and collapsed icons.
                if(menu.isHistory()){
                    if(expanded){
                        setIcon(MeconfigSettings.getImage(15));
                    } else {
                        setIcon(MeconfigSettings.getImage(16));
                    }
                } else {
                    if(expanded) {
                        setIcon(MeconfigSettings.getImage(13));
                    } else {
                        setIcon(MeconfigSettings.getImage(14));
                    }
                }
            }
            return this;
        }
}
