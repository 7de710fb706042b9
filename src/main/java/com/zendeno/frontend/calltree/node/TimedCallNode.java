package com.zendeno.frontend.calltree.node;

import com.jidesoft.grid.Row;

import java.util.Iterator;

/**
 * A grouping row that shows the summed time of the calls below it in the time column.
 */
public abstract class TimedCallNode extends CallNode {

    public TimedCallNode(Long id) {
        super(id);
    }

    /**
     * Column 2 is the time, as for call rows: the summed time of the rows below.
     */
    @Override
    public Object getValueAt(int columnIndex) {
        if (columnIndex != 2) {
            return super.getValueAt(columnIndex);
        }
        long time = 0;
        for (Iterator it = getChildren().iterator(); it.hasNext();) {
            Object value = ((Row) it.next()).getValueAt(2);
            if (value instanceof Long) {
                time += ((Long) value).longValue();
            }
        }
        return Long.valueOf(time);
    }
}
