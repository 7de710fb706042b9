/*
 * A tree controller for the allocation call tree whose context menu is an
 * AllocationTreeContextMenu.
 */
package com.zendeno.frontend.allocation.tree;

import com.zendeno.frontend.views.base.tree.NodeFactory;
import com.zendeno.frontend.views.base.tree.TreeControllerBase;

import javax.swing.JTree;

public class AllocationTreeController extends TreeControllerBase {
  public AllocationTreeController(AllocationCallTreeView allocationCallTreeView, JTree jTree) {
    super(allocationCallTreeView, jTree);
  }

  @Override
  protected NodeFactory createContextMenu() {
    return new AllocationTreeContextMenu(this);
  }
}
