// Stand-in for the commercial grid library's row interface: one row of a tree table with its
// cell values.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

public interface Row extends Node {
    boolean isCellEditable(int columnIndex);

    Object getValueAt(int columnIndex);

    void setValueAt(Object value, int columnIndex);

    Class getCellClassAt(int columnIndex);

    ConverterContext getConverterContextAt(int columnIndex);

    EditorContext getEditorContextAt(int columnIndex);

    void rowUpdated();

    void cellUpdated(int columnIndex);
}
