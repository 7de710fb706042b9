package com.zendeno.frontend.allocation.tree;

import com.zendeno.frontend.views.base.tree.TreeActionBase;
import com.zendeno.frontend.views.base.tree.TreeNodeOwner;
import com.zendeno.frontend.views.base.tree.TreeSelectionHandler;
import com.zendeno.frontend.views.base.tree.ViewTreeOwner;

import javax.swing.event.TreeSelectionListener;

/**
 * The actions of an allocation view on its nodes, enabled while a node is selected.
 */
public class AllocationTreeActions extends TreeActionBase {
  private final AllocationViewBase view;

  /**
   * @param listener the view, which listens to the selection of its tree itself
   */
  public AllocationTreeActions(AllocationViewBase view, TreeSelectionListener listener) {
    super(view);
    this.view = view;
  }

  protected TreeSelectionHandler createSelectionHandler() {
    // Each selection handler gets its own tree owner from createTreeModel.
    return new TreeSelectionHandler(createTreeModel());
  }

  protected TreeNodeOwner createTreeModel() {
    // A new owner that wraps this view is created on each call.
    return new ViewTreeOwner(view);
  }

  /**
   * The allocation views have no actions beyond those of every tree view.
   */
  protected void installActions() {
  }
}
