package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.ui.table.model.ColumnValueProvider;

/**
 * The columns of a reference view: retained size, shallow size and allocation time of the object
 * of a row. The allocation time is 0 when it was not recorded.
 */
public class ReferenceColumnValues implements ColumnValueProvider {
    private final HeapReferencesView view;

    public ReferenceColumnValues(HeapReferencesView view) {
        this.view = view;
    }

    public Object getValue(Object node, int column) {
        HeapObject object = (HeapObject)view.getRowObject(node);
        // Rows without an object leave every column empty.
        if (object == null) {
            return null;
        }
        switch (column) {
            // Sizes are Long; every other column, allocation time included, gives Integer 0.
            case 1:
                return Long.valueOf(object.getRetainedSize());
            case HeapReferencesView.SHALLOW_SIZE_COLUMN:
                return Long.valueOf(object.getSize());
            default:
                return Integer.valueOf(0);
        }
    }
}
