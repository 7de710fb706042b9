package com.zendeno.frontend.heapwalker.outgoing.actions;

import com.zendeno.frontend.export.ui.graph.GraphAction;
import com.zendeno.frontend.export.ui.graph.GraphHost;

/**
 * Find the path between the two selected objects.
 */
public class FindPathAction extends GraphAction {

    public FindPathAction(GraphHost host) {
        // This class only hands name, tooltip and icon file to GraphAction.
        super(host, "Find Path", "Find the path between the two selected objects", "find_path_16.png");
    }
}
