package com.zendeno.frontend;

import java.io.IOException;

/**
 * Starts the installed update checker, which asks the web site for a newer version.
 */
class UpdateCheckThread extends Thread {
    private static final String UPDATER_ID = "updater";

    final FrontendApplication application;

    UpdateCheckThread(FrontendApplication application, String name) {
        super(name);
        this.application = application;
        // Daemon, so a check that is still running never keeps the JVM from exiting.
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            // A failed launch is only printed, and the thread then ends.
            application.launchApplication(UPDATER_ID, new String[0]);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
