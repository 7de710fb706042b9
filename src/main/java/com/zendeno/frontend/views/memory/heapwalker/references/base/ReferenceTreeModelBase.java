package com.zendeno.frontend.views.memory.heapwalker.references.base;

import com.welneria.framework.gui.treetable.TreeTableModel;
import com.zendeno.frontend.heapwalker.ui.panels.references.base.TreeSelectionHandler;

import javax.swing.JTree;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The tree model of a reference view, which is also the table model of its tree table: the rows
 * of the table are the visible rows of the tree, column 0 holds the nodes.
 */
public abstract class ReferenceTreeModelBase extends DefaultTreeModel implements TreeTableModel, TableModel, TreeExpansionListener {
    private final ReferenceTreeViewBase view;

    protected ReferenceTreeModelBase(ReferenceTreeViewBase view, boolean asksAllowsChildren) {
        super(null, asksAllowsChildren);
        this.view = view;
        setRoot((TreeNode)createSelectionListener());
    }

    /**
     * Creates the root row of the tree.
     */
    protected abstract TreeSelectionHandler createSelectionListener();

    public ReferenceTreeViewBase getTreeModel() {
        return view;
    }

    private JTree getTree() {
        JTree tree = view.getTree();
        return tree != null && tree.getModel() == this ? tree : null;
    }

    public int getRowCount() {
        JTree tree = getTree();
        return tree != null ? tree.getRowCount() : 0;
    }

    public int getColumnCount() {
        return view.getTreeTable() != null ? view.getTreeTable().getColumnCount() : 1;
    }

    public String getColumnName(int column) {
        return String.valueOf(view.getTreeTable().getColumnModel().getColumn(column).getHeaderValue());
    }

    public Class getColumnClass(int column) {
        return Object.class;
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }

    public Object getValueAt(int row, int column) {
        JTree tree = getTree();
        TreePath path = tree != null ? tree.getPathForRow(row) : null;
        if (path == null) {
            return null;
        }
        Object node = path.getLastPathComponent();
        return column == 0 ? node : view.getColumnValue(node, column);
    }

    public void setValueAt(Object value, int row, int column) {
    }

    public void addTableModelListener(TableModelListener listener) {
        listenerList.add(TableModelListener.class, listener);
    }

    public void removeTableModelListener(TableModelListener listener) {
        listenerList.remove(TableModelListener.class, listener);
    }

    /**
     * The rows of the table changed with the tree.
     */
    public void fireTableChanged() {
        TableModelEvent event = new TableModelEvent(this);
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TableModelListener.class) {
                ((TableModelListener)listeners[i + 1]).tableChanged(event);
            }
        }
    }

    protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        super.fireTreeNodesChanged(source, path, childIndices, children);
        fireTableChanged();
    }

    protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
        super.fireTreeNodesInserted(source, path, childIndices, children);
        fireTableChanged();
    }

    protected void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
        super.fireTreeNodesRemoved(source, path, childIndices, children);
        fireTableChanged();
    }

    protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        super.fireTreeStructureChanged(source, path, childIndices, children);
        fireTableChanged();
    }

    public void treeExpanded(TreeExpansionEvent event) {
        fireTableChanged();
    }

    public void treeCollapsed(TreeExpansionEvent event) {
        fireTableChanged();
    }
}
