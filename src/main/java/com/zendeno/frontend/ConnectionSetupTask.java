/*
 * Reconfigures a live session. It stops the timers, flushes and resets the connection, and has the
 * views reset. It then resumes the connection with a handler that applies the new load info, and
 * marks the change with a timeline bookmark.
 */
package com.zendeno.frontend;

import com.zendeno.core.heap.RecordingOptions;
import com.zendeno.core.model.Bookmark;

import java.io.IOException;

class ConnectionSetupTask implements Runnable {
    final SessionManager  frontend;

    ConnectionSetupTask(SessionManager frontend) {
        this.frontend = frontend;

    }

    public void run() {
        frontend.cancelTimers(true);
        frontend.flushSession();

        // A failed reset is reported through showStoreError, but the remaining steps still run.
        try {
            frontend.coreSession.resetConnection(false);
        }
        catch (InterruptedException e) {
            SessionManager.showStoreError(frontend, e);
        }
        catch (IOException e) {
            SessionManager.showStoreError(frontend, e);
        }

        Dialogs.runLater(new ProfilingSettingsUpdateTask(this));

        try {
            // The worker pauses 300 ms after queueing the view reset and before marking the
            // configuration as pending.
            Thread.sleep(300);
        }
        catch (InterruptedException e) {
        }

        frontend.configPending = true;
        // The handler is attached before resumeConnection, so it is already in place when the
        // resumed connection runs.
        SessionManager.addLoadInfoHandler(frontend, new LoadInfoWaitHandler(frontend), frontend.coreSession.getConnection());
        frontend.coreSession.resumeConnection();
        SessionMainPanel model = frontend.frontend.getMainPanel();
        // The bookmark is placed at the main panel's current time.
        model.addBookmark(new Bookmark(RecordingOptions.PROFILING_SETTINGS_UPDATED, model.getCurrentTime()), model);
    }
}
