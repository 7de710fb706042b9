/*
 * Bridges an inspection's asynchronous response back to the Swing event thread. onViewEvent turns
 * the response into either an error message string or the response itself, stores it, and queues
 * this object. run then passes the stored value to the screen's showResult.
 */
package com.zendeno.frontend.views.heapwalker.screens;

import com.zendeno.core.comm.response.ErrorResponse;
import com.zendeno.core.comm.response.Response;
import com.zendeno.core.protocol.events.ViewEvent;
import com.zendeno.core.session.event.ViewEventListener;

import javax.swing.SwingUtilities;

/**
 * Receives the result of an inspection and shows it on the event thread.
 */
class InspectionCallback implements ViewEventListener, Runnable {
    private final InspectionsScreen screen;
    /**
     * Set in onViewEvent and read in run once the event thread runs the queued task.
     */
    private Object result;

    InspectionCallback(InspectionsScreen screen) {
        this.screen = screen;
    }

    public void onViewEvent(ViewEvent event) {
        Response response = event.getResponse();
        // Error responses become their message string, which showResult displays through its
        // String.valueOf fallback.
        if (response instanceof ErrorResponse) {
            result = ((ErrorResponse)response).getMessage();
        } else if (response.isError()) {
            result = response.getError().getMessage();
        } else {
            result = response;
        }
        // Queues run on the event thread, because showResult touches Swing components.
        SwingUtilities.invokeLater(this);
    }

    public void run() {
        screen.showResult(result);
    }
}
