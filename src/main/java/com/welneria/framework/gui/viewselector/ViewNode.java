/*
 * Tree node wrapping one view item, with the rules the selector uses to fold rows and to move
 * between them. Children of the root, which holds an EmptyViewItem, count as nested. Such a node
 * acts as a leaf when it has one child or is flattened.
 */
package com.welneria.framework.gui.viewselector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A node in a view selector tree.
 */
public class ViewNode extends DefaultMutableTreeNode {

  private ViewItem item;

  public ViewNode(ViewItem item) {
    this.item = item;
  }

  public ViewItem getItem() {
    return item;
  }

  public ViewNode getParentNode() {
    return (ViewNode) super.getParent();
  }

  public boolean isNested() {
    ViewNode parentNode = getParentNode();
    return parentNode != null && parentNode.getItem() instanceof EmptyViewItem;
  }

  @Override
  public boolean isLeaf() {
    // A nested group with a single child shows as one row, so it reports itself as a leaf.
    if (isNested() && (getChildCount() == 1 || item.isFlattened())) {
      return true;
    }
    return super.isLeaf();
  }

  public ViewNode getGroupNode() {
    // A child hidden under a one-row group resolves to that group's row.
    return getParentNode().isLeaf() ? getParentNode() : this;
  }

  public ViewNode getPreviousVisible() {
    ViewNode previous = (ViewNode) getPreviousNode();
    // An open group header is skipped. With root, Z, A(a1) in preorder, the row before a1 is Z,
    // and the row before Z is null because the root is reached.
    if (previous != null && previous.isNested() && !previous.isLeaf()) {
      previous = (ViewNode) previous.getPreviousNode();
    }
    if (previous != null && previous.getItem() instanceof EmptyViewItem) {
      previous = null;
    }
    return previous;
  }

  public ViewNode getNextVisible() {
    // A folded top-level row jumps to its next sibling, skipping its hidden children; a following
    // expandable group is stepped into at its first child.
    ViewNode next = (isNested() && isLeaf()) ? ((ViewNode) getNextSibling()) : ((ViewNode) getNextNode());
    if (next != null && next.isNested() && !next.isLeaf()) {
      next = ((ViewNode) next.getNextNode());
    }
    return next;
  }

  @Override
  public TreeNode getParent() {
    return getParentNode();
  }
}
