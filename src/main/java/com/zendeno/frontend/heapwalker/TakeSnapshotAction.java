/*
 * Lets the user pick heap dump options in a dialog and, unless the dialog reports a cancel, sends
 * a heap dump request built from the four chosen flags through the view's session manager. The
 * dialog belongs to the session frame of the view.
 */
package com.zendeno.frontend.heapwalker;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.core.session.message.heap.HeapDumpOptions;
import com.zendeno.frontend.Dialogs;

import java.awt.event.ActionEvent;

/**
 * Takes a heap snapshot of the profiled JVM with the options the user chooses.
 */
class TakeSnapshotAction extends BaseAction {
    private final HeapWalkerView view;
    private HeapSnapshotOptionsDialog dialog;

    TakeSnapshotAction(HeapWalkerView view) {
        this.view = view;
        putValue(NAME, "Take heap snapshot");
        putValue(SHORT_DESCRIPTION, "Take a heap snapshot and show it in the heap walker");
        putValue(SMALL_ICON, Dialogs.loadIcon("heap_snapshot_16.png"));
        putValue(LARGE_ICON, Dialogs.loadIcon("heap_snapshot_24.png"));
    }

    public void actionPerformed(ActionEvent e) {
        // The dialog is created on first use only, and the same instance is shown again on later
        // invocations.
        if (dialog == null) {
            dialog = new HeapSnapshotOptionsDialog(view.getSessionFrame());
        }
        dialog.setVisible(true);
        if (!dialog.isCanceled()) {
            // The four flags are passed positionally, so their order must match the parameter
            // order of the HeapDumpOptions constructor.
            view.getSessionManager().sendHeapDumpRequest(new HeapDumpOptions(dialog.isSelectRecordedSelected(), dialog.isRemoveWeakSelected(), dialog.isRecordPrimitiveSelected(), dialog.isRetainedSizesSelected()));
        }
    }
}
