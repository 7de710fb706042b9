package com.zendeno.frontend.views.heapwalker.panels.references.render;

import com.welneria.framework.gui.treetable.TreeTableModel;
import com.welneria.framework.gui.treetable.TreeTableRenderer;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.heapwalker.outgoing.tree.HeapObjectNode;
import com.zendeno.frontend.heapwalker.outgoing.tree.HeapReferencesView;
import com.zendeno.frontend.views.common.cells.ObjectCellValue;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders the tree column of a reference view with the cell renderer of the view and gives the
 * values of the other columns. Each rendered row is named by its keys, e.g. its object and class
 * ids, so that rows with equal labels can be told apart.
 */
public class ReferenceTreeRenderer implements TreeTableRenderer {
    private final HeapReferencesView owner;
    private final TreeCellRenderer defaultRenderer;
    /**
     * One empty label for the hidden root, reused on every call.
     */
    private final JLabel rootLabel = new JLabel();

    public ReferenceTreeRenderer(HeapReferencesView owner, TreeTableModel model, TreeCellRenderer defaultRenderer) {
        this.owner = owner;
        this.defaultRenderer = defaultRenderer;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // A HeapObjectNode without an object is taken as the root. It gets no icon and no name.
        if (value instanceof HeapObjectNode && ((HeapObjectNode)value).getObject() == null) {
            // the root row, which the tree does not show
            return rootLabel;
        }
        Component component = defaultRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        Icon icon = getIcon(value);
        // Only a label can take the icon; other components keep what the cell renderer gave them.
        if (icon != null && component instanceof JLabel) {
            ((JLabel)component).setIcon(icon);
        }
        ArrayList keys = new ArrayList();
        addKeys(value, tree, keys);
        // The name is the text of the key list: the simple class name of the node, followed by the
        // object's type for object rows. Rows with the same label can still be told apart by it.
        component.setName(keys.toString());
        return component;
    }

    protected void addKeys(Object value, JTree tree, ArrayList keys) {
        // The node's simple class name always comes first; subclasses add more keys through
        // addObjectKeys.
        keys.add(value.getClass().getSimpleName());
        if (value instanceof HeapObjectNode && ((HeapObjectNode)value).getObject() != null) {
            addObjectKeys(((HeapObjectNode)value).getObject(), keys);
        }
    }

    protected void addObjectKeys(HeapObject obj, ArrayList keys) {
        keys.add(obj.getType());
    }

    /**
     * The icon of a row; null keeps the icon of the cell renderer.
     */
    protected Icon getIcon(Object node) {
        return null;
    }

    /**
     * The value a column shows for a node, from the raw value of the column provider.
     */
    public Object getColumnValue(JTree tree, Object node, int column, Object rawValue) {
        // Subclasses change column values through getValue. By default the raw value passes
        // through unchanged.
        return getValue(tree, node, column, rawValue);
    }

    protected Object getValue(JTree tree, Object node, int column, Object rawValue) {
        return rawValue;
    }

    protected TableColumn getColumn(int column) {
        return owner.getTreeTable().getColumnModel().getColumn(column);
    }

    /**
     * Fills the shared cell value of a size column: the size and the total heap size it is a share
     * of.
     */
    protected void populateValue(ObjectCellValue cell, JTree tree, Object node, long value) {
        cell.setValue(value);
        // The total is read at each fill, so the share follows the view's current total.
        cell.setTotal(owner.getHeapWalkerView().getTotalSize());
    }
}
