/*
 * Callback taking a tree root and a set of highlight values.
 */
package com.zendeno.frontend.tree.legend;

import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

public interface NodeHighlighter {

    void highlight(DefaultMutableTreeNode root, Set highlightValues);
}
