/*
 * Reacts to tree selection changes by collapsing the other top-level groups and redirecting a
 * group selection to its remembered or first child. It records that choice, then has the owner
 * show the resulting item's content.
 */
package com.welneria.framework.gui.viewselector;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class ViewSelectorSelectionListener implements TreeSelectionListener {

  final ViewSelectorTree tree;

  ViewSelectorSelectionListener(ViewSelectorTree tree) {
    this.tree = tree;
  }

  @Override
  public void valueChanged(TreeSelectionEvent e) {
    TreePath path = e.getPath();
    tree.selectingItem = true;
    ViewNode selection = (ViewNode) path.getLastPathComponent();
    if (selection.isNested()) {
      tree.collapseAll();
      if (!tree.isExpanded(path) && !selection.isLeaf()) {
        tree.expandPath(path);
        ViewNode incumbent = (ViewNode) tree.lastSelectedChildren.get(selection);
        if (incumbent == null) {
          incumbent = (ViewNode) selection.getFirstChild();
        }
        // Selecting the child from inside this listener fires a nested selection event before this
        // call finishes.
        tree.setSelectionPath(path.pathByAddingChild(incumbent));
        selection = incumbent;
      }
    } else {
      if (!tree.isExpanded(path)) {
        tree.collapseExcept((ViewNode) path.getPathComponent(1));
      }
    }
    // For a top-level row the parent is the root, so the root also gets an entry.
    tree.lastSelectedChildren.put(selection.getParentNode(), selection);
    ViewItem item = tree.getItemFor(selection);
    tree.owner.showItem(item);
  }
}
