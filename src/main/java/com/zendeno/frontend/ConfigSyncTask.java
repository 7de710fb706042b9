package com.zendeno.frontend;

import com.welneria.framework.gui.ProgressDialog;
import com.zendeno.config.types.SyncMode;
import com.zendeno.core.util.io.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Brings the config file to the remote machine of a session: copies it into the target directory
 * or runs the target command with the config file as its last argument. The result is returned
 * through success[0] and errors[0], and the progress dialog is closed at the end.
 */
class ConfigSyncTask implements Runnable {
    final SessionFrame frame;
    final SyncMode syncMode;
    final Exception[] errors;
    final File configFile;
    final boolean[] success;
    final ProgressDialog[] dialogs;

    ConfigSyncTask(SessionFrame frame, SyncMode syncMode, Exception[] errors, File configFile, boolean[] success, ProgressDialog[] dialogs) {
        this.frame = frame;
        this.syncMode = syncMode;
        this.errors = errors;
        this.configFile = configFile;
        this.success = success;
        this.dialogs = dialogs;
    }

    public void run() {
        String target = frame.getSession().getSyncTarget();
        try {
            if (syncMode == SyncMode.COPY) {
                copy(configFile, new File(target, configFile.getName()));
                success[0] = true;
            } else {
                Process process = Runtime.getRuntime().exec(target + " " + configFile.getPath());
                success[0] = process.waitFor() == 0;
            }
        } catch (Exception e) {
            errors[0] = e;
        } finally {
            if (dialogs[0] != null) {
                dialogs[0].close();
            }
        }
    }

    private static void copy(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                IoUtil.copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
