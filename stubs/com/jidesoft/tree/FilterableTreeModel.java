// Stand-in for the commercial filterable tree model: a view of another tree model that shows only
// the nodes whose text contains the filter text (ignoring case), with the parents leading to them.
package com.jidesoft.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class FilterableTreeModel implements TreeModel {
    private final TreeModel source;
    private final EventListenerList listeners = new EventListenerList();
    /** Shown children per node; null while nothing is filtered. */
    private Map visibleChildren;
    private String filterText = "";
    private boolean matchesLeafNodeOnly;
    private boolean hideEmptyParentNode;

    public FilterableTreeModel(TreeModel source) {
        this.source = source;
        source.addTreeModelListener(new SourceListener());
    }

    public void setMatchesLeafNodeOnly(boolean matchesLeafNodeOnly) {
        this.matchesLeafNodeOnly = matchesLeafNodeOnly;
    }

    public void setHideEmptyParentNode(boolean hideEmptyParentNode) {
        this.hideEmptyParentNode = hideEmptyParentNode;
    }

    /**
     * Sets the filter text and tells the listeners that the whole tree changed. Blank text shows
     * every node.
     */
    public void setFilterText(String text) {
        filterText = text != null ? text.trim().toLowerCase() : "";
        refresh();
    }

    public void refresh() {
        if (filterText.length() == 0) {
            visibleChildren = null;
        } else {
            visibleChildren = new HashMap();
            collect(source.getRoot(), false);
        }
        TreeModelEvent event = new TreeModelEvent(this, new TreePath(getRoot()));
        TreeModelListener[] all = (TreeModelListener[]) listeners.getListeners(TreeModelListener.class);
        for (int i = 0; i < all.length; i++) {
            all[i].treeStructureChanged(event);
        }
    }

    /**
     * Fills the shown children of the node and tells whether it is shown itself.
     */
    private boolean collect(Object node, boolean ancestorMatches) {
        boolean leaf = source.isLeaf(node);
        boolean matches = (!matchesLeafNodeOnly || leaf) && String.valueOf(node).toLowerCase().indexOf(filterText) >= 0;
        List shown = new ArrayList();
        int count = source.getChildCount(node);
        for (int i = 0; i < count; i++) {
            Object child = source.getChild(node, i);
            if (collect(child, ancestorMatches || matches)) {
                shown.add(child);
            }
        }
        visibleChildren.put(node, shown);
        if (leaf) {
            return matches || ancestorMatches;
        }
        return matches || ancestorMatches || !shown.isEmpty() || (!hideEmptyParentNode && count == 0);
    }

    public Object getRoot() {
        return source.getRoot();
    }

    public Object getChild(Object parent, int index) {
        if (visibleChildren == null) {
            return source.getChild(parent, index);
        }
        return ((List) visibleChildren.get(parent)).get(index);
    }

    public int getChildCount(Object parent) {
        if (visibleChildren == null) {
            return source.getChildCount(parent);
        }
        List shown = (List) visibleChildren.get(parent);
        return shown != null ? shown.size() : 0;
    }

    public boolean isLeaf(Object node) {
        return source.isLeaf(node);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        source.valueForPathChanged(path, newValue);
    }

    public int getIndexOfChild(Object parent, Object child) {
        if (visibleChildren == null) {
            return source.getIndexOfChild(parent, child);
        }
        List shown = (List) visibleChildren.get(parent);
        return shown != null ? shown.indexOf(child) : -1;
    }

    public void addTreeModelListener(TreeModelListener listener) {
        listeners.add(TreeModelListener.class, listener);
    }

    public void removeTreeModelListener(TreeModelListener listener) {
        listeners.remove(TreeModelListener.class, listener);
    }

    /**
     * Changes of the source tree are passed on as they are while nothing is filtered; otherwise the
     * filter is applied again.
     */
    class SourceListener implements TreeModelListener {
        public void treeNodesChanged(TreeModelEvent e) {
            forward(0, e);
        }

        public void treeNodesInserted(TreeModelEvent e) {
            forward(1, e);
        }

        public void treeNodesRemoved(TreeModelEvent e) {
            forward(2, e);
        }

        public void treeStructureChanged(TreeModelEvent e) {
            forward(3, e);
        }

        private void forward(int kind, TreeModelEvent e) {
            if (visibleChildren != null) {
                refresh();
                return;
            }
            TreeModelEvent event = new TreeModelEvent(FilterableTreeModel.this, e.getTreePath(), e.getChildIndices(),
                    e.getChildren());
            TreeModelListener[] all = (TreeModelListener[]) listeners.getListeners(TreeModelListener.class);
            for (int i = 0; i < all.length; i++) {
                switch (kind) {
                    case 0: all[i].treeNodesChanged(event); break;
                    case 1: all[i].treeNodesInserted(event); break;
                    case 2: all[i].treeNodesRemoved(event); break;
                    default: all[i].treeStructureChanged(event);
                }
            }
        }
    }
}
