package com.zendeno.frontend.calltree.node;

import com.zendeno.core.heap.CallRecord;

import java.util.AbstractList;

/**
 * A view of consecutive rows of a shared array, used as child list while the children of a node
 * lie next to each other, so that nothing is copied.
 */
public class RowList extends AbstractList {

    private CallRecord[] rows;
    private int begin;
    private int size;

    /**
     * The view covers rows[begin] to rows[begin + size - 1]; for example, begin 4 and size 3 cover
     * indexes 4, 5 and 6.
     */
    public RowList(CallRecord[] rows, int begin, int size) {
        this.rows = rows;
        this.begin = begin;
        this.size = size;
    }

    /**
     * The row that follows the last one of this view in the array, or null at the end of the
     * array. Only this row can extend the view.
     */
    public CallRecord getOnly() {
        int next = begin + size;
        // Null means the view already reaches the end of the array.
        return next < rows.length ? rows[next] : null;
    }

    /**
     * Takes the next row of the array into the view.
     */
    public void extend() {
        size++;
    }

    @Override
    public Object get(int index) {
        // The index is checked against the size of the view, not of the array, so rows outside the
        // view stay hidden.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }
        return rows[begin + index];
    }

    @Override
    public int size() {
        return size;
    }
}
