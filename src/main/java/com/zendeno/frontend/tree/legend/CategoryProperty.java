/*
 * Heading row for one legend category: every column and the value show the display name, and the
 * owning model is kept in a field.
 */
package com.zendeno.frontend.tree.legend;

/**
 * A property used as a category row.
 */
public class CategoryProperty extends LegendProperty {

    final LegendTableModel model;

    public CategoryProperty(LegendTableModel model, String displayName) {
        super(displayName);
        this.model = model;
        setCategoryRow(true);
    }

    @Override
    public Object getValueAt(int columnIndex) {
        return getDisplayName();
    }

    @Override
    public Object getValue() {
        return getDisplayName();
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
