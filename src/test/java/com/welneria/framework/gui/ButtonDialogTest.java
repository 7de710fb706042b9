/*
 * Tests the OK and cancel flow of ButtonDialog through two subclasses that override different sets
 * of hook names. Each test schedules button clicks or a window-closing event with
 * GuiTestUtil.whenShown. It then blocks in setVisible until the dialog closes and checks the
 * counters and isCanceled.
 */
package com.welneria.framework.gui;

import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The OK/Cancel protocol of the application's dialogs.
 */
public class ButtonDialogTest {

    /**
     * Uses the hook names of one group of subclasses; OK is refused until accept is set.
     */
    static class OptionsDialog extends ButtonDialog {
        boolean accept;
        int refused;
        int shown;

        OptionsDialog() {
            super(new ApplicationFrame());
            initDialog();
        }

        protected String getDialogTitle() {
            return "Options";
        }

        protected JComponent createContentPanel() {
            return new JLabel("content");
        }

        protected void okPressed() {
            // Returning without calling super keeps the dialog open, so the first click in the
            // test only counts a refusal.
            if (!accept) {
                refused++;
                return;
            }
            // Only this call closes the dialog as accepted.
            super.okPressed();
        }

        protected void onShown() {
            shown++;
        }
    }

    /**
     * Uses the other hook names, as the start center dialogs do.
     */
    static class StartDialog extends ButtonDialog {
        boolean confirmed;

        StartDialog() {
            super(new ApplicationFrame());
            setupDialog();
        }

        protected JComponent getContentComponent() {
            return new JLabel("start");
        }

        protected void doOk() {
            confirmed = true;
            // super.doOk must run for the dialog to close. confirmed shows that the OK button
            // reached this hook.
            super.doOk();
        }
    }

    @Test
    public void okIsRefusedUntilValidAndThenCloses() throws Exception {
        GuiTestUtil.assumeDisplay();
        final OptionsDialog dialog = new OptionsDialog();
        assertEquals("Options", dialog.getTitle());
        // The clicks are scheduled before setVisible because setVisible blocks until the dialog
        // closes.
        GuiTestUtil.whenShown(OptionsDialog.class, new Runnable() {
            public void run() {
                dialog.getOkButton().doClick();
                dialog.accept = true;
                dialog.getOkButton().doClick();
            }
        });
        dialog.setVisible(true);
        // Expects one refused click, then an accepted one that closed the dialog without
        // canceling; onShown ran exactly once.
        assertEquals(1, dialog.refused);
        assertFalse(dialog.isCanceled());
        assertEquals(1, dialog.shown);
        dialog.dispose();
    }

    @Test
    public void closingTheWindowCancels() throws Exception {
        GuiTestUtil.assumeDisplay();
        final OptionsDialog dialog = new OptionsDialog();
        dialog.accept = true;
        GuiTestUtil.whenShown(OptionsDialog.class, new Runnable() {
            public void run() {
                // A WINDOW_CLOSING event, as from the title bar, must mark the dialog canceled
                // even though accept is true.
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            }
        });
        dialog.setVisible(true);
        assertTrue(dialog.isCanceled());
        dialog.dispose();
    }

    @Test
    public void theOkChainReachesTheLastHook() throws Exception {
        GuiTestUtil.assumeDisplay();
        final StartDialog dialog = new StartDialog();
        GuiTestUtil.whenShown(StartDialog.class, new Runnable() {
            public void run() {
                dialog.getOkButton().doClick();
            }
        });
        dialog.setVisible(true);
        assertTrue(dialog.confirmed);
        assertFalse(dialog.isCanceled());
        dialog.dispose();
    }
}
