/*
 * Builds the main configuration view: a split pane with the menu tree on the left, and the global
 * elements panel above the per-node elements panel on the right. Tree expansion, collapse and
 * selection events rebuild the elements panel for the affected node, but only while auto menu
 * change is on (selection does this for leaves only). Elements flagged global are gathered from
 * the root and from its device children into the globals panel. They are marked observed, and the
 * dynamic ones auto-refresh. Later observation changes, refreshes, saves and focus requests are
 * forwarded to both panels.
 */
package pl.soltara.meconfig;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

import pl.soltara.meconfig.components.ElementPanel;
import pl.soltara.meconfig.components.GlobalPanel;
import pl.soltara.meconfig.components.MecoTreeRenderer;
import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.meconfig.elements.ElemSupervisor;
import pl.soltara.meconfig.elements.Element;
import pl.soltara.megonfig.menu.MenuObject;
import pl.soltara.utils.GBC;

public class MeConfigSupervisor extends ElemSupervisor {

  private ElementPanel elements;
  private GlobalPanel globals;
  private JTree tree;
  private JPanel panel;

  /**
   * The tree model must be set by the super constructor before initComps, because the JTree and
   * the global scan read treeModel.
   */
  public MeConfigSupervisor(MecoTreeModel treeModel) {
    super(treeModel);
    initComps();
    createGUI();
  }

  private void initComps() {
    globals=new GlobalPanel();
    elements=new ElementPanel(this);
    tree=new JTree(treeModel);
    // The popup registers itself as a mouse listener on the tree, so no reference is kept here.
    new MecoPopupMenu(tree);
    tree.setFont(new Font("Monospaced",Font.PLAIN,12));
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.setCellRenderer(new MecoTreeRenderer());
    tree.addTreeExpansionListener(new TreeExpansionListener() {
        @Override
        public void treeExpanded(TreeExpansionEvent e) {
            if (MeconfigSettings.isAutoMenuChange()) {
              elements.createGUIFor(e.getPath());
              elements.refresh(false);
            }
        }

        @Override
        public void treeCollapsed(TreeExpansionEvent e) {
            if (MeconfigSettings.isAutoMenuChange()) {
              // show the parent of the collapsed node
              int id=e.getPath().getPathCount()-2;
              // Clamps the root case so the root node itself is shown rather than an out-of-range
              // index being read.
              if (id<0) id=0;
              MenuObject menu=(MenuObject)e.getPath().getPathComponent(id);
              elements.createGUIFor(menu);
              elements.refresh(false);
            }
        }
    });
    tree.addTreeSelectionListener(new TreeSelectionListener() {
      @Override
      public void valueChanged(TreeSelectionEvent e) {
        MenuObject menu=(MenuObject)e.getPath().getLastPathComponent();
        // Only leaves rebuild the elements panel; selecting an inner node leaves the current view
        // unchanged.
        if (menu.isLeaf()) {
          elements.createGUIFor(e.getPath());
          elements.refresh(false);
          menu.getElement().focusGained();
        }
      }
    });
    // Globals come from the root and from every child returned by getAllChilds that is a device;
    // other children are not scanned.
    MenuObject root=(MenuObject)treeModel.getRoot();
    checkGLobals(root); 
    Iterator<MenuObject> i=root.getAllChilds().iterator();
    while (i.hasNext()) {
       MenuObject menu=i.next();
       if (menu.isDevice()) checkGLobals(menu); 
    }
    panel=new JPanel(new GridBagLayout());
  }

  /**
   * Adds each global element of the menu to the globals panel and marks it observed, so
   * observation changes later reach this supervisor. Dynamic elements are also set to
   * auto-refresh.
   */
  private void checkGLobals(MenuObject menu) {
    for (int i=0;i<menu.getElementsCount();i++) {
      Element elem=menu.getElementAt(i);
      if (elem.isGlobal()) {
        globals.addElement(elem);
        elem.setObserved(true);
        if (elem.isDynamic()) elem.setAutoRefresh(true);
      }
    }
  }

  private void createGUI() {
    globals.createGUI();
    elements.createGUIFor(treeModel.getRoot());

    JPanel rightPanel=new JPanel(new GridBagLayout());
    GridBagConstraints gbc=new GridBagConstraints();
    gbc.fill=GridBagConstraints.HORIZONTAL;
    gbc.weightx=1.0;
    GBC.add(rightPanel,globals,gbc,0,0,1,1);
    gbc.fill=GridBagConstraints.BOTH;
    gbc.weighty=1.0;
    GBC.add(rightPanel,elements,gbc,0,1,1,1);
    // A 460-pixel horizontal strut in row 2 keeps the right panel from shrinking below that width.
    GBC.addHStrut(rightPanel,460,0,2,1,1);

    JSplitPane split=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,new JScrollPane(tree),new JScrollPane(rightPanel));
    split.setOneTouchExpandable(true);
    // gbc still has fill BOTH with both weights at 1.0 here, so the split pane takes all the space
    // of the outer panel.
    GBC.add(panel,split,gbc,0,1,1,1);
    gbc.fill=GridBagConstraints.HORIZONTAL;
    gbc.weightx=1.0;
    gbc.weighty=0.0;
    split.setDividerSize(3);
    split.setDividerLocation(275);
    // Runs after the tree is placed in the split pane, so the row counts used by hideAll and
    // expandAll reflect the tree's current rows.
    if(!MeconfigSettings.isExpandedOnStart()) MecoTreeModel.hideAll(tree);
    else MecoTreeModel.expandAll(tree);
    split.validate();
  }

  /**
   * An element that stops being observed is taken off the globals panel and cleared. An observed
   * one is added. Both panels are then rebuilt, and the tree repainted so its rendering shows the
   * new state.
   */
  @Override
  public void observation(Element elem) {
    if (!elem.isObserved()) {
      globals.removeElement(elem);
      elem.clear();
    }
    else
      globals.addElement(elem);
    tree.repaint();
    globals.createGUI();
    elements.createGUI();
  }

  public void onRefresh() {
    elements.refresh(false);
    globals.refresh(false);
  }

  public void onSave() {
    elements.save();
  }
  
  @Override
  public void focusCtrl(Element element) {
    elements.focusCtrl(element);
    globals.focusCtrl(element);
  }

  /**
   * Returns the result of the elements panel's save dialog; a false result means closing should
   * not go ahead.
   */
  public boolean canEnd() {
    return elements.saveDlg();
  }

  public Component getPanel() {
    return panel;
  }

  /**
   * Toggles the globals panel: when it is empty, it repeats the scan done at start-up; otherwise
   * it clears it. Either way, the elements panel is rebuilt and the layout revalidated.
   */
  public void flipGlobals() {
    if (globals.isEmpty()) {
      MenuObject root=(MenuObject)treeModel.getRoot();
      checkGLobals(root); 
      Iterator<MenuObject> i=root.getAllChilds().iterator();
      while (i.hasNext()) {
         MenuObject menu=i.next();
         if (menu.isDevice()) checkGLobals(menu); 
      }
      globals.createGUI();
      elements.createGUI();
      panel.revalidate();
    } else {
      globals.clear();
      elements.createGUI();
      panel.revalidate();
    }
  }

}
