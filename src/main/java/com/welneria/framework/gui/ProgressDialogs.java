package com.welneria.framework.gui;

import java.awt.Window;
import java.util.concurrent.Callable;

/**
 * Runs work under a progress dialog.
 */
public class ProgressDialogs {

    private ProgressDialogs() {
    }

    /**
     * Calls the callable on a background thread while a modal progress dialog with the message is
     * shown, and returns its result; an exception of the callable is thrown here.
     */
    public static Object runWithProgress(Callable callable, String message, Window owner) throws Exception {
        SwingHelper.CallTask runner = new SwingHelper.CallTask(callable);
        ProgressDialog dialog = new ProgressDialog(owner, "Please wait", false, message, null, false, null, runner);
        // setVisible blocks while the modal dialog is open, so the runner's result and exception
        // are read only after the callable has finished.
        dialog.setVisible(true);
        dialog.dispose();
        if (runner.exception != null) {
            throw runner.exception;
        }
        return runner.result;
    }
}
