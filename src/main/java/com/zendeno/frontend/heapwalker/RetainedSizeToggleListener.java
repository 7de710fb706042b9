/*
 * Passes each action event from the remove-weak checkbox to
 * HeapSnapshotOptionsDialog.updateRetainedSizesEnabled, keeping the retained sizes checkbox's
 * enabled state in step.
 */
package com.zendeno.frontend.heapwalker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  class RetainedSizeToggleListener implements ActionListener {
        final HeapSnapshotOptionsDialog dialog;

        RetainedSizeToggleListener(HeapSnapshotOptionsDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            dialog.updateRetainedSizesEnabled();
        }
    }
