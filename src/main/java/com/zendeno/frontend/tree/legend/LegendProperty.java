/*
 * Read-only table row for one legend entry: the name comes from the entry label, the value from
 * its description, and the category from the section name. Column 0 shows the entry icon when
 * there is one, and sorting uses the entry order before the superclass ordering.
 */
package com.zendeno.frontend.tree.legend;

import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

/**
 * Property that provides an icon and description
 */
public class LegendProperty extends Property {

    public static final EditorContext EDITOR_CONTEXT = new EditorContext("treeLegend");

    private LegendEntry entry;

    public LegendProperty(LegendEntry entry, LegendSection section) {
        super(entry.getLabel(), entry.getHelpText(), String.class, section.getName());
        this.entry = entry;
    }

    /**
     * Leaves entry null, so subclasses using this constructor must override the members that read
     * entry.
     */
    protected LegendProperty(String name) {
        super(name);
    }

    public LegendEntry getEntry() {
        return entry;
    }

    @Override
    public Object getValueAt(int columnIndex) {
        if (columnIndex == 0 && entry.getIcon() != null) {
            return entry.getIcon();
        } else {
            return super.getValueAt(columnIndex);
        }
    }

    public void setValue(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getValue() {
        return entry.getDescription();
    }

    public boolean isEditable() {
        return false;
    }

    public EditorContext getEditorContext() {
        return EDITOR_CONTEXT;
    }

    @Override
    public String getDisplayName() {
        String displayName = super.getDisplayName();
        return displayName != null ? displayName : "";
    }

    @Override
    public int compareTo(Property obj) {
        if (!isCategoryRow() && !obj.isCategoryRow()) {
            // Both rows must be LegendProperty instances here; orders 1 and 3 give -2, so order 1
            // sorts first, and equal orders fall through to the superclass.
            int c = entry.getOrder() - ((LegendProperty) obj).entry.getOrder();
            if (c != 0) {
                return c;
            }
        }
        return super.compareTo(obj);
    }
}
