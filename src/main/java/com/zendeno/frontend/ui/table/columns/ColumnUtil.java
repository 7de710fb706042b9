package com.zendeno.frontend.ui.table.columns;

import javax.swing.table.TableColumn;

/**
 * Helpers for table columns.
 */
public class ColumnUtil {

    /**
     * Sets the width a column starts with.
     */
    public static void setPreferredWidth(TableColumn column, int width) {
        column.setPreferredWidth(width);
        // The current width is set too, so the column shows it before the next layout.
        column.setWidth(width);
    }
}
