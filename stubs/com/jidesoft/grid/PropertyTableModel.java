// Stand-in for the commercial grid library's property table model: groups the properties under
// one category row per category (in order of first appearance) and shows the rows of expanded
// categories and properties. Category rows span both columns.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class PropertyTableModel extends AbstractTableModel {
    private final List topRows = new ArrayList();
    private final List rows = new ArrayList();

    public PropertyTableModel(List properties) {
        Map categories = new LinkedHashMap();
        for (int i = 0; i < properties.size(); i++) {
            Property property = (Property) properties.get(i);
            String category = property.getCategory();
            if (category == null || category.length() == 0) {
                topRows.add(property);
                continue;
            }
            Property categoryRow = (Property) categories.get(category);
            if (categoryRow == null) {
                categoryRow = createCategory(category);
                categoryRow.setCategoryRow(true);
                categories.put(category, categoryRow);
                topRows.add(categoryRow);
            }
            categoryRow.addChild(property);
        }
        refresh();
    }

    /**
     * Creates the row shown for a category.
     */
    protected Property createCategory(String name) {
        return new CategoryRow(name);
    }

    /**
     * Rebuilds the shown rows from the expansion flags.
     */
    public void refresh() {
        rows.clear();
        addRows(topRows);
        fireTableDataChanged();
    }

    private void addRows(List list) {
        for (int i = 0; i < list.size(); i++) {
            Property property = (Property) list.get(i);
            rows.add(property);
            if (property.isExpanded() && property.hasChildren()) {
                addRows(property.getChildren());
            }
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int column) {
        return column == 0 ? "Name" : "Value";
    }

    public Property getPropertyAt(int rowIndex) {
        return rowIndex >= 0 && rowIndex < rows.size() ? (Property) rows.get(rowIndex) : null;
    }

    public int getRowIndex(Row row) {
        return rows.indexOf(row);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return getPropertyAt(rowIndex).getValueAt(columnIndex);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return getPropertyAt(rowIndex).isCellEditable(columnIndex);
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        getPropertyAt(rowIndex).setValueAt(value, columnIndex);
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    /**
     * The span of a cell, or null when it is not part of one; category rows span all columns.
     */
    public CellSpan getCellSpanAt(int rowIndex, int columnIndex) {
        Property property = getPropertyAt(rowIndex);
        if (property != null && property.isCategoryRow()) {
            return new CellSpan(rowIndex, 0, 1, getColumnCount());
        }
        return null;
    }

    static class CategoryRow extends Property {
        CategoryRow(String name) {
            super(name);
        }

        public Object getValue() {
            return null;
        }

        public void setValue(Object value) {
        }

        public Object getValueAt(int columnIndex) {
            return getDisplayName();
        }
    }
}
