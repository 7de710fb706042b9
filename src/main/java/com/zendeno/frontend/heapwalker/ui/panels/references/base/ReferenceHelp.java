package com.zendeno.frontend.heapwalker.ui.panels.references.base;

import com.zendeno.frontend.tree.legend.LegendEntry;
import com.zendeno.frontend.tree.legend.LegendSection;

/**
 * Help texts shared by the legends of the reference views.
 */
public class ReferenceHelp {

    /**
     * Adds the introduction of a legend section: what expanding a node shows.
     */
    public static void addIntro(LegendSection section, String text) {
        // withOrder(0) sets this entry's place among the section's entries, whenever the entry is
        // added.
        section.addEntry(LegendEntry.ofText("", "Expanding nodes", text).withOrder(0));
    }
}
