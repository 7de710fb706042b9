package com.welneria.framework.gui.tree;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Base of the nodes of the application's trees.
 */
public class BaseTreeNode extends DefaultMutableTreeNode {

    public BaseTreeNode() {
    }

    public BaseTreeNode(Object userObject) {
        super(userObject);
    }

    /**
     * Adds the node's properties, e.g. for an export; the base node has none.
     */
    public void addProperties(Map properties) {
    }

    /**
     * Whether the node is expanded when it is first shown.
     */
    public boolean isDefaultExpanded() {
        return false;
    }

    public void addChild(MutableTreeNode child) {
        add(child);
    }

    /**
     * The child nodes; links of the node's text (see StyledLabelUtil) may be kept here too.
     */
    public List getChildren() {
        // children stays null until the first child is added. Until then, the shared immutable
        // empty list is returned, so callers must not add to the result.
        return children != null ? children : Collections.EMPTY_LIST;
    }
}
