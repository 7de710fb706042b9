package com.zendeno.frontend.export.ui.graph;

/**
 * The view that shows a graph; actions find the graph through it.
 */
public interface GraphHost {

    /**
     * Called again each time an action runs, not stored by the action.
     */
    GraphComponent getGraph();
}
