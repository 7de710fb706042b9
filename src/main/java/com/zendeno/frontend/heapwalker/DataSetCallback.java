/*
 * Carries the answer of a data-set request to the heap walker: onViewEvent, called with the
 * answer, stores it and queues this object on the Swing event thread, where run hands it to
 * showObjectSet with the selection and screen name given at construction.
 */
package com.zendeno.frontend.heapwalker;

import com.zendeno.core.comm.response.HeapDumpResponse;
import com.zendeno.core.comm.response.Response;
import com.zendeno.core.protocol.events.ViewEvent;
import com.zendeno.core.session.event.ViewEventListener;

import javax.swing.SwingUtilities;

/**
 * Receives a new object set and shows it in the heap walker on the event thread.
 */
class DataSetCallback implements ViewEventListener, Runnable {
    private final HeapWalkerView view;
    private final ObjectSelection selection;
    private final String screenName;
    private HeapDumpResponse response;

    DataSetCallback(HeapWalkerView view, ObjectSelection selection, String screenName) {
        this.view = view;
        this.selection = selection;
        this.screenName = screenName;
    }

    public void onViewEvent(ViewEvent event) {
        Response answer = event.getResponse();
        // An answer of another type becomes a HeapDumpResponse built from its error, so
        // showObjectSet always gets that type.
        response = answer instanceof HeapDumpResponse ? (HeapDumpResponse)answer : new HeapDumpResponse(answer.getError());
        SwingUtilities.invokeLater(this);
    }

    public void run() {
        view.showObjectSet(response, selection, screenName);
    }
}
