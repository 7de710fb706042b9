package com.zendeno.frontend.heapwalker.refgraph;

import java.util.LinkedHashSet;

/**
 * Highlights the path between the two selected nodes of the graph.
 */
class HighlightPathTask implements Runnable {
    private final ReferenceGraph graph;
    private final LinkedHashSet selectedNodes;

    HighlightPathTask(ReferenceGraph graph, LinkedHashSet selectedNodes) {
        this.graph = graph;
        // The set is stored, not copied, so changes made before run are used; insertion order is
        // kept.
        this.selectedNodes = selectedNodes;
    }

    public void run() {
        graph.highlightPath(selectedNodes);
        graph.repaint();
    }
}
