/*
 * Draws the object column of the object set table as one styled string: the type name, then an
 * optional object id suffix, then optional secondary text in brackets. Values that are not heap
 * objects get the base rendering.
 */
package com.zendeno.frontend.objectset.tree;

import com.welneria.framework.gui.StyledLabelUtil;
import com.welneria.framework.gui.renderers.BaseTableCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.RecordType;

import javax.swing.JTable;

public class ObjectNodeRenderer extends BaseTableCellRenderer
{
    private ObjectSetView view;

    public ObjectNodeRenderer(ObjectSetView view)
    {
        this.view = view;
    }

    @Override
    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        if (value instanceof HeapObject)
        {
            StringBuilder text = new StringBuilder();
            HeapObject e = (HeapObject) value;
            // For a class object, the name of the class it represents is shown rather than the
            // object's own type name.
            if (e.getType() == RecordType.CONCRETE_CLASS)
                text.append(e.getSource().getClassName());
            else
                text.append(e.getTypeName());
            if (view.getViewSettings().isShowObjectIds())
            {
                // gray styled suffix
                text.append(" {");
                text.append(view.getReferenceGraph().getObjectIdText(e));
                text.append(":f:(128,128,128)}");
            }

            // A null result means no bracketed part is added.
            String secondary = view.getDisplayOptions().getSecondaryText(e);

            if (secondary != null)
            {
                text.append(" [");
                // Secondary text is escaped so its characters are not read as style markup by the
                // builder, unlike the id suffix above, which uses markup on purpose.
                text.append(StyledLabelUtil.escape(secondary));
                text.append("]");
            }
            // Styles from the previously rendered cell are cleared before the new styled text is
            // applied.
            clearStyleRanges();
            StyledLabelBuilder.setStyledText(this, text.toString());
        }
        else
            super.customizeStyledLabel(table, value, isSelected, hasFocus, row, column);
    }
}
