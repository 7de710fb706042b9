package com.zendeno.frontend.heapwalker.refgraph;

/**
 * Updates the labels of the graph after its display options changed.
 */
class LabelUpdateTask implements Runnable {
    private final ReferenceGraphView view;

    LabelUpdateTask(ReferenceGraphView view) {
        this.view = view;
    }

    public void run() {
        // Run by the show-sizes toggle that GraphNavigator creates.
        view.getGraph().refreshView();
    }
}
