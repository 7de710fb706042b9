/*
 * A size node that leaves sizes unchanged for incomplete recording data and otherwise applies the
 * base adjustment.
 */
package com.zendeno.frontend.allocation.tree;

import com.zendeno.frontend.views.base.tree.AdjustableSizeNode;
import com.zendeno.session.data.RecordingData;
import com.zendeno.session.data.TreeDataSource;

public class InherentCountNode extends AdjustableSizeNode {
  public InherentCountNode(AllocationViewBase allocationViewBase) {
    super(allocationViewBase);
  }

  @Override
  protected int adjustSize(int i) {
    TreeDataSource dataSource = getDataSource();
    // Any source that is not RecordingData, or a complete recording, takes the base adjustment.
    // Only incomplete recordings return i as it is.
    if (!(dataSource instanceof RecordingData) || ((RecordingData) dataSource).isComplete()) {
      return super.adjustSize(i);
    }
    return i;
  }
}
