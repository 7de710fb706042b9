/*
 * Hides and disposes the progress dialog, then runs each after-dialog callback in list order.
 */
package com.zendeno.frontend;

import java.util.List;

class WindowCloseTask implements Runnable {
    final SessionManager  frontend;

    WindowCloseTask(SessionManager frontend) {
        this.frontend = frontend;

    }

    public void run() {
        frontend.progressDialog.setVisible(false);
        frontend.progressDialog.dispose();

        for (Runnable closeCallback : (List<Runnable>)frontend.afterDialogActions) {
            try {
                // A failing callback's exception is printed, and the remaining callbacks still
                // run.
                closeCallback.run();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
