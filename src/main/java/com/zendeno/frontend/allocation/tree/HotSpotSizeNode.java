package com.zendeno.frontend.allocation.tree;

import com.zendeno.frontend.views.base.tree.AdjustableSizeNode;

/**
 * Size bar of the allocation hot spots: a hot spot's share of all hot spots, and for a node of a
 * back trace, its contribution to the hot spot.
 */
public class HotSpotSizeNode extends AdjustableSizeNode {
  public HotSpotSizeNode(AllocationViewBase allocationViewBase) {
    // All sizing comes from AdjustableSizeNode; this class only binds it to the view.
    super(allocationViewBase);
  }
}
