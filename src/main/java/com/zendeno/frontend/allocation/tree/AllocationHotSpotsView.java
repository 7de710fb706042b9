package com.zendeno.frontend.allocation.tree;

import com.zendeno.frontend.ui.tree.SessionDocument;
import com.zendeno.frontend.views.AllocationTracker;

import javax.swing.tree.TreeCellRenderer;

/**
 * Allocation hot spots: the methods that allocated, each with the back traces that lead to it.
 */
public class AllocationHotSpotsView extends AllocationCallTreeView {

  public AllocationHotSpotsView(AllocationTracker allocationTracker) {
    super(allocationTracker, SessionDocument.HOT_SPOTS);
    setTitle("Allocation Hot Spots");
  }

  public TreeCellRenderer createRenderer() {
    // Each call builds a new renderer bound to this view.
    return new HotSpotBacktraceTree(this);
  }

  /**
   * A hot spot sums the allocations of its back traces, so the nodes always show their totals.
   */
  public boolean isCumulative() {
    return true;
  }

  public String getViewId() {
    // Both ids must stay stable, because stored view state is looked up by them.
    return "zendeno.views.memory.allocationHotSpots";
  }

  public String getPersistenceKey() {
    return "AllocationHotSpots";
  }
}
