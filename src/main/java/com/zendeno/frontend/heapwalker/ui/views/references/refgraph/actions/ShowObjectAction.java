package com.zendeno.frontend.heapwalker.ui.views.references.refgraph.actions;

import com.zendeno.frontend.export.ui.graph.GraphAction;
import com.zendeno.frontend.export.ui.graph.GraphHost;

/**
 * Shows the selected object of the graph in the reference view.
 */
public class ShowObjectAction extends GraphAction {

    public ShowObjectAction(GraphHost host, String name) {
        // The same name fills both text arguments of GraphAction.
        super(host, name, name, null);
    }
}
