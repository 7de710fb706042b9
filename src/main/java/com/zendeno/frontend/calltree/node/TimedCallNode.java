package com.zendeno.frontend.calltree.node;

/**
 * A grouping row that shows the summed time of the calls below it in the time column.
 */
public abstract class TimedCallNode extends CallNode {

    private long time;

    public TimedCallNode(Long id) {
        super(id);
    }

    /**
     * Column 2 is the time, as for call rows.
     */
    @Override
    public Object getValueAt(int columnIndex) {
        // Column 2 returns the time boxed as a Long. The other columns come from CallNode, so
        // column 0 is still the node itself.
        return columnIndex == 2 ? Long.valueOf(time) : super.getValueAt(columnIndex);
    }
}
