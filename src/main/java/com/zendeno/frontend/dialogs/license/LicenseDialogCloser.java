package com.zendeno.frontend.dialogs.license;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Marks the license dialog as closed when its window has gone.
 */
class LicenseDialogCloser extends WindowAdapter {
    final LicenseDialog licenseDialog;

    LicenseDialogCloser(LicenseDialog licenseDialog) {
        this.licenseDialog = licenseDialog;
    }

    /**
     * windowClosed fires only after the window has been disposed, not when the user merely asks to
     * close it.
     */
    @Override
    public void windowClosed(WindowEvent e) {
        licenseDialog.setClosed();
    }
}
