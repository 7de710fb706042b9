package com.zendeno.frontend.heapwalker.refgraph;

/**
 * Updates the actions on the selected nodes after the graph changed.
 */
class UpdateGraphTask implements Runnable {
    private final ReferenceGraph graph;

    UpdateGraphTask(ReferenceGraph graph) {
        this.graph = graph;
    }

    public void run() {
        // Passes false, the same argument the view's constructor uses.
        graph.selectionChanged(false);
    }
}
