package com.zendeno.frontend.calltree.icon;

import com.zendeno.core.data.aggregation.AllocationSummary;
import com.zendeno.frontend.tree.legend.LegendValueSource;

import java.awt.Component;
import java.awt.Graphics;
import java.util.Collections;

import javax.swing.Icon;

/**
 * Legend icon of a kind of call tree node. Its legend key is the list of icon parts that
 * CallTreeNodeIcon.highlight reports for a node with this icon and no underlays, so selecting such
 * a node highlights the entry.
 */
public class Owner implements Icon, LegendValueSource {

    private Icon icon;

    public Owner(Icon icon) {
        this.icon = icon;
    }

    /**
     * The standard icon of a code node of the aggregation level.
     */
    public Owner(AllocationSummary level, boolean bridge, boolean unprofiled) {
        // Bridge wins over unprofiled when both are set; only when neither is set does the node
        // get the profiled icon. The level plays no part in the choice.
        this(bridge ? NodeIcons.BRIDGE_ICON : unprofiled ? NodeIcons.UNPROFILED_ICON : NodeIcons.PROFILED_ICON);
    }

    public Object getValue() {
        // A one-element list equals any list with the same single icon, so the legend finds this
        // entry from the icon parts of a matching node.
        return Collections.singletonList(icon);
    }

    public int getIconWidth() {
        return icon.getIconWidth();
    }

    public int getIconHeight() {
        return icon.getIconHeight();
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        icon.paintIcon(c, g, x, y);
    }
}
