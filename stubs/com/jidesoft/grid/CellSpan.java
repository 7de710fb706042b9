// Stand-in for the commercial grid library's cell span: a block of cells drawn as one (only spans
// within a row are drawn).
package com.jidesoft.grid;

public class CellSpan {
    private final int column;
    private final int columnSpan;

    /**
     * Row and rowSpan are dropped in this stub; the library's CellSpan keeps them and returns them
     * from getRow and getRowSpan.
     */
    public CellSpan(int row, int column, int rowSpan, int columnSpan) {
        this.column = column;
        this.columnSpan = columnSpan;
    }

    public int getColumn() {
        return column;
    }

    public int getColumnSpan() {
        return columnSpan;
    }
}
