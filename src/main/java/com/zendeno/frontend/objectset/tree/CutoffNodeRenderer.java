/*
 * Renders a cutoff row of the object set tree: it shows the string node's text as styled label
 * text and always sets the cutoff icon, whatever the selection or expansion state.
 */
package com.zendeno.frontend.objectset.tree;

import com.welneria.framework.gui.StyledLabelUtil;
import com.jidesoft.tree.StyledTreeCellRenderer;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.heapwalker.outgoing.tree.StringNode;

import javax.swing.Icon;
import javax.swing.JTree;

public class CutoffNodeRenderer extends StyledTreeCellRenderer
{
    public static final Icon CUTOFF_ICON = Dialogs.loadIcon("cutoff_16.png");

    @Override
    protected void customizeStyledLabel(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // The renderer is reused for each row, so style ranges left from the previous row are
        // dropped first; the cast below expects only string nodes here.
        clearStyleRanges();
        StringNode sn = (StringNode) value;
        StyledLabelUtil.applyNodeText(this, (String) sn.getUserObject(), sn);
        setIcon(CUTOFF_ICON);
    }
}
