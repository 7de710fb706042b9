// Stand-in for the commercial grid library's property: one row of a property table with a name
// (column 0) and a value (column 1), a description, a value type and a category. Category rows
// hold the properties of their category as children.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import java.util.ArrayList;
import java.util.List;

public abstract class Property implements ExpandableRow, Comparable<Property> {
    private String name;
    private String description;
    private Class type;
    private String category;
    private boolean categoryRow;
    private boolean expanded;
    private Expandable parent;
    private final List children = new ArrayList();

    public Property(String name) {
        this(name, null, null, null);
    }

    public Property(String name, String description, Class type, String category) {
        this.name = name;
        this.description = description;
        this.type = type;
        this.category = category;
    }

    public abstract Object getValue();

    public abstract void setValue(Object value);

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Class getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public boolean isEditable() {
        return true;
    }

    /**
     * This stub always gives null and has no setter, unlike the library's Property, which returns
     * the context set with setEditorContext. Here only a subclass that overrides this method can
     * pick a renderer from CellRendererManager.
     */
    public EditorContext getEditorContext() {
        return null;
    }

    public boolean isCategoryRow() {
        return categoryRow;
    }

    public void setCategoryRow(boolean categoryRow) {
        this.categoryRow = categoryRow;
    }

    /** Column 0 shows the display name, column 1 the value. */
    public Object getValueAt(int columnIndex) {
        return columnIndex == 0 ? getDisplayName() : getValue();
    }

    public void setValueAt(Object value, int columnIndex) {
        if (columnIndex == 1) {
            setValue(value);
        }
    }

    public boolean isCellEditable(int columnIndex) {
        return columnIndex == 1 && !categoryRow && isEditable();
    }

    public Class getCellClassAt(int columnIndex) {
        return columnIndex == 0 ? String.class : type;
    }

    /**
     * This stub always gives null, unlike the library's Property, which gives its converter
     * context for the value column.
     */
    public ConverterContext getConverterContextAt(int columnIndex) {
        return null;
    }

    public EditorContext getEditorContextAt(int columnIndex) {
        return columnIndex == 1 ? getEditorContext() : null;
    }

    public void rowUpdated() {
    }

    public void cellUpdated(int columnIndex) {
    }

    /** Properties sort by display name. */
    public int compareTo(Property other) {
        String a = getDisplayName() != null ? getDisplayName() : "";
        String b = other.getDisplayName() != null ? other.getDisplayName() : "";
        return a.compareTo(b);
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public List getChildren() {
        return children;
    }

    public void addChild(Property child) {
        children.add(child);
        child.setParent(this);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Sets the flag only; a table shows the change when its rows are next rebuilt.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getChildIndex(Row child) {
        return children.indexOf(child);
    }

    public int getChildrenCount() {
        return children.size();
    }

    public Object getChildAt(int index) {
        return children.get(index);
    }

    public int getLevel() {
        return parent != null ? parent.getLevel() + 1 : 0;
    }

    public Expandable getParent() {
        return parent;
    }

    public void setParent(Expandable parent) {
        this.parent = parent;
    }

    public Node getNextSibling() {
        if (parent == null) {
            return null;
        }
        int index = parent.getChildIndex(this) + 1;
        return index < parent.getChildrenCount() ? (Node) parent.getChildAt(index) : null;
    }

    public Node getPreviousSibling() {
        if (parent == null) {
            return null;
        }
        int index = parent.getChildIndex(this) - 1;
        return index >= 0 ? (Node) parent.getChildAt(index) : null;
    }

    public String toString() {
        return getDisplayName();
    }
}
