/*
 * Callback for section removal, change, addition and selection, on top of node highlighting.
 */
package com.zendeno.frontend.tree.legend;

public interface TreeLegendListener extends NodeHighlighter {

    void onSectionRemoved(LegendSection section);

    void onSectionChanged(LegendSection section);

    void onSectionAdded(LegendSection section);

    void onSectionSelected(LegendSection section);
}
