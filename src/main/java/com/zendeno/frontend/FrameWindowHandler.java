/*
 * Routes a window close request to the application: the last remaining context asks whether to
 * exit, and any other context is just closed.
 */
package com.zendeno.frontend;

import com.zendeno.frontend.context.FrontendContext;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a main window. Closing the last window asks whether to exit the application.
 */
public class FrameWindowHandler extends WindowAdapter {
    final FrontendContext frame;

    public FrameWindowHandler(FrontendContext frame) {
        this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        FrontendApplication application = FrontendApplication.getInstance();
        // Size alone is not enough: the one remaining handler must be this context, or this window
        // is only closed.
        if (application.handlers.size() == 1 && application.handlers.contains(frame)) {
            application.confirmAndExit(frame.getFrameWindow(), false);
        } else {
            application.closeHandler(frame, false);
        }
    }
}
