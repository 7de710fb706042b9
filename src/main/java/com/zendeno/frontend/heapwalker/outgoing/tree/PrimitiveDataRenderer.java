/*
 * Renders a PrimitiveDataNode as "name = value" with the field name in bold. When the field comes
 * from a class other than the owner's, it can also show the declaring class in grey.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.welneria.framework.gui.EmptyIcon;
import com.jidesoft.tree.StyledTreeCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.heapwalker.HeapWalkerView;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JTree;

public class PrimitiveDataRenderer extends StyledTreeCellRenderer
{
    /**
     * Zero wide and 16 high, so rows keep the icon height but no space is reserved for an icon.
     */
    private static final Icon blankIcon = new EmptyIcon(0, 16);

    private static final Color declaredByColor = new Color(128, 128, 128);

    private HeapWalkerView context;

    public PrimitiveDataRenderer(HeapWalkerView context)
    {
        this.context = context;

        setOpenIcon(blankIcon);
        setClosedIcon(blankIcon);
        setLeafIcon(blankIcon);
    }

    protected void customizeStyledLabel(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focus)
    {
        clearStyleRanges();
        PrimitiveDataNode node = (PrimitiveDataNode)value;

        FieldInfo field = node.getField();

        StyledLabelBuilder builder = new StyledLabelBuilder();
        // Style 1 is Font.BOLD.
        builder.add(field.getName(), 1);
        
        // Shown only when the session's class-name setting is on and the owner's class is not the
        // same instance as the field's defining class.
        if (showDeclaringClass() && (node.getOwner().getSource() != field.getDefiningClass()))
            builder.add(" (declared by " + field.getDefiningClass().getName() + ")", declaredByColor);

        builder.add(" = ");
        
        Object vl = node.getValue();
        // A null value is shown as [unrecorded], not as null.
        if (vl != null)
            builder.add(vl.toString());
        else
            builder.add("[unrecorded]");
        
        builder.configure(this);
    }

    private boolean showDeclaringClass()
    {
        SessionFrame frame = (SessionFrame)context.getSessionFrame();
        return frame.getSession().getHeapWalkerSettings().isShowingClassNames();
    }
}
