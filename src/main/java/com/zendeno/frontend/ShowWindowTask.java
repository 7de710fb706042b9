/*
 * Shows the session manager's progress dialog again; LoadInfoHandler queues it after the load info
 * was accepted.
 */
package com.zendeno.frontend;

class ShowWindowTask implements Runnable {
    final LoadInfoHandler  handler;

    ShowWindowTask(LoadInfoHandler handler) {
        this.handler = handler;

    }

    public void run() {
        handler.frontend.progressDialog.setVisible(true);
    }
}
