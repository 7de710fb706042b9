/*
 * Carries one thread history response to ThreadHistoryView.showHistory, so the view can pass it to
 * SwingUtilities.invokeLater and update its list on the event thread.
 */
package com.zendeno.frontend.threaddump;

import com.zendeno.core.session.response.ThreadHistoryData;

/**
 * Shows a thread history on the event thread.
 */
class ThreadHistoryTask implements Runnable {
    final ThreadHistoryView view;
    final ThreadHistoryData data;

    ThreadHistoryTask(ThreadHistoryView view, ThreadHistoryData data) {
        this.view = view;
        this.data = data;
    }

    public void run() {
        view.showHistory(data);
    }
}
