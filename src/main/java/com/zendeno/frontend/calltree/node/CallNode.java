/*
 * Base grouping row for a JIDE tree table: it keeps its child rows in a list and a parent link,
 * and derives level and siblings from them. Sibling lookup asks the parent for this node's index,
 * so setParent must be given the node whose child list holds this node. Columns other than 0 yield
 * null, and the editing and update callbacks do nothing.
 */
package com.zendeno.frontend.calltree.node;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Node;
import com.jidesoft.grid.Row;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A grouping row of the call tree table, such as a thread or a method, with call rows or further
 * groups as children. Column 0 is the row itself for the tree renderer.
 */
public abstract class CallNode implements ExpandableRow, FilterProvider {

    private Expandable parent;
    private List children = new ArrayList();

    public CallNode(Long id) {
    }

    public abstract String getText();

    public List getChildren() {
        return children;
    }

    /**
     * Releases spare room in the child lists of this node and of all nodes below it, once the tree
     * is complete.
     */
    public void compact() {
        List children = getChildren();
        // Only an ArrayList can be trimmed; other list types are left as they are, and the loop
        // still recurses into their CallNode children.
        if (children instanceof ArrayList) {
            ((ArrayList) children).trimToSize();
        }
        for (Iterator it = children.iterator(); it.hasNext();) {
            Object child = it.next();
            if (child instanceof CallNode) {
                ((CallNode) child).compact();
            }
        }
    }

    public int getChildIndex(Row child) {
        return getChildren().indexOf(child);
    }

    public int getChildrenCount() {
        return getChildren().size();
    }

    public Object getChildAt(int index) {
        return getChildren().get(index);
    }

    public int getLevel() {
        // Counts parent links up to the root: a node without a parent is level 0, its child level
        // 1.
        return getParent() != null ? getParent().getLevel() + 1 : 0;
    }

    public Expandable getParent() {
        return parent;
    }

    public void setParent(Expandable parent) {
        this.parent = parent;
    }

    public Node getNextSibling() {
        if (getParent() == null) {
            return null;
        }
        int index = getParent().getChildIndex(this);
        // Gives null after the last child; with 3 children, index 2 plus 1 equals the count, so
        // nothing follows.
        return index + 1 < getParent().getChildrenCount() ? (Node) getParent().getChildAt(index + 1) : null;
    }

    public Node getPreviousSibling() {
        if (getParent() == null) {
            return null;
        }
        int index = getParent().getChildIndex(this);
        return index > 0 ? (Node) getParent().getChildAt(index - 1) : null;
    }

    public boolean isCellEditable(int columnIndex) {
        return false;
    }

    public Object getValueAt(int columnIndex) {
        // Column 0 returns the node itself so the tree renderer can draw it; its text comes from
        // toString, which returns getText.
        return columnIndex == 0 ? this : null;
    }

    public void setValueAt(Object value, int columnIndex) {
    }

    public Class getCellClassAt(int columnIndex) {
        return null;
    }

    public ConverterContext getConverterContextAt(int columnIndex) {
        return null;
    }

    public EditorContext getEditorContextAt(int columnIndex) {
        return null;
    }

    public void rowUpdated() {
    }

    public void cellUpdated(int columnIndex) {
    }

    @Override
    public String toString() {
        return getText();
    }
}
