/*
 * Builds the popup menu of an allocation monitor view. It places the primary action at the top and
 * the snapshot action in the main group, and keeps that item so its visibility can change later.
 * When the view is a MonitorTreeView it adds the call-tree and hot-spot actions, and the find
 * action always goes at the bottom.
 */
package com.zendeno.frontend.allocation.tree;

import com.welneria.framework.gui.menu.MenuBuilder;
import com.zendeno.core.model.view.ViewMode;
import com.zendeno.frontend.views.base.tree.PopupMenuBuilder;
import com.zendeno.frontend.views.memory.MonitorTreeView;

import javax.swing.JMenuItem;

public class AllocationPopupMenu extends PopupMenuBuilder {
  /**
   * Assigned only in buildMenu, so setMenuItemVisible must not run before the menu is built.
   */
  private JMenuItem menuItem;

  public AllocationPopupMenu(AllocationMonitorViewBase view) {
    super(view);
  }

  public void setMenuItemVisible(boolean visible) {
    this.menuItem.setVisible(visible);
  }

  @Override
  protected void buildMenu(MenuBuilder menuBuilder) {
    super.buildMenu(menuBuilder);
    AllocationMonitorViewBase view = (AllocationMonitorViewBase) getView();
    menuBuilder.addAction(view.getPrimaryAction(), MenuBuilder.GROUP_TOP);
    this.menuItem = menuBuilder.addAction(view.getSnapshotAction(), MenuBuilder.GROUP_MAIN);
    // only offered outside of live mode
    this.menuItem.setVisible(view.getViewMode() != ViewMode.LIVE);
    // The separator sits in the group right after the main group.
    menuBuilder.addSeparator(Integer.valueOf(MenuBuilder.GROUP_MAIN.intValue() + 1));
    // The extra group is filled only for MonitorTreeView instances.
    if (view instanceof MonitorTreeView) {
      MonitorTreeView monitorTreeView = (MonitorTreeView) view;
      menuBuilder.addAction(monitorTreeView.getCallTreeAction(), MenuBuilder.GROUP_EXTRA);
      menuBuilder.addAction(monitorTreeView.getHotSpotsAction(), MenuBuilder.GROUP_EXTRA);
      menuBuilder.addSeparator(MenuBuilder.GROUP_EXTRA);
    }
    menuBuilder.addSeparator(MenuBuilder.GROUP_BOTTOM);
    menuBuilder.addAction(view.getTreeSearch().getFindAction(), MenuBuilder.GROUP_BOTTOM);
  }
}
