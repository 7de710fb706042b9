/*
 * Install4j launcher callback that stores, in a shared one-element array, whether the launched
 * process exited with 0.
 */
package com.zendeno.frontend.wizard;

import com.install4j.api.launcher.ApplicationLauncher;

/**
 * Records whether the download launcher exited successfully.
 */
class DownloadCallback implements ApplicationLauncher.Callback {
    final RemoteInstallPage page;
    final boolean[] successHolder;

    DownloadCallback(RemoteInstallPage page, boolean[] successHolder) {
        this.page = page;
        this.successHolder = successHolder;
    }

    @Override
    public void exited(int exitValue) {
        // Exit value 0 gives true; any other value gives false.
        successHolder[0] = exitValue == 0;
    }
}
