package com.zendeno.frontend.ui.components.columns;

/**
 * The time column that the CPU trees are sorted and measured by.
 */
public class ColumnDescriptor {
    /**
     * A column index; it is not checked against the tree's columns here.
     */
    private final int selectedColumn;

    public ColumnDescriptor(int selectedColumn) {
        this.selectedColumn = selectedColumn;
    }

    public int getSelectedColumn() {
        return selectedColumn;
    }
}
