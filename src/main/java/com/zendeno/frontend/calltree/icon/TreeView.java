package com.zendeno.frontend.calltree.icon;

import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.tree.legend.TreeLegend;

import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A view that shows a tree, as the tree actions see it.
 */
public interface TreeView {

    /**
     * Expands several levels below the node; the view decides how many.
     */
    void expandLevels(DefaultMutableTreeNode node);

    /**
     * The session window that shows node details and the legend.
     */
    FrontendContext getParentFrame();

    /**
     * The legend of this view; it highlights the values from getLegendHighlightValues.
     */
    TreeLegend getTreeLegend();

    /**
     * The legend values of the selected nodes, which the legend highlights.
     */
    Set getLegendHighlightValues();
}
