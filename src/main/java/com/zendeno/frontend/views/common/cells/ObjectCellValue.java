package com.zendeno.frontend.views.common.cells;

/**
 * A table cell value filled in by a renderer for the row being painted: a number and the total it
 * is a share of.
 */
public class ObjectCellValue {
    /**
     * Both fields start at 0 and keep their values until set again.
     */
    private long value;
    private long total;

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
