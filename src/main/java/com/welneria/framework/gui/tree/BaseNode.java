/*
 * Orders tree nodes for sorted insertion. compareTo casts its argument to BaseNode and defers to
 * compareNodes, which places a non-folder after a folder and otherwise compares the toString
 * texts.
 */
package com.welneria.framework.gui.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class BaseNode extends DefaultMutableTreeNode implements Comparable {
    public BaseNode() {
        super();
    }

    public BaseNode(Object userObject) {
        super(userObject);
    }

    public int compareNodes(BaseNode other) {
        // Other nodes sort after folders, as FolderNode sorts folders first.
        if (other instanceof FolderNode && !(this instanceof FolderNode)) {
            return 1;
        }
        // For example, items "apple" and "banana" compare negative.
        return toString().compareTo(other.toString());
    }

    /**
     * Delegates to compareNodes.
     */
    public int compareTo(Object o) {
        return compareNodes((BaseNode) o);
    }
}
