package com.zendeno.frontend;

import com.install4j.api.launcher.ApplicationLauncher;

/**
 * Allows the next launch once the launched application has ended.
 */
class LaunchCallback implements ApplicationLauncher.Callback {
    final FrontendApplication application;

    /**
     * Registered with the launcher so that the end of the launched application is reported back.
     */
    LaunchCallback(FrontendApplication application) {
        this.application = application;
    }

    public void exited(int exitValue) {
        // Same lock that guards launched in the application, so a new launch sees the reset flag.
        synchronized (application.launchLock) {
            application.launched = false;
        }
    }
}
