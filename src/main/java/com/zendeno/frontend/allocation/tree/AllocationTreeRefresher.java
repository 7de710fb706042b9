/*
 * Restores the view's tree expansion and then selects its first node.
 */
package com.zendeno.frontend.allocation.tree;

class AllocationTreeRefresher implements Runnable {
  final AllocationCallTreeView view;

  AllocationTreeRefresher(AllocationCallTreeView allocationCallTreeView) {
    this.view = allocationCallTreeView;
  }

  @Override
  public void run() {
    // The expansion is restored first, so the first node is selected in the restored tree.
    this.view.restoreExpansion();
    this.view.selectFirstNode(this.view.getTree());
  }
}
