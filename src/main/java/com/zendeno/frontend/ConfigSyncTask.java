package com.zendeno.frontend;

import com.welneria.framework.gui.ProgressDialog;
import com.zendeno.config.types.SyncMode;
import com.zendeno.core.util.files.FileUtil;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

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

    /**
     * The one-element arrays carry the results back to the caller, which still holds the same
     * arrays.
     */
    ConfigSyncTask(SessionFrame frame, SyncMode syncMode, Exception[] errors, File configFile, boolean[] success, ProgressDialog[] dialogs) {
        this.frame = frame;
        this.syncMode = syncMode;
        this.errors = errors;
        this.configFile = configFile;
        this.success = success;
        this.dialogs = dialogs;
    }

    public void run() {
        // The sync target is a directory in COPY mode and a command line in the other modes.
        String target = frame.getSession().getSyncTarget();
        try {
            if (syncMode == SyncMode.COPY) {
                FileUtil.copy(configFile, new File(target, configFile.getName()), false);
                success[0] = true;
            } else {
                // The command is split at white space, the config file path is one argument.
                List command = Collections.list(new StringTokenizer(target));
                command.add(configFile.getPath());
                // Passing an array starts the program directly, without a shell, so quotes in the
                // target are not interpreted.
                Process process = Runtime.getRuntime().exec((String[]) command.toArray(new String[command.size()]));
                // Waits for the command to end; only exit status 0 counts as success.
                success[0] = process.waitFor() == 0;
            }
        } catch (Exception e) {
            // Any failure, including an interrupt while waiting, ends up in errors[0] and leaves
            // success[0] as it was.
            errors[0] = e;
        } finally {
            // dialogs[0] may be null when no dialog was shown.
            if (dialogs[0] != null) {
                dialogs[0].close();
            }
        }
    }
}
