/*
 * Description area for the legend table, laid out in a split pane; it never shows a title and
 * substitutes fixed help text whenever the description is null or empty.
 */
package com.zendeno.frontend.tree.legend;

import com.welneria.framework.gui.properties.DescriptionPropertyPane;
import com.welneria.framework.gui.properties.StatefulPropertyTable;

/**
 * Description pane for tree legend
 */
public class LegendDescriptionPane extends DescriptionPropertyPane {

    public LegendDescriptionPane(StatefulPropertyTable table) {
        super(table);
    }

    @Override
    protected boolean usesSplitPane() {
        return true;
    }

    protected void resetDescription() {
        // Passing nulls makes updateDescription show the default help text.
        updateDescription(null, null);
    }

    @Override
    protected void updateDescription(String title, String description) {
        if (description == null || description.isEmpty()) {
            description = "Select a legend entry to see extended help. " +
                    "Selecting nodes in the tree will highlight all corresponding legend entries.";
        }
        super.updateDescription(null, description);
    }
}
