/*
 * Forwards activation and deactivation of the context's frame to onActivate, which records the
 * activated frame as Dialogs.mainWindow.
 */
package com.zendeno.frontend.context;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Tells the context when its window is activated or deactivated.
 */
class ContextWindowHandler extends WindowAdapter {
    final FrontendContext context;

    ContextWindowHandler(FrontendContext context) {
        this.context = context;
    }

    @Override
    public void windowActivated(WindowEvent e) {
        context.onActivate(true);
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
        context.onActivate(false);
    }
}
