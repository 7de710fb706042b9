/*
 * Saves the live session to a snapshot file and opens the saved file. If disconnected or if saving
 * fails, it shows an error, hides the progress dialog and clears savingSnapshot.
 */
package com.zendeno.frontend;

import java.io.File;

import javax.swing.JOptionPane;

class SaveSessionTask implements Runnable {
    final File  file;
    final SessionManager  frontend;

    SaveSessionTask(SessionManager frontend, File file) {
        this.frontend = frontend;
        this.file = file;
    }

    public void run() {
        // Because of the short-circuit, saveSnapshot is not attempted at all when the session is
        // not connected.
        if (frontend.isConnected() && frontend.coreSession.saveSnapshot(file, frontend.settings)) {
            FrontendApplication.getInstance().openSavedSession(file);
        }
        else {
            Dialogs.showError(frontend.frontend.getFrame(), "Error during saving.", null, JOptionPane.ERROR_MESSAGE);
            frontend.progressDialog.setVisible(false);
            frontend.savingSnapshot = false;
        }
    }
}
