/*
 * Renders integer counts right-aligned in a table column as JIDE styled text, with the view
 * context formatting the number. A zero count shows as a grey "n/a" and a null cell stays blank.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.welneria.framework.gui.renderers.BaseTableCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;
import com.zendeno.frontend.heapwalker.ui.context.ViewContext;

import javax.swing.JTable;
import javax.swing.SwingConstants;

public class CountCellRenderer extends BaseTableCellRenderer
{
    private ViewContext context;

    public CountCellRenderer(ViewContext context)
    {
        this.context = context;
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    protected void customizeStyledLabel(JTable table, Object value, boolean selected, boolean focus, int row, int column)
    {
        // A non-null value must be an Integer; any other type throws a ClassCastException here.
        StyledLabelBuilder.setStyledText(this, value != null ? formatCount(((Integer)value).intValue()) : "");
    }

    private String formatCount(int count)
    {
        if (count == 0)
            return "{n/a:f:(128,128,128)}";
        
        StringBuilder b = new StringBuilder();
        context.appendCount(count, b);
        return b.toString();
    }
}
