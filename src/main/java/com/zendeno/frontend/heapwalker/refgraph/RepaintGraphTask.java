/*
 * Wraps graph.repaint in a Runnable, so it can go to code that runs tasks later.
 */
package com.zendeno.frontend.heapwalker.refgraph;

/**
 * Repaints the graph.
 */
class RepaintGraphTask implements Runnable {
    private final ReferenceGraph graph;

    RepaintGraphTask(ReferenceGraph graph) {
        this.graph = graph;
    }

    public void run() {
        graph.repaint();
    }
}
