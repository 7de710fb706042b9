// Stand-in for the commercial grid library's style model: a table model that gives cell styles,
// applied by the property table to each rendered cell.
package com.jidesoft.grid;

public interface StyleModel {
    CellStyle getCellStyleAt(int rowIndex, int columnIndex);

    boolean isCellStyleOn();
}
