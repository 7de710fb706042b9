package com.zendeno.frontend;

import com.zendeno.agent.protocol.Message;
import com.zendeno.core.comm.RequestType;
import com.zendeno.core.protocol.events.ViewEvent;
import com.zendeno.core.comm.response.Response;
import com.zendeno.core.session.event.ViewEventListener;

/**
 * Sends a request and blocks until its response arrives. A response of another class than the
 * expected one, or no response because the session was not connected, gives null.
 */
class BlockingRequest implements ViewEventListener {
    private Response response;
    private boolean answered;
    final SessionManager frontend;

    BlockingRequest(SessionManager frontend) {
        this.frontend = frontend;
    }

    public Response request(RequestType type, Message argument, Class responseClass) {
        synchronized (this) {
            // When not connected, nothing is sent and null is returned at once.
            if (!frontend.connected) {
                return null;
            }
            // The callback is stored under the same lock that the dispatcher uses to take it, so
            // a fast response cannot be dispatched before it is stored.
            synchronized (frontend.callbacksById) {
                int requestId = frontend.coreSession.send(type, argument);
                frontend.callbacksById.put(Integer.valueOf(requestId), this);
            }
            // The loop guards against spurious wake-ups. answered is never reset, so each instance
            // serves one request.
            while (!answered) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // An interrupt gives null without waiting for the response.
                    return null;
                }
            }
        }
        // isInstance is false for null, so a null response also gives null.
        return responseClass.isInstance(response) ? response : null;
    }

    /**
     * Runs on the dispatching thread. answered is set under the monitor so that the waiting
     * request sees it.
     */
    public void onViewEvent(ViewEvent event) {
        synchronized (this) {
            response = event.getResponse();
            answered = true;
            notifyAll();
        }
    }
}
