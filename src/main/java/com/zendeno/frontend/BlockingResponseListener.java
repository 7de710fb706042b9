/*
 * Sends one request, blocks the caller until the reply arrives and returns the reply's long value.
 */
package com.zendeno.frontend;

import com.zendeno.agent.protocol.Message;
import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.data.LongResult;
import com.zendeno.core.protocol.events.ViewEvent;
import com.zendeno.core.session.event.ViewEventListener;

class BlockingResponseListener implements ViewEventListener {
    private long  result;
    final SessionManager  frontend;

    BlockingResponseListener(SessionManager frontend) {
        this.frontend = frontend;

    }

    public long sendAndAwait(RequestType id, Message body) {
        // The caller holds this monitor from registration until wait releases it. onViewEvent must
        // take the same monitor to notify, so a fast reply cannot signal before the caller waits.
        // When not connected, nothing is sent and the current result is returned, zero for a fresh
        // listener.
        synchronized (this) {
            if (frontend.connected) {
                synchronized (frontend.callbacksById) {
                    int requestId = frontend.coreSession.send(id, body);
                    frontend.callbacksById.put(requestId, this);
                }
                try {
                    wait();
                }
                catch (InterruptedException ignored) {
                }
            }
        }
        return result;
    }

    /**
     * If the response is not a LongResult, the trace is printed and result keeps its previous
     * value; the finally block still wakes the waiting caller.
     */
    public void onViewEvent(ViewEvent event) {
        try {
            result = ((LongResult) event.getResponse()).getValue();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            synchronized (this) {
                notifyAll();
            }
        }
    }
}
