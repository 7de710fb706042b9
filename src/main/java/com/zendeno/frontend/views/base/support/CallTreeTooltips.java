/*
 * Fills legend sections with entries for the total time bar, the method node icon and the
 * abbreviations in node texts. collectAbbreviations scans the text of a node and adds each
 * abbreviation it finds to a set through addAbbreviation, which subclasses can override.
 */
package com.zendeno.frontend.views.base.support;

import com.zendeno.frontend.calltree.icon.CallTreeIconBase;
import com.zendeno.frontend.calltree.icon.NodeIcons;
import com.zendeno.frontend.tree.legend.LegendEntry;
import com.zendeno.frontend.tree.legend.LegendSection;
import com.zendeno.frontend.views.base.treeview.AbstractTreeView;

import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The legend of a CPU tree: its bars, its nodes and the abbreviations in the node texts. The
 * abbreviations of a node are those its text shows.
 */
public abstract class CallTreeTooltips {

    protected static final String TOTAL_TIME_DESCRIPTION = "The total time is the time spent in the node and in all nodes below it.";

    /**
     * Each row holds the abbreviation, its title and its description; both addAbbreviationLegend
     * and collectAbbreviations read them by these indexes.
     */
    private static final String[][] ABBREVIATIONS = {{"ms", "Milliseconds", "The times are shown in milliseconds."}, {"inv.", "Invocations", "How often the method was called on this path."}};

    private final AbstractTreeView view;

    public CallTreeTooltips(AbstractTreeView view) {
        this.view = view;
    }

    public AbstractTreeView getView() {
        return view;
    }

    public void addBarLegend(LegendSection section) {
        section.addEntry(LegendEntry.ofIcon(CallTreeIconBase.NESTED_TIME, "Total time", TOTAL_TIME_DESCRIPTION));
    }

    public void addNodeLegend(LegendSection section) {
        section.addEntry(LegendEntry.ofIcon(NodeIcons.METHOD, "Method", "A method of the profiled JVM, with its class and its parameters."));
    }

    public void addAbbreviationLegend(LegendSection section) {
        for (int i = 0; i < ABBREVIATIONS.length; i++) {
            section.addEntry(LegendEntry.ofText(ABBREVIATIONS[i][0], ABBREVIATIONS[i][1], ABBREVIATIONS[i][2]));
        }
    }

    public void collectAbbreviations(DefaultMutableTreeNode node, Set tooltips) {
        // The node text comes from toString; String.valueOf turns a null node into "null" instead
        // of throwing.
        String text = String.valueOf(node);
        for (int i = 0; i < ABBREVIATIONS.length; i++) {
            // The abbreviation must have a space on both sides. For "62.5 % - 1,250 ms - 3 inv.
            // com.acme.Cache.put(int)", both " ms " and " inv. " match, but an "ms" at the start
            // of the text would not.
            if (text.indexOf(" " + ABBREVIATIONS[i][0] + " ") >= 0) {
                addAbbreviation(ABBREVIATIONS[i][0], tooltips);
            }
        }
    }

    /**
     * Adding to a Set keeps one entry per abbreviation, however many nodes show it.
     */
    protected void addAbbreviation(String abbreviation, Set tooltips) {
        tooltips.add(abbreviation);
    }
}
