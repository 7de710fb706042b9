/*
 * Reacts to the end of a connection. It aborts a visible progress dialog. Otherwise, for a
 * connected session, it stops session actions and timers, marks the main panel disconnected and
 * prints a notice. It also flushes the console.
 */
package com.zendeno.frontend;

import com.zendeno.core.session.ProfilingSession;
import com.zendeno.core.session.event.SessionEventType;
import com.zendeno.frontend.console.ConsoleOutput;

class DisconnectHandler implements Runnable {
    final SessionEventType  status;
    final SessionManager  frontend;
    /**
     * The session whose status change this is
     */
    private final ProfilingSession session;

    DisconnectHandler(SessionManager frontend, SessionEventType status) {
        this.frontend = frontend;
        this.status = status;
        // Captures the session current at construction, so run can tell whether coreSession has
        // been replaced since.
        this.session = frontend.coreSession;

    }

    public void run() {
        // a session started since in the same window is not touched by the end of the one it replaced
        if (frontend.coreSession != session) {
            return;
        }
        ConsoleOutput consoleWindow = frontend.frontend.getRemoteConnection();

        // A visible progress dialog takes precedence: it is aborted, and the connected teardown
        // branch is skipped.
        if (frontend.progressDialog != null && frontend.progressDialog.isVisible()) {
            frontend.progressDialog.abort();
        }
        else if (frontend.connected) {

            frontend.stopSessionActions();
            frontend.cancelTimers(false);
            frontend.frontend.getMainPanel().onDisconnected();
            if (consoleWindow != null) {
                consoleWindow.print("\nZendeNo> Disconnected.\n");
            }

            // handleDeadJvm runs only for CONNECTION_LOST while no stop is in progress; a
            // disconnect during stopSession takes the plain path.
            if (status == SessionEventType.CONNECTION_LOST && !frontend.stopping) {
                frontend.handleDeadJvm();
            }
        }
        // The flush runs after either branch, and also when neither applies.
        if (consoleWindow != null) {
            consoleWindow.flush();
        }
    }
}
