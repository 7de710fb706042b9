/*
 * Tests ProgressDialog with Runnable tasks that succeed or throw, with a connect task that aborts
 * the dialog, and ProgressDialogs.runWithProgress with Callables. Each dialog test blocks in
 * setVisible until the dialog closes, then checks isFailed, isCanceled and whether the task ran.
 */
package com.welneria.framework.gui;

import java.util.concurrent.Callable;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Progress dialogs that run the connect, save and search tasks.
 */
public class ProgressDialogTest {

    static class Task implements Runnable {
        volatile boolean ran;
        private final boolean fail;

        Task(boolean fail) {
            this.fail = fail;
        }

        public void run() {
            // ran is set before the throw, so a failing task still counts as having run. Being
            // volatile, the write is visible to the test thread even if the task runs elsewhere.
            ran = true;
            if (fail) {
                throw new IllegalStateException("task failed");
            }
        }
    }

    @Test
    public void theFinishingTaskClosesTheDialog() {
        GuiTestUtil.assumeDisplay();
        Task task = new Task(false);
        ProgressDialog dialog = ProgressDialog.create(null, "Please wait", false, "Working ...", null, true, null, task);
        // This returns only after the task has ended and the dialog has closed itself.
        dialog.setVisible(true);
        assertTrue(task.ran);
        assertFalse(dialog.isCanceled());
        assertFalse(dialog.isFailed());
        dialog.dispose();
    }

    @Test
    public void aFailingTaskMarksTheDialogFailed() {
        GuiTestUtil.assumeDisplay();
        ProgressDialog dialog = new ProgressDialog(null, "Please wait", false, "Working ...", null, false, null, new Task(true));
        dialog.setVisible(true);
        assertTrue(dialog.isFailed());
        dialog.dispose();
    }

    @Test
    public void theStartTaskLeavesClosingToOthers() throws Exception {
        GuiTestUtil.assumeDisplay();
        final ProgressDialog[] dialog = new ProgressDialog[1];
        final boolean[] cancelled = new boolean[1];
        Runnable connect = new Runnable() {
            public void run() {
                // a connection that is lost before it is set up
                SwingHelper.runOnEventThread(new Runnable() {
                    public void run() {
                        dialog[0].abort();
                    }
                });
            }
        };
        dialog[0] = new ProgressDialog(null, "Connection status", false, "Connecting ...", null, true, connect, null);
        dialog[0].setCancelAction(new Runnable() {
            public void run() {
                cancelled[0] = true;
            }
        });
        dialog[0].setVisible(true);
        // abort marks the dialog failed rather than canceled and never runs the cancel action.
        assertTrue(dialog[0].isFailed());
        assertFalse(dialog[0].isCanceled());
        assertFalse(cancelled[0]);
        dialog[0].dispose();
    }

    @Test
    public void runWithProgressReturnsTheResultOrThrows() throws Exception {
        GuiTestUtil.assumeDisplay();
        // runWithProgress hands back the Callable's result unchanged.
        assertEquals("done", ProgressDialogs.runWithProgress(new Callable() {
            public Object call() {
                return "done";
            }
        }, "Please wait ...", null));
        try {
            ProgressDialogs.runWithProgress(new Callable() {
                public Object call() throws Exception {
                    // A checked exception leaves runWithProgress with the same type and message,
                    // as the catch below checks.
                    throw new java.io.IOException("no helper");
                }
            }, "Please wait ...", null);
            fail();
        } catch (java.io.IOException e) {
            assertEquals("no helper", e.getMessage());
        }
    }
}
