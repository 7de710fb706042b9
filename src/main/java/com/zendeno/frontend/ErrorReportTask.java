/*
 * Shows an error dialog for a message, throwable and file, honouring the quiet flag. In headless
 * mode it then ends the application with exit status 1.
 */
package com.zendeno.frontend;

import java.io.File;

class ErrorReportTask implements Runnable {
    final String  message;
    final Throwable  ex;
    final File  file;
    final boolean  quiet;
    final SessionManager  frontend;

    ErrorReportTask(SessionManager frontend, String message, Throwable ex, File file, boolean quiet) {
        this.frontend = frontend;
        this.message = message;
        this.ex = ex;
        this.file = file;
        this.quiet = quiet;

    }

    public void run() {
        // The dialog call comes first, so the headless exit happens only after showErrorDialog
        // returns.
        frontend.showErrorDialog(message, ex, file, quiet);
        // a batch export cannot go on without its snapshot
        if (FrontendApplication.getInstance().isHeadless()) {
            FrontendApplication.getInstance().exit(1);
        }
    }
}
