/*
 * Renders a HeapObjectNode as styled text with the object icon: the display name, an optional grey
 * size when details are shown, and an optional annotation in brackets.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.welneria.framework.gui.StyledLabelUtil;
import com.jidesoft.swing.StyledLabelBuilder;
import com.jidesoft.tree.StyledTreeCellRenderer;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.heapwalker.HeapWalkerView;

import javax.swing.Icon;
import javax.swing.JTree;

public class ObjectTreeCellRenderer extends StyledTreeCellRenderer
{
    private static final Icon objectIcon = Dialogs.loadIcon("object_16.png");

    private HeapWalkerView context;
    private DisplayOptions options;

    public ObjectTreeCellRenderer(HeapWalkerView context, DisplayOptions options)
    {
        this.context = context;
        this.options = options;
    }

    protected void customizeStyledLabel(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focus)
    {
        // This renderer is reused across rows, so style ranges from the previous cell would
        // otherwise carry over.
        clearStyleRanges();
        
        HeapObjectNode node = (HeapObjectNode)value;
        HeapObject object = node.getObject();

        StringBuilder builder = new StringBuilder();
        builder.append("  ");
        
        // Names and annotations are escaped so characters in them are not read as style markup.
        // Example: display name Foo, size text 24 and annotation x give "  Foo
        // {24:f:(128,128,128)} [x]", with the size drawn in grey.
        builder.append(StyledLabelUtil.escape(context.getDisplayName(object)));
        if (options.showsDetails()) {
            builder.append(" {");
            builder.append(context.getSizeText(object));
            builder.append(":f:(128,128,128)}");
        }
        
        String t = context.getAnnotation(object);
        if (t != null) {
            builder.append(" [");
            builder.append(StyledLabelUtil.escape(t));
            builder.append("]");
        }

        StyledLabelBuilder.setStyledText(this, builder.toString());
        setIcon(objectIcon);
    }
}
