/*
 * Supplies the hot spots view's tooltip and legend texts on top of the shared call tree tooltips.
 * These are fixed waiting and termination messages, a flag declaring that nodes carry inherent
 * time, bar and node legend entries, and the extra "inh." abbreviation. Legend texts are HTML
 * fragments in which SwingHelper.htmlImageTag embeds node icons, so entries can refer to one
 * another by icon. The node legend depends on the view's aggregation level at the moment the
 * legend is built.
 */
package com.zendeno.frontend.hotspots;

import com.welneria.framework.gui.SwingHelper;
import com.zendeno.core.data.aggregation.AllocationSummary;
import com.zendeno.core.config.tracking.RequestTrackingMode;
import com.zendeno.frontend.calltree.icon.CallTreeIconBase;
import com.zendeno.frontend.calltree.icon.Owner;
import com.zendeno.frontend.calltree.icon.NodeIcons;
import com.zendeno.frontend.tree.legend.LegendEntry;
import com.zendeno.frontend.tree.legend.LegendSection;
import com.zendeno.frontend.views.base.support.CallTreeTooltips;

import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

public class HotSpotsTooltips extends CallTreeTooltips {

    public HotSpotsTooltips(HotSpotsView view) {
        super(view);
    }

    protected String getWaitingMessage() {
        return "Expecting call tree information";
    }


    protected String getTerminatedMessage() {
        return "Further call tree information is unavailable because the profiled JVM has terminated";
    }


    /**
     * Reports that hot spot nodes have an inherent time. The inherent time bar entry and the
     * "inh." abbreviation below document that value.
     */
    protected boolean hasInherentTime() {
        return true;
    }


    /**
     * Adds two bar entries. The nested time text ends with the shared total time description, and
     * the inherent time entry reuses the constant defined at the end of this class.
     */
    public void addBarLegend(LegendSection section) {
        section.addEntry(LegendEntry.ofIcon(CallTreeIconBase.NESTED_TIME, "Total time in nested nodes", "The time spent in the node <b>for the selected thread status</b> and <b>including nested nodes</b>. If no inherent time bar is visible, then most of the time is spent in the nested nodes.<p>" + TOTAL_TIME_DESCRIPTION));
        section.addEntry(LegendEntry.ofIcon(CallTreeIconBase.INHERENT_TIME, "Inherent time", INHERENT_TIME_DESCRIPTION));
    }


    public void addNodeLegend(LegendSection section) {

        // The three exceptional-run entries appear only at method aggregation level. At other
        // levels the section starts with the request tracking entries.
        if (getView().getAggregationLevel() == AllocationSummary.METHOD) {
            // The text points to the merged-runs node through its inline icon, so the reader can
            // match the two legend entries.
            String exceptionalMethodRun = "For methods that are configured as exceptional methods in the \"Filters\" section of the session settings dialog, the <b>slowest invocations are recorded separately</b>. The maximum number of separately recorded calls and the used thread status for measuring times can be configured in the profiling settings.<p>All other calls are contained in the node for " + SwingHelper.htmlImageTag(NodeIcons.MERGED_RUNS) + "<b>merged</b> non-exceptional method runs.";
            section.addEntry(LegendEntry.ofIcon(new Owner(NodeIcons.EXCEPTIONAL_RUN), "Exceptional method run", exceptionalMethodRun));

            String mergedRun = "For methods that are configured as exceptional methods in the \"Filters\" section of the session settings dialog, this node contains <b>all non-exceptional method runs</b> that " +
                    "are not part of the capped number of slowest " +
                    "invocations.<p>A previously separate recording can be added to the merged node later on, if it is no longer part of the capped number of slowest invocations.";
            section.addEntry(LegendEntry.ofIcon(new Owner(NodeIcons.MERGED_RUNS), "Merged non-exceptional method runs", mergedRun));

            // Names both possible outcomes, merged or separate, with their icons, because a
            // running call has not yet been assigned to either.
            String currentRun = "For methods that are configured as exceptional methods in the \"Filters\" section of the session settings dialog, this node contains a call that is currently in progress.<p>" +
                    "At this point it has <b>not been decided yet</b> whether it will be added to the " + SwingHelper.htmlImageTag(NodeIcons.MERGED_RUNS) + "<b>merged</b> node, or if it will be retained as a " + SwingHelper.htmlImageTag(NodeIcons.EXCEPTIONAL_RUN) + "<b>separate</b> exceptional run.";
            section.addEntry(LegendEntry.ofIcon(new Owner(NodeIcons.CURRENT_EXCEPTIONAL_RUN), "Current exceptional method run", currentRun));
        }

        // Unlike the neighbouring entries, the call site icon is passed to ofIcon directly instead
        // of being wrapped in an Owner.
        section.addEntry(LegendEntry.ofIcon(NodeIcons.CALL_SITE, "Call site in request tracking", "Here, request tracking has intercepted a call either <b>locally</b> from one thread to another or <b>" +
                "remotely</b> from one JVM to another. One call site " +
                "can lead to multiple execution sites.<p>" +
                "Clicking on the hyperlink will take you to the " +
                SwingHelper.htmlImageTag(NodeIcons.EXECUTION_SITE) + "execution site." +
                " For local tracking, the target thread will be selected, and you can use the back button in " +
                "the tool bar to go back to the call site. For remote tracking, the ZendeNo window with the other VM will " +
                "be activated."));

        // Describes the opposite end of the call site entry: here the link leads back to the call
        // site, and the tree is split per call site and execution site pair.
        String execSiteEntry = "Request tracking has intercepted a call " +
                "from somewhere else to this node either " +
                "<b>locally</b> from one thread to another or " +
                "<b>remotely</b> from one JVM to another. The " +
                "<b>call tree is split</b> for each distinct call site/execution " +
                "site pair, so you can analyze the invocation in isolation." +
                "<p>Clicking on the hyperlink will take you to the " +
                SwingHelper.htmlImageTag(NodeIcons.CALL_SITE) + "call site." +
                " For local tracking, the target thread will be selected, and you can use the back button in the tool bar " +
                "to go back to the execution site. For remote tracking, the ZendeNo window with the other JVM will be activated.";
        section.addEntry(LegendEntry.ofIcon(new Owner(NodeIcons.EXECUTION_SITE), "Execution site in request tracking", execSiteEntry));

        // RequestTrackingMode.THREAD_START is inserted through string concatenation, so the text
        // shows whatever its toString returns.
        section.addEntry(LegendEntry.ofIcon(new Owner(NodeIcons.THREAD_START), "Thread start node in request tracking",
                "Request tracking has intercepted the starting of a new thread. These nodes follow the <tt>Thread.run()</tt> method node and can only be " +
                        "present if \"" + RequestTrackingMode.THREAD_START + " tracking\" is enabled. The " +
                        "<b>call tree is split</b> for each thread start by way of " +
                        "thread start nodes even for the \"All threads\"" +
                        " thread selection." +
                        "<p>" +
                        "Clicking on the hyperlink will take you to the " +
                        SwingHelper.htmlImageTag(NodeIcons.CALL_SITE) + "call site." +
                        " The target thread will be selected, and you can use the back button in the tool bar " +
                        "to go back to the execution site."));

        // Covers nodes that play both request tracking roles, showing both icons inline.
        String execCallSiteEntry = "This node is both a " +
                SwingHelper.htmlImageTag(NodeIcons.CALL_SITE) + "call site as " +
                "well as an " +
                SwingHelper.htmlImageTag(NodeIcons.EXECUTION_SITE) + "execution site. " +
                "It is invoked from another thread or another JVM and then starts a request on a different thread or JVM.";
        section.addEntry(LegendEntry.ofIcon(new Owner(NodeIcons.EXECUTION_AND_CALL_SITE), "Execution site and call site in request tracking", execCallSiteEntry));

        // The base class entries are added after the hot spots entries, so they appear below them
        // in the section.
        super.addNodeLegend(section);
    }


    public void addAbbreviationLegend(LegendSection section) {
        // The base abbreviations come first and "inh." is appended after them.
        super.addAbbreviationLegend(section);
        section.addEntry(LegendEntry.ofText("inh.", "Inherent time", INHERENT_TIME_DESCRIPTION));
    }


    public void collectAbbreviations(DefaultMutableTreeNode node, Set tooltips) {
        super.collectAbbreviations(node, tooltips);
        // "inh." is registered for every node passed in, whatever the node contains, after the
        // base class has added its own abbreviations.
        addAbbreviation("inh.", tooltips);
    }


    /**
     * Shared by the inherent time bar entry and the "inh." abbreviation entry so both show the
     * same text. Being static, it is set before any instance exists.
     */
    private static final String INHERENT_TIME_DESCRIPTION =
            "The inherent time measurement is the time that is " +
                    "taken by the node " +
                    "<b>excluding the time spent in nested nodes</b>. " +
                    "As with the \"Total time\" measurement, only the time " +
                    "in the <b>selected thread status</b> is measured." +
                    "<p>For unprofiled classes, the inherent time " +
                    "includes calls into other unprofiled classes.";
}
