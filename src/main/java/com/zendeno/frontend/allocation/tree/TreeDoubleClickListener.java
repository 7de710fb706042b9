/*
 * Activates the selected node on a double-click, but only when the click lands on the path that is
 * already selected.
 */
package com.zendeno.frontend.allocation.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class TreeDoubleClickListener extends MouseAdapter {
  final JTree tree;
  final AllocationViewBase owner;

  TreeDoubleClickListener(AllocationViewBase allocationViewBase, JTree jTree) {
    this.owner = allocationViewBase;
    this.tree = jTree;
  }

  @Override
  public void mousePressed(MouseEvent mouseEvent) {
    // The count of 2 is checked when the mouse is pressed, so the second press triggers the
    // action.
    if (mouseEvent.getClickCount() == 2) {
      TreePath pathForLocation = this.tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
      // A click outside any row, or on a row other than the selected one, is ignored.
      if (pathForLocation == null || !pathForLocation.equals(this.tree.getSelectionPath())) {
        return;
      }
      this.owner.activateSelectedNode();
    }
  }
}
