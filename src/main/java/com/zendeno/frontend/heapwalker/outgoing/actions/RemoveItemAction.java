/*
 * Graph action for removing the selected nodes; it only supplies a label, a tooltip and an icon to
 * its GraphAction base.
 */
package com.zendeno.frontend.heapwalker.outgoing.actions;

import com.zendeno.frontend.export.ui.graph.GraphAction;
import com.zendeno.frontend.export.ui.graph.GraphHost;

/**
 * Remove the selected nodes from the graph.
 */
public class RemoveItemAction extends GraphAction {

    public RemoveItemAction(GraphHost host) {
        super(host, "Remove Selected Nodes", "Remove the selected nodes from the graph", "remove_16.png");
    }
}
