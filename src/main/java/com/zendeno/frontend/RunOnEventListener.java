/*
 * View listener that ignores event content and passes its action to Dialogs.runLater on each
 * event, so the action is queued once per event.
 */
package com.zendeno.frontend;

import com.zendeno.core.protocol.events.ViewEvent;
import com.zendeno.core.session.event.ViewEventListener;

class RunOnEventListener implements ViewEventListener {
    final Runnable  action;
    final SessionManager  frontend;

    RunOnEventListener(SessionManager frontend, Runnable action) {
        this.frontend = frontend;
        this.action = action;

    }

    public void onViewEvent(ViewEvent event) {
        Dialogs.runLater(action);
    }
}
