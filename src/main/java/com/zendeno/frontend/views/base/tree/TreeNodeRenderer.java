/*
 * Renders the nodes of a tree view and supplies entries for the view's legend. Each call first
 * lets the default renderer set the text and colors. Then, for valid ViewTreeNode values, it
 * points one shared size node at the current node, uses it as the icon and sets the node's
 * tooltip. When a legend section is added, size entries go in only for size or time views, while
 * count and node entries always go in. Subclasses fill these entry hooks, which do nothing here.
 */
package com.zendeno.frontend.views.base.tree;

import com.zendeno.frontend.tree.legend.LegendSection;
import com.zendeno.frontend.tree.legend.TreeLegendListener;

import java.awt.Component;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows the nodes of a tree view state with their size bars, and gives the legend of the tree.
 */
public abstract class TreeNodeRenderer extends DefaultTreeCellRenderer implements TreeLegendListener {
    private final TreeViewState view;
    /**
     * One icon object is reused for every cell, so it shows the right node only while that cell is
     * painted, and setNode must come before setIcon.
     */
    private final AdjustableSizeNode sizeNode;

    protected TreeNodeRenderer(TreeViewState view) {
        this.view = view;
        // createSizeNode is called from this constructor, before a subclass's own fields are set,
        // so an override must not rely on them.
        this.sizeNode = createSizeNode(view);
    }

    public TreeViewState getView() {
        return view;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // Other values, and nodes that are not valid, keep the default icon and text.
        if (value instanceof ViewTreeNode && ((ViewTreeNode)value).isValidNode()) {
            ViewTreeNode node = (ViewTreeNode)value;
            configureNode(node);
            sizeNode.setNode(node);
            setIcon(sizeNode);
            setToolTipText(node.getToolTip());
        }
        return this;
    }

    protected void configureNode(ViewTreeNode node) {
    }

    protected abstract AdjustableSizeNode createSizeNode(TreeViewState view);

    /**
     * The message shown while the view waits for its first data.
     */
    protected abstract String getLoadingMessage();

    /**
     * The message shown when no further data can come.
     */
    protected abstract String getTerminatedMessage();

    protected abstract boolean isTimeView();

    protected abstract boolean isSizeView();

    public void addSizeLegendEntries(LegendSection section) {
    }

    public void addCountLegendEntries(LegendSection section) {
    }

    public void addNodeLegendEntries(LegendSection section) {
    }

    /**
     * Adds the legend values that the node shows.
     */
    public void collectLabels(DefaultMutableTreeNode node, Set values) {
    }

    protected void addLabel(String label, Set values) {
        values.add(label);
    }

    public void highlight(DefaultMutableTreeNode node, Set values) {
        collectLabels(node, values);
    }

    public void onSectionAdded(LegendSection section) {
        if (isSizeView() || isTimeView()) {
            addSizeLegendEntries(section);
        }
        addCountLegendEntries(section);
        addNodeLegendEntries(section);
    }

    public void onSectionRemoved(LegendSection section) {
    }

    public void onSectionChanged(LegendSection section) {
    }

    public void onSectionSelected(LegendSection section) {
    }
}
