/*
 * Reloads the allocation call tree whenever the view-mode combo fires an action.
 */
package com.zendeno.frontend.allocation.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewModeActionListener implements ActionListener {
  final AllocationCallTreeView view;

  ViewModeActionListener(AllocationCallTreeView allocationCallTreeView) {
    this.view = allocationCallTreeView;
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    // The view and the search are reset before the new request, which is not forced, not initial
    // and does not keep expansion.
    this.view.resetView();
    this.view.getTreeSearch().reset();
    this.view.requestData(false, false, false);
  }
}
