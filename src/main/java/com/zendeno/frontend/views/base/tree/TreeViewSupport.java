/*
 * Owns the JTree of a tree view, which starts with an empty hidden root whose children show with
 * handles, and serves the tree actions: expanding levels, giving the frame and building the
 * legend. The legend and its highlight values come from the tree's current cell renderer when it
 * implements the legend interfaces. The view's tooltips add to them when the view has tooltips.
 */
package com.zendeno.frontend.views.base.tree;

import com.zendeno.frontend.calltree.icon.TreeView;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.tree.legend.LegendSection;
import com.zendeno.frontend.tree.legend.NodeHighlighter;
import com.zendeno.frontend.tree.legend.TreeLegend;
import com.zendeno.frontend.tree.legend.TreeLegendListener;
import com.zendeno.frontend.views.base.support.CallTreeTooltips;
import com.zendeno.frontend.views.base.treeview.AbstractTreeView;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The tree of a CPU tree view, and the view as the tree actions see it. The legend comes from the
 * cell renderer of the tree when it contributes to legends.
 */
public class TreeViewSupport implements TreeView {

    /**
     * How many levels below the selected node "Expand Multiple Levels" opens.
     */
    private static final int EXPANDED_LEVELS = 5;

    private final AbstractTreeView view;
    private final JTree tree;

    public TreeViewSupport(AbstractTreeView view) {
        this.view = view;
        tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
    }

    public JTree getTree() {
        return tree;
    }

    /**
     * The walk is breadth-first, so nodes come level by level. The first node five or more levels
     * below the start ends the walk, and every non-leaf before it is expanded. With 5, the start
     * node and nodes down to four levels below it are expanded, which opens rows down to five
     * levels below.
     */
    public void expandLevels(DefaultMutableTreeNode node) {
        Enumeration nodes = node.breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode next = (DefaultMutableTreeNode) nodes.nextElement();
            if (next.getLevel() - node.getLevel() >= EXPANDED_LEVELS) {
                break;
            }
            if (!next.isLeaf()) {
                tree.expandPath(new TreePath(next.getPath()));
            }
        }
    }

    public FrontendContext getParentFrame() {
        return view.getFrame();
    }

    public TreeLegend getTreeLegend() {
        LegendSection section = new LegendSection("Nodes");
        TreeCellRenderer renderer = tree.getCellRenderer();
        if (renderer instanceof TreeLegendListener) {
            ((TreeLegendListener) renderer).onSectionAdded(section);
        }
        CallTreeTooltips tooltips = view.getTooltips();
        // Without tooltips, the legend has only the node section that the renderer filled. With
        // tooltips, bars and abbreviations sections surround it, and the tooltips add to the node
        // section too.
        if (tooltips == null) {
            return new TreeLegend().addSection(section);
        }
        LegendSection bars = new LegendSection("Bars");
        LegendSection abbreviations = new LegendSection("Abbreviations");
        tooltips.addBarLegend(bars);
        tooltips.addNodeLegend(section);
        tooltips.addAbbreviationLegend(abbreviations);
        return new TreeLegend().addSection(bars).addSection(section).addSection(abbreviations);
    }

    public Set getLegendHighlightValues() {
        Set values = new HashSet();
        TreePath path = tree.getSelectionPath();
        TreeCellRenderer renderer = tree.getCellRenderer();
        if (path != null && renderer instanceof NodeHighlighter) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            // The renderer is first called for the selected node, drawn as selected and without
            // focus, before highlight collects that node's values.
            renderer.getTreeCellRendererComponent(tree, node, true, tree.isExpanded(path), node.isLeaf(), tree.getRowForPath(path), false);
            ((NodeHighlighter) renderer).highlight(node, values);
        }
        // Abbreviations go into the same set, so values the renderer already added are not
        // duplicated.
        if (path != null && view.getTooltips() != null) {
            view.getTooltips().collectAbbreviations((DefaultMutableTreeNode) path.getLastPathComponent(), values);
        }
        return values;
    }
}
