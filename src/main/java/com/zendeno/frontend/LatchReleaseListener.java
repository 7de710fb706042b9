package com.zendeno.frontend;

import com.zendeno.core.comm.event.ViewEvent;
import com.zendeno.core.comm.event.ViewEventListener;

import java.util.concurrent.CountDownLatch;

/**
 * Counts down the latch once for each event, releasing a thread waiting on it.
 */
class LatchReleaseListener implements ViewEventListener {
    final CountDownLatch  latch;
    final SessionManager  frontend;

    LatchReleaseListener(SessionManager frontend, CountDownLatch latch) {
        this.frontend = frontend;
        this.latch = latch;

    }

    public void onEvent(ViewEvent event) {
        latch.countDown();
    }
}
