/*
 * Exposes a MenuObject hierarchy as a read-only Swing tree model, delegating child access to the
 * nodes themselves. It also lists the nodes in post-order or pre-order, walked either by the
 * visible child access or by getAllChilds. Static helpers expand or collapse a JTree's rows.
 */
package pl.soltara.meconfig;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import pl.soltara.megonfig.menu.MenuObject;

public class MecoTreeModel implements TreeModel {
  private MenuObject root;
  
  public MecoTreeModel(MenuObject root) {
    this.root=root;
  }

  @Override
  public MenuObject getRoot() {
    return root;
  }

  @Override
  public MenuObject getChild(Object parent,int index) {
    return ((MenuObject)parent).getChildAt(index);
  }

  @Override
  public int getChildCount(Object parent) {
    return ((MenuObject)parent).getChildCount();
  }

  @Override
  public boolean isLeaf(Object node) {
    return ((MenuObject)node).isLeaf();
  }

  /**
   * Edits from the tree are ignored; node values cannot be changed through the view.
   */
  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
  }

  /**
   * Scans the visible children with equals and returns -1 when the child is not found among them.
   */
  @Override
  public int getIndexOfChild(Object parent, Object child) {
    for (int i=0;i<((MenuObject)parent).getChildCount();i++) 
      if (getChild(parent,i).equals(child)) return i;
    return -1;
  }

  /**
   * Listeners are not stored, so this model sends no change events to registered views.
   */
  @Override
  public void addTreeModelListener(TreeModelListener l) {
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
  }

  /**
   * Children come before their parent, so the root is always the last element of the list.
   */
  public LinkedList<MenuObject> postOrder() {
    LinkedList<MenuObject> list=new LinkedList<MenuObject>();
    postOrder(root,list);
    return list;
  }

  public LinkedList<MenuObject> preOrder() {
    LinkedList<MenuObject> list=new LinkedList<MenuObject>();
    preOrder(root,list);
    return list;
  }

  /**
   * Same order as preOrder but walks getAllChilds instead of getChildAt, so it can include
   * children the visible child access does not return.
   */
  public LinkedList<MenuObject> allPreOrder() {
    LinkedList<MenuObject> list=new LinkedList<MenuObject>();
    allPreOrder(root,list);
    return list;
  }

  /**
   * A node reported as a leaf is added without visiting its children, even if getChildCount is
   * nonzero.
   */
  private void postOrder(MenuObject menu, LinkedList<MenuObject> list) {
    int size=menu.getChildCount();
    if (!menu.isLeaf()) {
      for (int i=0;i<size;i++)
        postOrder(menu.getChildAt(i),list);
    }
    list.add(menu);    
  }

  private void preOrder(MenuObject menu, LinkedList<MenuObject> list) {
    int size=menu.getChildCount();
    list.add(menu);    
    if (!menu.isLeaf()) {
      for (int i=0;i<size;i++)
        preOrder(menu.getChildAt(i),list);
    }    
  }

  private void allPreOrder(MenuObject menu, LinkedList<MenuObject> list) {
    ArrayList<MenuObject> childs=menu.getAllChilds();
    list.add(menu);    
    if (!menu.isLeaf()) {
      for (int i=0;i<childs.size();i++)
        allPreOrder(childs.get(i),list);
    }    
  }

  
  /**
   * Walks from the bottom up so that collapsing a row does not shift the indices of the rows still
   * to be visited.
   */
  public static void hideAll(JTree tree) {
    for (int i=tree.getRowCount();i>0;i--) {
      tree.collapseRow(i);
    }
  }

  /**
   * getRowCount is read on each pass, so rows revealed by an expansion are expanded in turn and
   * the whole tree ends up open.
   */
  public static void expandAll(JTree tree) {
    for (int i=0;i<tree.getRowCount();i++) {
      tree.expandRow(i);
    }
  }  
  
}
