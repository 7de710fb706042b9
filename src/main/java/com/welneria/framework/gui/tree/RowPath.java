package com.welneria.framework.gui.tree;

import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;

import java.util.LinkedList;
import java.util.List;

/**
 * The rows from the top of a tree table down to a row.
 */
public class RowPath {
    private final List<ExpandableRow> rows;

    private RowPath(List<ExpandableRow> rows) {
        this.rows = rows;
    }

    /**
     * The path of the row: its expandable ancestors, outermost first, then the row itself if it
     * is expandable.
     */
    public static RowPath of(Row row) {
        LinkedList<ExpandableRow> rows = new LinkedList<ExpandableRow>();
        Object current = row;
        // Climbs until getParent yields something that is not a Row, such as null at the top.
        while (current instanceof Row) {
            // Rows that are not expandable are skipped, so the path of a leaf ends at its parent.
            if (current instanceof ExpandableRow) {
                // addFirst puts ancestors first: for A > B > leaf, the rows are [A, B].
                rows.addFirst((ExpandableRow) current);
            }
            Expandable parent = ((Row) current).getParent();
            current = parent;
        }
        return new RowPath(rows);
    }

    public List<ExpandableRow> getRows() {
        return rows;
    }
}
