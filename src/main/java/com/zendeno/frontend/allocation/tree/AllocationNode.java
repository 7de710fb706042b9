/*
 * A tree node that shows allocated size and allocation count taken from its metrics. The owning
 * AllocationViewBase decides whether values are cumulative. In non-cumulative mode the bar and the
 * label subtract child values, leaving only this node's own share. A node counts as collapsed if
 * either its owner collapses everything or the renderer requested collapse through
 * setCollapseRequested.
 */
package com.zendeno.frontend.allocation.tree;

import com.welneria.framework.util.TextUtil;
import com.zendeno.core.heap.MethodInfo;
import com.zendeno.core.heap.TreeNodeMetrics;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.export.SizeRenderer;
import com.zendeno.frontend.ui.tree.unit.SizeUnitKind;
import com.zendeno.frontend.views.base.tree.TreeNodeOwner;
import com.zendeno.frontend.views.base.tree.ViewTreeNode;
import com.zendeno.session.data.AnalysisData;
import com.zendeno.session.data.TreeDataSource;
import com.zendeno.settings.display.SizeUnitHolder;

import javax.swing.tree.TreePath;

public class AllocationNode extends ViewTreeNode {
  public static final String ALLOC_LABEL = "alloc.";
  public static final String HOT_SPOT_ALLOC_LABEL = "hot spot alloc.";
  /**
   * Set by AllocationTreeBase.configureNode and combined with the owner-wide flag in isCollapsed.
   */
  private boolean collapseRequested;

  public AllocationNode(TreeNodeMetrics metrics, TreeNodeOwner owner) {
    super(metrics, owner);
    this.collapseRequested = false;
  }

  @Override
  protected TreeDataSource getNodeDataSource() {
    return getTreeDataSource();
  }

  protected AnalysisData getTreeDataSource() {
    // The view state must be an AllocationViewBase, or this cast throws.
    return ((AllocationViewBase) getViewState()).getAnalysisData();
  }

  public boolean isCollapsed() {
    return getOwner().isAllCollapsed() || this.collapseRequested;
  }

  public void setCollapseRequested(boolean collapseRequested) {
    this.collapseRequested = collapseRequested;
  }

  @Override
  public boolean isInherentlyEmpty() {
    // Placeholder nodes are never reported as empty, whatever their count.
    if (getMetrics().getNodeKey().isPlaceholder()) {
      return false;
    }
    return getInherentCount() == 0;
  }

  // own count minus the counts of all children that are not inherent nodes
  public int getInherentCount() {
    // With null metrics the result is 0. Example: count 10, non-inherent children with counts 3
    // and 4, and an inherent child with count 2 gives 10 - 3 - 4 = 3.
    int i = 0;
    if (getMetrics() != null) {
      i = getMetrics().getCount();
      int childCount = getChildCount();
      for (int i2 = 0; i2 < childCount; i2++) {
        ViewTreeNode viewTreeNode = (ViewTreeNode) getChildAt(i2);
        if (!viewTreeNode.isInherentNode()) {
          i -= viewTreeNode.getMetrics().getCount();
        }
      }
    }
    return i;
  }

  @Override
  protected long getBarValue() {
    // In cumulative mode the full size is used. Otherwise every child's size is subtracted,
    // including inherent children. Example: 1000 with children of 300 and 200 gives 500.
    long size = getMetrics().getSize();
    if (isNonCumulative()) {
      int childCount = getChildCount();
      for (int i = 0; i < childCount; i++) {
        size -= ((ViewTreeNode) getChildAt(i)).getMetrics().getSize();
      }
    }
    return size;
  }

  private boolean isNonCumulative() {
    return !((AllocationViewBase) getViewState()).isCumulative();
  }

  @Override
  public String getToolTip() {
    if (!isValidNode()) {
      return "<error>";
    }
    // The node name is escaped before it goes into the HTML markup.
    StringBuilder sb = new StringBuilder("<html><b>");
    sb.append(TextUtil.escapeHtml(getNodeName()));
    sb.append("</b><br>Allocated memory: ");
    // For an inherent node, the figures come from its parent with child subtraction turned on,
    // giving the parent's own share. Any other node shows its own unsubtracted totals.
    AllocationNode allocationNode = isInherentNode() ? (AllocationNode) getParent() : this;
    int appendSummary = allocationNode.appendSummary(sb, isInherentNode());

    sb.append("<br>Allocation count: ");
    sb.append(FrontendApplication.formatNumber(appendSummary));
    sb.append("<br>Depth: ");
    // If the depth cannot be read, the path and the stack trace go to standard error, and the
    // tooltip still ends with " levels".
    try {
      sb.append((int) allocationNode.getNodeStatistics().depth.getValue());
    } catch (Exception e) {
      System.err.println(new TreePath(getPath()));
      e.printStackTrace();
    }
    sb.append(" levels");
    return sb.toString();
  }

  @Override
  protected void updateText() {
    if (!isValidNode()) {
      return;
    }
    StringBuilder sb = new StringBuilder();
    // The text has the form "<percent>% - <size> - <count> <label> <name>". Size and count drop
    // the non-inherent children when the view is non-cumulative.
    int appendSummary = appendSummary(sb, isNonCumulative());
    sb.append(" - ");
    sb.append(FrontendApplication.formatNumber(appendSummary));
    sb.append(" ");
    if (getOwner().getView().isHotSpots()) {
      sb.append(HOT_SPOT_ALLOC_LABEL);
    } else {
      sb.append(ALLOC_LABEL);
    }
    sb.append(" ");
    appendName(sb);
    this.text = sb.toString();
  }

  /**
   * Writes the percentage and the size, and returns the count. When z is true, both size and count
   * lose the values of non-inherent children. Example: 800 bytes and count 8, with one
   * non-inherent child of 500 bytes and count 5, writes 300 bytes and returns 3.
   */
  protected int appendSummary(StringBuilder sb, boolean z) {
    sb.append(getPercentage());
    sb.append("% ");
    sb.append("- ");
    TreeNodeMetrics metrics = getMetrics();
    long size = metrics.getSize();
    int count = metrics.getCount();
    if (z) {
      int childCount = getChildCount();
      for (int i = 0; i < childCount; i++) {
        ViewTreeNode viewTreeNode = (ViewTreeNode) getChildAt(i);
        if (!viewTreeNode.isInherentNode()) {
          TreeNodeMetrics childMetrics = viewTreeNode.getMetrics();
          count -= childMetrics.getCount();
          size -= childMetrics.getSize();
        }
      }
    }
    // The size is formatted with the size settings of the node's analysis data.
    SizeRenderer.appendSize(sb, size, SizeUnitKind.SIZE, (SizeUnitHolder) getTreeDataSource().getSizeSettings());
    return count;
  }

  @Override
  protected void appendName(StringBuilder sb) {
    // This is an identity comparison with the UNRECORDED marker.
    if (this.methodInfo == MethodInfo.UNRECORDED) {
      sb.append("unrecorded objects");
    } else {
      super.appendName(sb);
    }
  }

  @Override
  protected String getValueAttributeName() {
    return "allocationBytes";
  }
}
