/*
 * A context menu for the allocation call-tree controller that puts the view's primary action into
 * the main group.
 */
package com.zendeno.frontend.allocation.tree;

import com.welneria.framework.gui.menu.MenuBuilder;
import com.zendeno.frontend.views.base.tree.TreeMenuBuilder;

public class AllocationTreeContextMenu extends TreeMenuBuilder {
  public AllocationTreeContextMenu(AllocationTreeController allocationTreeController) {
    super(allocationTreeController);
  }

  @Override
  protected void buildMenu(MenuBuilder menuBuilder) {
    AllocationCallTreeView allocationCallTreeView = (AllocationCallTreeView) getController().getView();
    // The primary action is added before the base class builds its own items. The controller's
    // view must be an AllocationCallTreeView.
    menuBuilder.addAction(allocationCallTreeView.getPrimaryAction(), MenuBuilder.GROUP_MAIN);
    super.buildMenu(menuBuilder);
  }
}
