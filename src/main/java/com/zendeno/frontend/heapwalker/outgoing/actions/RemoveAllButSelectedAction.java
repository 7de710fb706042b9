/*
 * Graph action that keeps only the selected nodes; it passes a null icon, so it shows only a name
 * and a description.
 */
package com.zendeno.frontend.heapwalker.outgoing.actions;

import com.zendeno.frontend.export.ui.graph.GraphAction;
import com.zendeno.frontend.export.ui.graph.GraphHost;

/**
 * Remove all nodes except the selected ones.
 */
public class RemoveAllButSelectedAction extends GraphAction {

    public RemoveAllButSelectedAction(GraphHost host) {
        super(host, "Remove All Other Nodes", "Remove all nodes except the selected ones", null);
    }
}
