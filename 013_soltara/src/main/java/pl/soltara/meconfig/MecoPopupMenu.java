/*
 * Adds a right-click popup with a single image-only item to the menu tree. When the popup trigger
 * falls on a node whose device supports signalisation, that node is selected and the popup is
 * shown; choosing the item calls signalise on the device under the stored click point.
 */
package pl.soltara.meconfig;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.megonfig.menu.MenuObject;

public class MecoPopupMenu implements ActionListener {
  private MouseListener ma=new MouseAdapter() {
    // Called from pressed, released and clicked because the Swing popup trigger fires on different
    // mouse events depending on the platform.
    private void checkForPopup(MouseEvent e) {
      if (e.isPopupTrigger()) {
        // The point is kept so actionPerformed can find the same node again after the popup
        // closes.
        loc=e.getPoint();
        TreePath path=tree.getPathForLocation(loc.x,loc.y);
        if (path==null) {
          e.consume();
          return;
        }
        MenuObject menu=(MenuObject)path.getLastPathComponent();
        if (menu.getDev()!=null && menu.getDev().isSignalisation()) {
         tree.setSelectionPath(path);
         popup.show(tree,loc.x+3,loc.y+3);
        }
      }
    }

    public void mousePressed(MouseEvent e) {
      checkForPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
      checkForPopup(e);
    }

    public void mouseClicked(MouseEvent e) {
      checkForPopup(e);
    }
  };
  private JTree tree;
  private JPopupMenu popup;
  private Point loc;

  public MecoPopupMenu(JTree tree) {
    this.tree=tree;
    popup = new JPopupMenu();
    popup.setInvoker(tree);
    JMenuItem menuItem = new JMenuItem(MeconfigSettings.getImage(24));
    menuItem.addActionListener(this);
    popup.add(menuItem);
    tree.addMouseListener(ma);
  }

  /**
   * Resolves the node again from the point stored at the popup trigger, not from the current tree
   * selection.
   */
  public void actionPerformed(ActionEvent e) {
        TreePath path=tree.getPathForLocation(loc.x,loc.y);
        MenuObject menu=(MenuObject)path.getLastPathComponent();
        if (menu.getDev()!=null) menu.getDev().signalise();
  }
}
