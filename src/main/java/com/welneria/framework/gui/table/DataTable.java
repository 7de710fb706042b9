package com.welneria.framework.gui.table;

import java.util.Collections;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * A table whose rows can be sorted by clicking the column headers.
 */
public class DataTable extends JTable {
    public DataTable(TableModel model) {
        super(model);
        // The sorter wraps the same model, so getActualRowAt and getSortedRowAt convert indices
        // through it.
        setRowSorter(new TableRowSorter(model));
    }

    /**
     * The columns a filter field searches; the filter field itself is given them, so nothing is
     * kept here.
     */
    public void setFilterColumns(int[] columns) {
    }

    /**
     * Fitting columns to their content by double click is not offered; column widths are set by
     * the caller.
     */
    public void setColumnAutoResizable(boolean autoResizable) {
    }

    /**
     * With false, sorting by a column replaces the previous sort instead of refining it.
     */
    public void setMultiColumnSortable(boolean multiColumnSortable) {
        // setRowSorter may have installed a sorter of another type; then this call does nothing.
        RowSorter sorter = getRowSorter();
        if (sorter instanceof TableRowSorter) {
            ((TableRowSorter) sorter).setMaxSortKeys(multiColumnSortable ? 3 : 1);
        }
    }

    /**
     * Sorts the rows ascending by the column.
     */
    public void sortColumn(int column) {
        // Replaces all earlier sort keys, so a sort over several columns drops back to this one
        // column.
        getRowSorter().setSortKeys(Collections.singletonList(new RowSorter.SortKey(column, SortOrder.ASCENDING)));
    }

    /**
     * The model row shown at a view row.
     */
    public int getActualRowAt(int viewRow) {
        // Without a row sorter, JTable returns the index unchanged.
        return convertRowIndexToModel(viewRow);
    }

    /**
     * The view row that shows a model row, or -1 if it is filtered out.
     */
    public int getSortedRowAt(int modelRow) {
        return convertRowIndexToView(modelRow);
    }
}
