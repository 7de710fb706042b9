/*
 * Renders the allocation call tree. It supplies the loading and terminated messages and uses
 * InherentCountNode as the size node. Its legend explains the primary and nested size bars.
 */
package com.zendeno.frontend.allocation.tree;

import com.zendeno.frontend.calltree.icon.CallTreeIconBase;
import com.zendeno.frontend.tree.legend.LegendEntry;
import com.zendeno.frontend.tree.legend.LegendSection;
import com.zendeno.frontend.views.base.tree.AdjustableSizeNode;
import com.zendeno.frontend.views.base.tree.TreeViewState;

public class AllocationSizeTree extends AllocationTreeBase {
  public AllocationSizeTree(AllocationViewBase allocationViewBase) {
    super(allocationViewBase);
  }

  @Override
  protected String getLoadingMessage() {
    return "Expecting allocation information";
  }

  @Override
  protected String getTerminatedMessage() {
    return "Further allocation information is unavailable because the profiled JVM has terminated";
  }

  @Override
  protected AdjustableSizeNode createSizeNode(TreeViewState treeViewState) {
    // InherentCountNode applies the base size adjustment except for incomplete recording data.
    return new InherentCountNode((AllocationViewBase) treeViewState);
  }

  @Override
  public void addSizeLegendEntries(LegendSection legendSection) {
    // The primary bar shows the node's own allocated size. The nested bar, added next, shows the
    // size allocated in nested nodes.
    legendSection.addEntry(
        LegendEntry.ofIcon(
            CallTreeIconBase.PRIMARY_BAR,
            "Allocated shallow size",
            "The <b>shallow size</b> of all allocations that were performed in the current node. <b>excluding allocations in nested nodes</b>."
                + "<p>If \"Cumulate\" is not selected in the view settings, the nodes are still sorted with respect to cumulated allocated size, so opening first children repeatedly will take you to the nodes with most allocations."));

    legendSection.addEntry(
        LegendEntry.ofIcon(
            CallTreeIconBase.NESTED_BAR,
            "Allocated shallow size in nested nodes",
            "The <b>shallow size</b> of all allocations that were performed in nested nodes. This type of percentage bar can only occur if \"Cumulate\" is selected in the view settings."));
  }
}
