package com.zendeno.frontend.heapwalker;

import com.zendeno.core.protocol.events.ViewEvent;

/**
 * Hands a response of the session to the heap walker on the event thread.
 */
class ResponseTask implements Runnable {
    private final HeapWalkerView view;
    private final ViewEvent event;

    ResponseTask(HeapWalkerView view, ViewEvent event) {
        this.view = view;
        this.event = event;
    }

    /**
     * This runs on the event thread, so handleResponse may update Swing components directly.
     */
    public void run() {
        view.handleResponse(event);
    }
}
