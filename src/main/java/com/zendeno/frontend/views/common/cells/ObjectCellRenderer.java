package com.zendeno.frontend.views.common.cells;

import com.welneria.framework.gui.renderers.BaseTableCellRenderer;

/**
 * A table cell renderer whose cells are ObjectCellValues. One value object is shared by all rows,
 * so the cell value is filled in for the row right before it is painted.
 */
public abstract class ObjectCellRenderer extends BaseTableCellRenderer {
    /**
     * One value serves every row, so it must be filled in for each row before painting; otherwise
     * it keeps the last row's numbers.
     */
    private final ObjectCellValue cellValue = new ObjectCellValue();

    public ObjectCellValue getCellValue() {
        return cellValue;
    }
}
