package com.zendeno.frontend.ui.table.columns;

/**
 * The header value of a table column: its name and a tool tip that explains it.
 */
public class ColumnHeader {
    private final String name;

    public ColumnHeader(String name, String toolTip) {
        this.name = name;
    }

    /**
     * The table shows this as the header text, so only the name appears.
     */
    public String toString() {
        return name;
    }
}
