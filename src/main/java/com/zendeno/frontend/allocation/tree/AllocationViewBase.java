/*
 * A base for allocation tree views. It creates AllocationNode nodes, titles the size and count
 * columns, and takes its data source from getAnalysisData. It reloads when a session event names
 * that data. Double-click and Enter both lead to activateSelectedNode.
 */
package com.zendeno.frontend.allocation.tree;

import com.zendeno.core.heap.TreeNodeMetrics;
import com.zendeno.frontend.ui.tree.SessionDocument;
import com.zendeno.frontend.ui.components.columns.ColumnDescriptor;
import com.zendeno.frontend.ui.tree.column.ColumnType;
import com.zendeno.frontend.ui.tree.unit.SizeUnitKind;
import com.zendeno.frontend.export.ViewContext;
import com.zendeno.frontend.views.base.tree.TreeActionBase;
import com.zendeno.frontend.views.base.tree.TreeNodeOwner;
import com.zendeno.frontend.views.base.tree.TreeViewState;
import com.zendeno.frontend.views.base.tree.ViewTreeNode;
import com.zendeno.session.ProfilerEvent;
import com.zendeno.session.data.AnalysisData;
import com.zendeno.session.data.TreeDataSource;

import java.util.Map;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public abstract class AllocationViewBase extends TreeViewState implements TreeSelectionListener {
  public AllocationViewBase(ViewContext viewContext, SessionDocument sessionDocument) {
    super(viewContext, sessionDocument);
  }

  public abstract AnalysisData getAnalysisData();

  @Override
  protected void setupListeners() {
    super.setupListeners();
    // The default size bar is set before the tree listeners are attached.
    addDefaultSizeBar();
    JTree tree = getTree();
    tree.addTreeSelectionListener(this);
    tree.addMouseListener(new TreeDoubleClickListener(this, tree));
    tree.addKeyListener(new TreeEnterKeyListener(this));
  }

  @Override
  protected SizeUnitKind getSizeUnitKind() {
    return SizeUnitKind.SIZE;
  }

  protected void addDefaultSizeBar() {
    setColumnDescriptor(new ColumnDescriptor(ColumnType.DEFAULT));
  }

  @Override
  public boolean isFilterable(String str) {
    // No column can be filtered in these views.
    return false;
  }

  @Override
  protected String getSizeColumnTitle() {
    return "Allocated memory";
  }

  @Override
  protected String getCountColumnTitle() {
    return "Allocations";
  }

  public boolean isCumulative() {
    // The default is cumulative, and subclasses may override it.
    return true;
  }

  @Override
  public TreeDataSource getDataSource() {
    return getAnalysisData();
  }

  @Override
  public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
  }

  @Override
  public synchronized void handleSessionEvent(ProfilerEvent profilerEvent) {
    super.handleSessionEvent(profilerEvent);
    // The null check must come first, because getDataName dereferences getAnalysisData. Only an
    // event whose name equals the data's name triggers a reload.
    if (getAnalysisData() != null && profilerEvent.getName().equals(getDataName())) {
      reloadData();
    }
  }

  @Override
  public ViewTreeNode createNode(TreeNodeMetrics treeNodeMetrics, TreeNodeOwner treeNodeOwner) {
    return new AllocationNode(treeNodeMetrics, treeNodeOwner);
  }

  /**
   * Does nothing here, and is reached from both the double-click and the Enter listeners.
   */
  protected void activateSelectedNode() {
  }

  protected String getDataName() {
    return getAnalysisData().getName();
  }

  @Override
  protected TreeActionBase createTreeActions() {
    return new AllocationTreeActions(this, this);
  }

  protected boolean isCollapsedByDefault() {
    return false;
  }

  @Override
  public void resetView() {
    super.resetView();
    // The listener is detached while the size bar is reset and then attached again, so this method
    // does not leave a second registration.
    getTree().removeTreeSelectionListener(this);
    addDefaultSizeBar();
    getTree().addTreeSelectionListener(this);
  }

  protected void addExportAttributes(ViewTreeNode viewTreeNode, Map map) {
    if (!omitsInherentCount()) {
      // The attribute is skipped when omitsInherentCount is true. The node must be an
      // AllocationNode.
      map.put("inherentCount", String.valueOf(((AllocationNode) viewTreeNode).getInherentCount()));
    }
  }
}
