package com.zendeno.frontend.ui.table.model;

/**
 * The widths the columns of a tree table start with.
 */
public class ColumnConfiguration {
    private final int treeColumnWidth;
    private final int defaultWidth;

    /**
     * The widths are kept as given, with no check on their range.
     */
    public ColumnConfiguration(int treeColumnWidth, int defaultWidth) {
        this.treeColumnWidth = treeColumnWidth;
        this.defaultWidth = defaultWidth;
    }

    public int getTreeColumnWidth() {
        return treeColumnWidth;
    }

    public int getDefaultWidth() {
        return defaultWidth;
    }
}
