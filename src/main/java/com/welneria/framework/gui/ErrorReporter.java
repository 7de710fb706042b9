/*
 * Prints the trace at once on the calling thread. It then queues a task that builds and shows an
 * error dialog on the event dispatch thread.
 */
package com.welneria.framework.gui;

import java.awt.EventQueue;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Reports unexpected errors: the stack trace goes to standard error and is shown in an error
 * dialog.
 */
public class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Throwable t) {
        t.printStackTrace();
        // invokeLater lets report be called from any thread, while the dialog is built on the
        // event thread. The owner is whatever window is active when the task runs.
        EventQueue.invokeLater(new ReportTask(t));
    }

    static class ReportTask implements Runnable {
        private final Throwable throwable;

        ReportTask(Throwable throwable) {
            this.throwable = throwable;
        }

        public void run() {
            StringWriter writer = new StringWriter();
            throwable.printStackTrace(new PrintWriter(writer));
            ErrorDialog dialog = ErrorDialog.create(BaseFrame.getActiveWindow());
            dialog.setMessage("An unexpected error has occurred: " + throwable);
            dialog.setDetails(writer.toString());
            dialog.setVisible(true);
        }
    }
}
