/*
 * Passes the setup wizard's outcome back through a one-element array shared with whoever created
 * the callback.
 */
package com.zendeno.frontend;

import com.install4j.api.launcher.ApplicationLauncher;

/**
 * Records whether the setup wizard ended successfully.
 */
class SetupWizardCallback implements ApplicationLauncher.Callback {
    final boolean[] setupDone;
    final FrontendApplication application;

    SetupWizardCallback(FrontendApplication application, boolean[] setupDone) {
        this.application = application;
        this.setupDone = setupDone;
    }

    public void exited(int exitValue) {
        // Only exit status 0 counts as success; any other value stores false.
        setupDone[0] = exitValue == 0;
    }
}
