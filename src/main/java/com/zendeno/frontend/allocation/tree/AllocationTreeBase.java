/*
 * A shared renderer base for allocation trees. It marks size display rather than time display and
 * decides per node whether collapse is requested. It also adds the allocation-count legend entry
 * and label, worded for either hot spots or plain allocations.
 */
package com.zendeno.frontend.allocation.tree;

import com.zendeno.frontend.tree.legend.LegendEntry;
import com.zendeno.frontend.tree.legend.LegendSection;
import com.zendeno.frontend.views.base.tree.TreeNodeRenderer;
import com.zendeno.frontend.views.base.tree.TreeViewState;
import com.zendeno.frontend.views.base.tree.ViewTreeNode;
import com.zendeno.session.data.RecordingData;
import com.zendeno.session.data.TreeDataSource;

import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class AllocationTreeBase extends TreeNodeRenderer {
  protected AllocationTreeBase(AllocationViewBase allocationViewBase) {
    super(allocationViewBase);
  }

  @Override
  protected void configureNode(ViewTreeNode viewTreeNode) {
    boolean collapse;
    // For complete recorded data every node is asked to collapse. Otherwise only nodes that are
    // not inherently empty are, so an empty node gets false.
    if (isHistoricalData(getView())) {
      collapse = true;
    } else {
      collapse = !viewTreeNode.isInherentlyEmpty();
    }
    // Nodes that are not AllocationNode are left unchanged.
    if (viewTreeNode instanceof AllocationNode) {
      ((AllocationNode) viewTreeNode).setCollapseRequested(collapse);
    }
  }

  protected boolean isHistoricalData(TreeViewState treeViewState) {
    TreeDataSource treeDataSource = treeViewState.getDataSource();
    // Only a RecordingData that reports itself complete counts as historical.
    return (treeDataSource instanceof RecordingData) && ((RecordingData) treeDataSource).isComplete();
  }

  @Override
  protected boolean isTimeView() {
    return false;
  }

  @Override
  protected boolean isSizeView() {
    return true;
  }

  @Override
  public void addCountLegendEntries(LegendSection legendSection) {
    String countLabel = getCountLabel();
    boolean hotSpots = getView().isHotSpots();
    // The extra hint text appears only in hot-spot mode.
    String hotSpotHint =
        hotSpots
            ? "<p>The count does not refer to this node, but to the contribution of this call stack to the measurement displayed on the top-level hot spot."
            : "";
    legendSection.addEntry(
        LegendEntry.ofText(
            countLabel,
            hotSpots ? "Hot spot allocations" : "Allocations",
            "The number of allocations associated with the current node." + hotSpotHint));
  }

  /**
   * Uses the same labels that AllocationNode puts into its node text, so the legend matches what
   * the tree shows.
   */
  protected String getCountLabel() {
    return getView().isHotSpots() ? AllocationNode.HOT_SPOT_ALLOC_LABEL : AllocationNode.ALLOC_LABEL;
  }

  @Override
  public void collectLabels(DefaultMutableTreeNode defaultMutableTreeNode, Set set) {
    super.collectLabels(defaultMutableTreeNode, set);
    // The count label is added on top of the labels collected by the base class.
    addLabel(getCountLabel(), set);
  }
}
