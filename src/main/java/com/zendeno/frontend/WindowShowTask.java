package com.zendeno.frontend;

import com.zendeno.frontend.context.FrontendContext;

import java.awt.event.ActionEvent;

/**
 * Shows the window of a context and, for a window without a session to open, the start center.
 */
class WindowShowTask implements Runnable {
    final boolean showStartCenter;
    final FrontendContext context;
    final FrontendApplication application;

    WindowShowTask(FrontendApplication application, boolean showStartCenter, FrontendContext context) {
        this.application = application;
        this.showStartCenter = showStartCenter;
        this.context = context;
    }

    @Override
    public void run() {
        // Shown before toFront, because toFront does nothing for a window that is not visible.
        context.setWindowVisible(true);
        context.toFront();
        if (showStartCenter) {
            // The start center opens only after the window is visible and in front, with the frame
            // as the event source.
            context.getStartCenterAction().actionPerformed(new ActionEvent(context.getFrame(), ActionEvent.ACTION_PERFORMED, null));
        }
    }
}
