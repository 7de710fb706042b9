/*
 * Text cell renderer for legend entries whose setEnabled does nothing, so enabled-state changes
 * never grey it out.
 */
package com.zendeno.frontend.tree.legend;

import javax.swing.table.DefaultTableCellRenderer;

class LegendLabelRenderer extends DefaultTableCellRenderer {

    final TreeLegendDialog dialog;

    LegendLabelRenderer(TreeLegendDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void setEnabled(boolean newValue) {}
}
