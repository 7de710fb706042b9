package com.welneria.framework.gui.tree;

import java.util.Enumeration;

import javax.swing.tree.DefaultTreeModel;

/**
 * A tree model that builds folder nodes from path components.
 */
public class PathTreeModel extends DefaultTreeModel {

    public PathTreeModel() {
        super(new RootNode());
    }

    /// returns the folder for all but the last path component, creating folders as needed
    public BaseNode findNodeByPath(String[] components) {
        return walkPath(components, (RootNode) root);
    }

    /**
     * The last component is skipped, since it names the item rather than a folder. An array of
     * length 0 or 1 returns parent unchanged.
     */
    protected BaseNode walkPath(String[] components, BaseNode parent) {
        BaseNode current = parent;
        for (int i = 0; i < components.length - 1; i++) {
            String component = components[i];
            // if we can find the folder, then walk down to it
            current = findOrCreateFolder(component, current);
        }
        return current;
    }

    /**
     * Reuses an existing folder with an equal name; otherwise inserts a new one right after the
     * last folder seen, ahead of the items.
     */
    protected FolderNode findOrCreateFolder(String name, BaseNode parent) {
        FolderNode node = null;
        int firstFile = 0;
        BaseNode child;
        // first, go through all the folders looking for the node
        for (int child_i = 0, count = parent.getChildCount(); child_i < count; child_i++) {
            child = (BaseNode) parent.getChildAt(child_i);
            if (child instanceof FolderNode && child.toString().equals(name)) {
                node = (FolderNode) child;
                break;
            }
            // keep track of the first file
            if (child instanceof FolderNode) {
                // firstFile is one past the last folder before the match or end. For example, with
                // children [F, F, I], a new folder is inserted at index 2.
                firstFile = child_i + 1;
            }
        }
        if (node == null) {
            node = new FolderNode(name);
            // This inserts straight into the node without tree model events, so it suits only
            // trees that are not shown yet.
            parent.insert(node, firstFile);
        }
        return node;
    }

    /**
     * Despite the name, this path also places a new folder by sort order, without model events.
     */
    protected FolderNode findOrCreateFolderAppended(String name, BaseNode parent) {
        return findOrCreateFolderNode(name, parent, false);
    }

    // model: whether to insert through the tree model
    protected FolderNode findOrCreateFolderNode(String name, BaseNode parent, boolean model) {
        FolderNode node = null;
        BaseNode child;
        // first, go through all the folders looking for the node
        for (Enumeration e = parent.children(); e.hasMoreElements();) {
            child = (BaseNode) e.nextElement();
            if (child instanceof FolderNode && child.toString().equals(name)) {
                node = (FolderNode) child;
                break;
            }
        }
        if (node == null) {
            // didn't find a matching folder so we need to make it
            node = new FolderNode(name);
            // add folder in the sorted location
            insertSorted(node, parent, model);
        }
        return node;
    }

    protected void addSorted(BaseNode node, BaseNode parent) {
        insertSorted(node, parent, false);
    }

    /**
     * Inserts before the first child that node sorts strictly below, or at the end; equal nodes go
     * after the existing ones. When model is true, insertNodeInto notifies the tree model's
     * listeners.
     */
    protected void insertSorted(BaseNode node, BaseNode parent,
            boolean model) {
        BaseNode child;
        // calculate if this node is less than the child
        for (int child_i = 0, count = parent.getChildCount(); child_i < count;
                child_i++) {
            child = (BaseNode) parent.getChildAt(child_i);
            if (node.compareNodes(child) < 0) {
                if (model) {
                    insertNodeInto(node, parent, child_i);
                } else {
                    parent.insert(node, child_i);
                }
                return;
            }
        }
        // didn't find anything that needs to sort after
        if (model) {
            insertNodeInto(node, parent, parent.getChildCount());
        } else {
            parent.add(node);
        }
    }
}
