package com.zendeno.frontend.allocation.tree;

import com.zendeno.core.heap.TreeNodeMetrics;

/**
 * Gives the text and value of an allocation tree column for a node.
 */
public interface AllocationColumnProvider {

  String getColumnText(TreeNodeMetrics metrics);

  /**
   * Numeric counterpart of getColumnText for the same node.
   */
  long getColumnValue(TreeNodeMetrics metrics);
}
