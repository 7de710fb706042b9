package com.zendeno.frontend;

import com.zendeno.core.comm.response.HeapItemDataResponse;
import com.zendeno.core.heap.HeapItem;
import com.zendeno.core.protocol.events.ViewEvent;
import com.zendeno.core.session.event.ViewEventListener;

/**
 * Loads the data of one heap item and waits for it. The session wakes a waiting loader when it
 * stops; the result is then null.
 */
class SingleItemLoader implements ViewEventListener {
    private HeapItem result;
    /**
     * Reset on every load, so one loader can be reused for further items.
     */
    private boolean answered;
    final SessionManager frontend;

    SingleItemLoader(SessionManager frontend) {
        this.frontend = frontend;
    }

    /**
     * The request is sent while the monitor is held. An answer that comes fast blocks in
     * onViewEvent until wait releases the monitor, so it cannot be missed.
     */
    public synchronized void load(long objectId) {
        result = null;
        answered = false;
        SessionManager.requestHeapItem(frontend, objectId, this);
        // The loop guards against spurious wakeups and gives up once the session is no longer
        // connected.
        while (!answered && frontend.connected) {
            try {
                wait();
            } catch (InterruptedException e) {
                // On interruption, result stays null unless the answer has already arrived.
                return;
            }
        }
    }

    public synchronized HeapItem getResult() {
        return result;
    }

    public synchronized void onViewEvent(ViewEvent event) {
        if (event.getResponse() instanceof HeapItemDataResponse) {
            result = ((HeapItemDataResponse)event.getResponse()).getHeapItem();
        }
        // Any response ends the wait. A response that is not heap item data leaves the result
        // null.
        answered = true;
        notifyAll();
    }
}
