/*
 * Property table model that screens values before storing them and draws ExpandableProperty rows
 * as one cell across all columns. setValueAt drops writes that would change nothing or put null
 * into a primitive, and converts Calendar values for Date properties.
 */
package com.welneria.framework.gui.properties;

import com.jidesoft.grid.CellSpan;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
public class PropertyModel extends PropertyTableModel
{
    public PropertyModel(List properties)
    {
        super(properties);
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        Property p = getPropertyAt(rowIndex);
        Class type = p.getType();
        if (type != null)
        {
            if (type.isArray() && !type.getComponentType().isPrimitive())
            {
                // arrays of objects
                Object[] newArray = (Object[]) aValue;
                Object[] oldArray = (Object[]) p.getValue();
                // The comparison is element by element: a new {"a","b"} against an old {"a","b"}
                // returns here without calling the base setter.
                if (Arrays.equals(newArray, oldArray))
                    return;
            }
            
            if (type == Date.class && aValue instanceof Calendar)
                aValue = ((Calendar) aValue).getTime();
            // A plain Object[] cannot be stored as a String[], so it is replaced by null.
            if (type == String[].class && aValue != null && aValue.getClass() == Object[].class)
            {
                aValue = null;
            }

            if (type.isPrimitive() && aValue == null)
            {
                // we shouldn't set a primitive value to a null one
                return;
            }
        }

        super.setValueAt(aValue, rowIndex, columnIndex);
    }

    public CellSpan getCellSpanAt(int rowIndex, int columnIndex)
    {
        Property p = getPropertyAt(rowIndex);
        if (p != null && p instanceof ExpandableProperty)
            return new CellSpan(rowIndex, 0, 1, getColumnCount());
        else
            return super.getCellSpanAt(rowIndex, columnIndex);
    }
}
