/*
 * Non-editable property row that holds a value of its own. PropertyModel spans it across every
 * column, CategoryCellRenderer draws it as a header, and StatefulPropertyTable remembers its
 * expansion.
 */
package com.welneria.framework.gui.properties;

import com.jidesoft.grid.Property;

public class ExpandableProperty extends Property
{
    private Object value;

    public ExpandableProperty(String name)
    {
        super(name);
        init();
    }

    private void init()
    {
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    public Object getValue()
    {
        return value;
    }

    public boolean hasValue()
    {
        return (value != null);
    }

    public boolean isEditable()
    {
        return false;
    }

    public String toString()
    {
        return getDisplayName() + ": " + getValue();
    }
}
