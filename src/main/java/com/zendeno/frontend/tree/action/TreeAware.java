package com.zendeno.frontend.tree.action;

import javax.swing.JTree;

/**
 * An action that works on the selection of a tree it is given.
 */
public interface TreeAware {

    /**
     * The tree whose selection the action then works on.
     */
    void setTree(JTree tree);

    /**
     * Whether the action is being performed right now.
     */
    boolean isRunning();

    /**
     * Whether the action works on all selected nodes rather than on the lead selection only.
     */
    boolean isMultiSelect();
}
