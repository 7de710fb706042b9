/*
 * Renders the hot-spot backtrace tree. It uses HotSpotSizeNode for sizes and its own loading and
 * terminated messages. Its legend distinguishes the size bar of a top-level hot spot from that of
 * a nested node's contribution. It also adds a hot-spot node entry that names the current
 * allocation summary and explains that calls run inverted, from the leaves toward the top.
 */
package com.zendeno.frontend.allocation.tree;

import com.zendeno.core.data.aggregation.AllocationSummary;
import com.zendeno.frontend.calltree.icon.CallTreeIconBase;
import com.zendeno.frontend.tree.legend.LegendEntry;
import com.zendeno.frontend.tree.legend.LegendSection;
import com.zendeno.frontend.calltree.icon.NodeIcons;
import com.zendeno.frontend.views.base.tree.AdjustableSizeNode;
import com.zendeno.frontend.views.base.tree.TreeViewState;

public class HotSpotBacktraceTree extends AllocationTreeBase {

  public HotSpotBacktraceTree(AllocationViewBase allocationViewBase) {
    super(allocationViewBase);
  }

  @Override
  protected String getLoadingMessage() {
    return "Calculating backtraces";
  }

  @Override
  protected String getTerminatedMessage() {
    return "Hotspot backtraces are unavailable because the profiled JVM has terminated";
  }

  @Override
  protected AdjustableSizeNode createSizeNode(TreeViewState treeViewState) {
    // Sizes are shown through HotSpotSizeNode rather than InherentCountNode.
    return new HotSpotSizeNode((AllocationViewBase) treeViewState);
  }

  @Override
  public void addSizeLegendEntries(LegendSection legendSection) {
    // Both entries use the primary bar icon. The text separates top-level nodes from nested nodes.
    legendSection.addEntry(
        LegendEntry.ofIcon(
            CallTreeIconBase.PRIMARY_BAR,
            "Allocated shallow size in hot spot",
            "The <b>shallow size</b> of all allocations that were performed in the hot spot. This type of size bar only occurs <b>for top-level nodes</b>.<p>"));
    legendSection.addEntry(
        LegendEntry.ofIcon(
            CallTreeIconBase.PRIMARY_BAR,
            "Contribution to hot spot",
            "The allocated shallow size that was contributed to the top-level hot spot by the call stack that starts at the current node and extends to the hot spot. This type of size bar only occurs <b>for nested nodes</b> and not for top-level nodes.<p>"
                + "In the view settings you can configure whether the length of the bar shows a percentage with respect to the total allocated shallow size of all hot spots, or a relative contribution to the current hot spot."));
  }

  @Override
  public void addNodeLegendEntries(LegendSection legendSection) {
    // The display name of the current summary goes into the hot-spot node description.
    AllocationSummary summary = getView().getAllocationSummary();

    legendSection.addEntry(
        LegendEntry.ofIcon(
                NodeIcons.METHOD,
                "Hot spot node",
                "Node at the top-level of the tree. All allocations in this "
                    + summary.getDisplayName()
                    + " have "
                    + "been summed here.<p>"
                    + "Expanding the node shows you the <b>backtraces</b> that lead to the hot spot view. "
                    + "The call direction is inverted with respect to the call tree view, i.e. calls originate from the "
                    + "leaf nodes and progress towards the top.")
            .withOrder(-10));
    // The base class's node entries are added after the hot-spot node entry.
    super.addNodeLegendEntries(legendSection);
  }
}
