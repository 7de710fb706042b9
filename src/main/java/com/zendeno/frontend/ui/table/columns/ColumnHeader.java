package com.zendeno.frontend.ui.table.columns;

/**
 * The header value of a table column: its name and a tool tip that explains it.
 */
public class ColumnHeader {
    private final String name;
    private final String toolTip;

    public ColumnHeader(String name, String toolTip) {
        this.name = name;
        this.toolTip = toolTip;
    }

    public String getToolTip() {
        return toolTip;
    }

    public String toString() {
        return name;
    }
}
