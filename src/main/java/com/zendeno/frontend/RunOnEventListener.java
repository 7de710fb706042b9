package com.zendeno.frontend;

import com.zendeno.core.comm.event.ViewEvent;
import com.zendeno.core.comm.event.ViewEventListener;

/**
 * Listener that runs the given action later through Dialogs.runLater whenever an event arrives.
 */
class RunOnEventListener implements ViewEventListener {
    final Runnable  action;
    final SessionManager  frontend;

    RunOnEventListener(SessionManager frontend, Runnable action) {
        this.frontend = frontend;
        this.action = action;

    }

    public void onEvent(ViewEvent event) {
        Dialogs.runLater(action);
    }
}
