/*
 * A tree-table column whose text and value for each node's metrics both come from an
 * AllocationColumnProvider.
 */
package com.zendeno.frontend.allocation.tree;

import com.welneria.framework.gui.treetable.TreeTableModel;
import com.zendeno.core.heap.TreeNodeMetrics;
import com.zendeno.frontend.views.base.tree.TreeColumnBase;

import javax.swing.tree.TreeCellRenderer;

public class AllocationTreeModel extends TreeColumnBase {
  /**
   * The same provider that is passed to the base constructor, kept here with its specific type for
   * getText and getValue.
   */
  private AllocationColumnProvider provider;

  public AllocationTreeModel(AllocationColumnProvider columnInfoProvider, TreeTableModel treeTableModel, TreeCellRenderer treeCellRenderer) {
    super(columnInfoProvider, treeTableModel, treeCellRenderer);
    this.provider = columnInfoProvider;
  }

  @Override
  protected String getText(TreeNodeMetrics treeNodeMetrics) {
    return this.provider.getColumnText(treeNodeMetrics);
  }

  @Override
  protected long getValue(TreeNodeMetrics treeNodeMetrics) {
    return this.provider.getColumnValue(treeNodeMetrics);
  }
}
