/*
 * Sends one single-heap-item request per object ID and registers itself as the callback for each
 * request ID. It then blocks in load until every request has been answered or the session
 * disconnects. Answers arrive through onViewEvent, which maps the request ID back to its object ID
 * and stores the heap item.
 */
package com.zendeno.frontend;

import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.response.HeapItemDataResponse;
import com.zendeno.core.comm.data.request.ObjectRequest;
import com.zendeno.core.protocol.events.ViewEvent;
import com.zendeno.core.session.event.ViewEventListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sends the requests for the data of several heap items at once and waits until all have been
 * answered. Items without data are left out of the result.
 */
class BatchItemLoader implements ViewEventListener {
    /**
     * Request IDs still waiting for an answer, mapped to their object IDs; load returns once it is
     * empty.
     */
    private final Map requestIds = new HashMap();
    private Map result;
    final SessionManager frontend;

    BatchItemLoader(SessionManager frontend) {
        this.frontend = frontend;
    }

    public synchronized Map load(List objectIds) {
        result = new HashMap();
        requestIds.clear();
        // The same lock that BlockingRequest relies on is held while sending and storing, so an
        // answer cannot be handled before its entry exists.
        synchronized (frontend.callbacksById) {
            for (Iterator it = objectIds.iterator(); it.hasNext(); ) {
                Long objectId = (Long)it.next();
                Integer requestId = Integer.valueOf(frontend.coreSession.send(RequestType.HEAP_DUMP_DATA_SINGLE_HEAPITEM_DATA, new ObjectRequest(objectId.longValue())));
                requestIds.put(requestId, objectId);
                frontend.callbacksById.put(requestId, this);
            }
        }
        // load holds this object's monitor, so onViewEvent waits until wait releases it. An
        // interrupt ends the wait and returns the items gathered so far.
        while (!requestIds.isEmpty() && frontend.connected) {
            try {
                wait();
            } catch (InterruptedException e) {
                break;
            }
        }
        return result;
    }

    public synchronized void onViewEvent(ViewEvent event) {
        Object objectId = requestIds.remove(Integer.valueOf(event.getResponse().getRequestId()));
        if (objectId != null && event.getResponse() instanceof HeapItemDataResponse) {
            result.put(objectId, ((HeapItemDataResponse)event.getResponse()).getHeapItem());
        }
        notifyAll();
    }
}
