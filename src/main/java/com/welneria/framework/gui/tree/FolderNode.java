/*
 * Tree node for a named folder. Its compareNodes places it before any non-folder and orders
 * folders among themselves by text through BaseNode.
 */
package com.welneria.framework.gui.tree;

public class FolderNode extends BaseNode {

    public FolderNode(String userObject) {
        super(userObject);
    }

    /**
     * Folders are listed before Items when sorting.
     */
    @Override
    public int compareNodes(BaseNode other) {
        if (!(other instanceof FolderNode)) {
            return -1;
        }
        return super.compareNodes(other);
    }

    /**
     * Delegates to compareNodes.
     */
    public int compareTo(Object o) {
        return compareNodes((BaseNode) o);
    }
}
