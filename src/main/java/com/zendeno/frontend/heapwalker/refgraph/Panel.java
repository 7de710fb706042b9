package com.zendeno.frontend.heapwalker.refgraph;

/**
 * Shows the node a found path leads to, once the path was added to the graph.
 */
class Panel implements Runnable {
    private final ReferenceGraph graph;

    Panel(ReferenceGraph graph) {
        this.graph = graph;
    }

    public void run() {
        // Cleared after focusing, so later runs only repaint.
        if (graph.lastTarget != null) {
            graph.focusNode(graph.lastTarget);
            graph.lastTarget = null;
        }
        graph.repaint();
    }
}
