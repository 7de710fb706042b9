/*
 * View listener that counts its latch down once per received event, ignoring the event's content;
 * a latch created with count N opens after N events.
 */
package com.zendeno.frontend;

import com.zendeno.core.protocol.events.ViewEvent;
import com.zendeno.core.session.event.ViewEventListener;

import java.util.concurrent.CountDownLatch;

class LatchReleaseListener implements ViewEventListener {
    final CountDownLatch  latch;
    final SessionManager  frontend;

    LatchReleaseListener(SessionManager frontend, CountDownLatch latch) {
        this.frontend = frontend;
        this.latch = latch;

    }

    public void onViewEvent(ViewEvent event) {
        latch.countDown();
    }
}
