package com.zendeno.frontend;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a session window. Closing the last window asks whether to exit the application.
 */
class FrameWindowHandler extends WindowAdapter {
    final SessionFrame frame;

    FrameWindowHandler(SessionFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        FrontendApplication application = FrontendApplication.getInstance();
        if (application.handlers.size() == 1 && application.handlers.contains(frame)) {
            application.confirmAndExit(frame.getFrameWindow(), false);
        } else {
            application.closeHandler(frame, false);
        }
    }
}
