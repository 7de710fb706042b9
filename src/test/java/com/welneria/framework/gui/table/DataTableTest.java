/*
 * Wraps a three-row model in a QuickTableFilterField that filters columns 0 and 1, and shows its
 * display model in a DataTable sorted by ID. Sorting in ascending order gives view rows 100, 200,
 * 300, which are model rows 1, 2, 0. getActualRowAt maps a view row to its model row, and
 * getSortedRowAt maps a model row to its view row.
 */
package com.welneria.framework.gui.table;

import com.jidesoft.grid.QuickTableFilterField;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The sorted, filtered JVM table of the attach dialog: view rows map back to model rows.
 */
public class DataTableTest {

    @Test
    public void sortedAndFilteredRowsMapToTheModel() {
        DefaultTableModel model = new DefaultTableModel(new Object[][] {
            {"300", "org.apache.catalina.Bootstrap"},
            {"100", "com.example.Main"},
            {"200", "org.gradle.Daemon"},
        }, new Object[] {"ID", "Name"});
        QuickTableFilterField filterField = new QuickTableFilterField(model, new int[] {0, 1});
        DataTable table = new DataTable(filterField.getDisplayTableModel());
        table.setMultiColumnSortable(false);
        table.sortColumn(0);
        filterField.setTable(table);

        assertEquals(1, table.getActualRowAt(0));
        assertEquals(0, table.getSortedRowAt(1));
        assertEquals(2, table.getSortedRowAt(0));

        // The filter ignores case: "ORG." keeps the org.apache row (model 0) and the org.gradle
        // row (model 2), still sorted as 200 then 300.
        filterField.getTextField().setText("ORG.");
        assertEquals(2, table.getRowCount());
        assertEquals(2, table.getActualRowAt(0));
        assertEquals(0, table.getActualRowAt(1));
        // Model row 1 is filtered out, so it has no view row and maps to -1.
        assertEquals(-1, table.getSortedRowAt(1));

        filterField.getTextField().setText("");
        assertEquals(3, table.getRowCount());
    }
}
