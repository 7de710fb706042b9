package com.zendeno.frontend.views.base.tree;

import com.zendeno.core.heap.MethodInfo;
import com.zendeno.core.heap.TreeNodeMetrics;
import com.zendeno.frontend.view.calltree.ExportHelper;
import com.zendeno.session.data.TreeDataSource;

import java.text.NumberFormat;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a tree view for a node of recorded data: a method or a class of allocated objects.
 * Its text is made once its children are added; the root of the tree holds the totals.
 */
public class ViewTreeNode extends DefaultMutableTreeNode {
    private final TreeNodeMetrics metrics;
    private final TreeNodeOwner owner;
    protected final MethodInfo methodInfo;
    protected String text;

    public ViewTreeNode(TreeNodeMetrics metrics, TreeNodeOwner owner) {
        this.metrics = metrics;
        this.owner = owner;
        // Nodes without metrics have no method info, and isValidNode is false for them.
        this.methodInfo = metrics == null ? null : metrics.getNodeKey().getMethod();
    }

    public TreeNodeMetrics getMetrics() {
        return metrics;
    }

    public ViewTreeOwner getOwner() {
        // The owner given to the constructor must be a ViewTreeOwner, or this cast throws
        // ClassCastException.
        return (ViewTreeOwner) owner;
    }

    public TreeViewState getViewState() {
        return getOwner().getView();
    }

    protected TreeDataSource getNodeDataSource() {
        return getViewState().getDataSource();
    }

    public boolean isValidNode() {
        return metrics != null;
    }

    /**
     * A class node holds what its parent method allocated itself.
     */
    public boolean isInherentNode() {
        // A node key with a class name marks a class node; method nodes have none.
        return metrics != null && metrics.getNodeKey().getClassName() != null;
    }

    public boolean isInherentlyEmpty() {
        return false;
    }

    /**
     * The value that the size bar of the node shows.
     */
    protected long getBarValue() {
        return metrics.getSize();
    }

    /**
     * The share of the node in the total of the tree, with one decimal.
     */
    public String getPercentage() {
        // The root must be a ViewTreeNode with metrics. If the root's size is 1000 and this node's
        // is 250, the text is "25.0", with the locale's decimal separator.
        long total = ((ViewTreeNode)getRoot()).getMetrics().getSize();
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(1);
        format.setMaximumFractionDigits(1);
        // A zero total gives 0.0; dividing by it would give NaN or infinity.
        return format.format(total == 0 ? 0 : 100.0 * metrics.getSize() / total);
    }

    public String getNodeName() {
        StringBuilder sb = new StringBuilder();
        appendName(sb);
        return sb.toString();
    }

    protected void appendName(StringBuilder sb) {
        // A class name wins over the method, so class nodes never show method text.
        if (metrics.getNodeKey().getClassName() != null) {
            sb.append(metrics.getNodeKey().getClassName());
        } else if (methodInfo != null) {
            ExportHelper.appendNodeText(sb, methodInfo.getLocation(), methodInfo, 0, getViewState().getAllocationSummary(), true, true, null);
        }
    }

    public String getToolTip() {
        return getNodeName();
    }

    protected void updateText() {
        text = getNodeName();
    }

    /**
     * The name of the attribute under which an export writes the value of the node.
     */
    protected String getValueAttributeName() {
        return "value";
    }

    /**
     * The depth of the tree below the node.
     */
    public NodeStatistics getNodeStatistics() {
        // The depth of DefaultMutableTreeNode is 0 for a leaf.
        return new NodeStatistics(getDepth());
    }

    public String toString() {
        // The text is built on first use and then kept, so later changes must call updateText.
        // Invalid nodes keep a null text.
        if (text == null && isValidNode()) {
            updateText();
        }
        return text;
    }

    /**
     * Figures of a node that are counted over its subtree.
     */
    public static class NodeStatistics {
        public final Statistic depth;

        NodeStatistics(int depth) {
            this.depth = new Statistic(depth);
        }
    }

    public static class Statistic {
        private final long value;

        Statistic(long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }
    }
}
