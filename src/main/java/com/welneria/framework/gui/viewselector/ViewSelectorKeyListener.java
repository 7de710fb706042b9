/*
 * Key handling for the selector tree that replaces the default Up, Down, Home and End behaviour
 * while a row is selected. Up and Down move through group members using the node's
 * visible-neighbour walk.
 */
package com.welneria.framework.gui.viewselector;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.tree.TreePath;

class ViewSelectorKeyListener extends KeyAdapter {

  final ViewSelectorTree tree;

  ViewSelectorKeyListener(ViewSelectorTree tree) {
    this.tree = tree;
  }

  @Override
  public void keyPressed(KeyEvent e) {
    // Handle up/down arrow keys specially so selections can happen through
    // nested paths.
    int keyCode = e.getKeyCode();
    TreePath selection = tree.getSelectionPath();
    if (selection != null) {
      if (keyCode == KeyEvent.VK_UP) {
        ViewNode selectionNode = (ViewNode) selection.getLastPathComponent();
        ViewNode prev = selectionNode.getPreviousVisible();
        if (prev != null) {
          tree.selectNode(prev);
        }
        // The event is consumed even when there is no earlier row, so the tree's own arrow
        // handling never runs.
        e.consume();
      } else if (keyCode == KeyEvent.VK_DOWN) {
        ViewNode selectionNode = (ViewNode) selection.getLastPathComponent();
        ViewNode next = selectionNode.getNextVisible();
        if (next != null) {
          tree.selectNode(next);
        }
        e.consume();
      } else if (keyCode == KeyEvent.VK_HOME) {
        // Dropping the remembered child makes a group reopen at its first child. A selection
        // exists here, so the root has at least one child.
        tree.forgetNode((ViewNode) tree.getRootNode().getFirstChild());
        e.consume();
      } else if (keyCode == KeyEvent.VK_END) {
        tree.forgetNode((ViewNode) tree.getRootNode().getLastChild());
        e.consume();
      }
    }
    super.keyPressed(e);
  }
}
