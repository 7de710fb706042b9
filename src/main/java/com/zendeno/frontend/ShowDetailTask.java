package com.zendeno.frontend;

import com.zendeno.core.data.ViewDetail;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Shows a detail of a view result over the component it belongs to.
 */
class ShowDetailTask implements Runnable {
    final ViewDetail detail;
    final JComponent component;
    final SessionFrame frame;

    ShowDetailTask(SessionFrame frame, JComponent component, ViewDetail detail) {
        this.frame = frame;
        this.component = component;
        this.detail = detail;
    }

    @Override
    public void run() {
        // String.valueOf shows "null" for a null detail instead of throwing.
        Dialogs.showLongMessage(component, "Details", String.valueOf(detail), JOptionPane.INFORMATION_MESSAGE);
    }
}
