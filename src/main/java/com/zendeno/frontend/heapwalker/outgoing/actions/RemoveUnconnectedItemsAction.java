package com.zendeno.frontend.heapwalker.outgoing.actions;

import com.zendeno.frontend.export.ui.graph.GraphAction;
import com.zendeno.frontend.export.ui.graph.GraphHost;

/**
 * Remove the nodes that have no edges, except the selected ones.
 */
public class RemoveUnconnectedItemsAction extends GraphAction {

    public RemoveUnconnectedItemsAction(GraphHost host) {
        // This passes null as the icon file, where some graph actions pass a name.
        super(host, "Remove Unconnected Nodes", "Remove the nodes that have no edges, except the selected ones", null);
    }
}
