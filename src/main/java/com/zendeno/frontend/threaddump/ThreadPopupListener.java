package com.zendeno.frontend.threaddump;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the context menu of the thread history on the thread under the mouse.
 */
class ThreadPopupListener extends MouseAdapter {
    final ThreadHistoryView view;

    ThreadPopupListener(ThreadHistoryView view) {
        this.view = view;
    }

    /**
     * The popup trigger comes on press on some platforms and on release on others, so both are
     * checked.
     */
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            view.showPopup(e.getX(), e.getY());
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            view.showPopup(e.getX(), e.getY());
        }
    }
}
