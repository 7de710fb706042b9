/*
 * Adapts a list of class statistics to a three-column Swing table: name, instance count and
 * shallow size. Names are resolved lazily through the heap context stored with the rows.
 */
package com.zendeno.frontend.views.heapwalker.screens;

import com.zendeno.core.heap.HeapClassStats;
import com.zendeno.core.util.collection.map.HeapContext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The class histogram of an object set: one row per class with its instance count and size.
 */
class ClassesTableModel extends AbstractTableModel {
    private static final String[] COLUMNS = {"Name", "Instance Count", "Size"};

    /**
     * Rows are held as raw HeapClassStats objects and cast on access.
     */
    private List rows = new ArrayList();
    /**
     * Used only to resolve class names in column 0, so it may be null while there are no rows.
     */
    private HeapContext classes;

    void setRows(List rows, HeapContext classes) {
        // The given list is stored itself, not copied, and the fire call tells the table and its
        // sorter to rebuild.
        this.rows = rows;
        this.classes = classes;
        fireTableDataChanged();
    }

    HeapClassStats getRow(int row) {
        return (HeapClassStats)rows.get(row);
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    public Class getColumnClass(int column) {
        // Numeric columns report Long, so the row sorter compares them as numbers and not as text.
        return column == 0 ? String.class : Long.class;
    }

    public Object getValueAt(int row, int column) {
        HeapClassStats stats = getRow(row);
        switch (column) {
            case 0:
                return stats.resolveName(classes);
            case 1:
                return Long.valueOf(stats.getInstanceCount());
            // Any column other than 0 or 1, meaning column 2, returns the shallow size.
            default:
                return Long.valueOf(stats.getShallowSize());
        }
    }
}
