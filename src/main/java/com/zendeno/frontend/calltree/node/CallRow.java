/*
 * Adapts a call record into a read-only grid row linked into a tree through its parent. The grid
 * asks it for cell values by column and walks depth and siblings through the parent. It also
 * supplies a method-id filter. Edit and update callbacks do nothing.
 */
package com.zendeno.frontend.calltree.node;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Node;
import com.jidesoft.grid.Row;
import com.zendeno.core.heap.CallRecord;
import com.zendeno.frontend.calltree.filter.CallFilter;
import com.zendeno.frontend.calltree.filter.CallIdFilter;

public class CallRow extends CallRecord implements Row, FilterProvider {

    /**
     * Null for a top-level row; getLevel and both sibling lookups depend on it.
     */
    private Expandable parent;

    public boolean isCellEditable(int columnIndex) {
        return false;
    }

    /**
     * Column 0 returns the row itself, column 1 is empty and column 2 is the call time. Any other
     * index throws with the index as its message, e.g. 3 gives RuntimeException("3").
     */
    public Object getValueAt(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return this;
            case 1:
                return null;
            case 2:
                return getTime();
            default:
                throw new RuntimeException(String.valueOf(columnIndex));
        }
    }

    public void setValueAt(Object aValue, int columnIndex) {
    }

    public int getLevel() {
        // Depth is counted recursively through parents: a row whose parent is at level 2 reports
        // 3, and a row without a parent reports 0.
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
        } else {
            // Siblings come from this row's index among the parent's children. For example, at
            // index 4 the next sibling is index 5 if the parent has more than 5 children,
            // otherwise null.
            int index = getParent().getChildIndex(this);
            if (index + 1 < getParent().getChildrenCount()) {
                return (Node) getParent().getChildAt(index + 1);
            } else {
                return null;
            }
        }
    }

    public Node getPreviousSibling() {
        if (getParent() == null) {
            return null;
        } else {
            int index = getParent().getChildIndex(this);
            if (index > 0) {
                return (Node) getParent().getChildAt(index - 1);
            } else {
                return null;
            }
        }
    }

    public void rowUpdated() {
    }

    public ConverterContext getConverterContextAt(int columnIndex) {
        return null;
    }

    public EditorContext getEditorContextAt(int columnIndex) {
        return null;
    }

    public Class getCellClassAt(int columnIndex) {
        return null;
    }

    /**
     * Filters by the record's method id, so the filter matches every call sharing this method id.
     */
    public CallFilter createFilter() {
        return new CallIdFilter(getMethodId());
    }

    public void cellUpdated(int i) {
    }
}
