package com.zendeno.frontend.heapwalker;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.config.AppSettings;
import com.zendeno.frontend.Dialogs;

import java.awt.event.ActionEvent;

/**
 * Takes a heap snapshot of the profiled JVM with the heap dump options of the snapshot settings.
 */
class TakeSnapshotAction extends BaseAction {
    private final HeapWalkerView view;

    TakeSnapshotAction(HeapWalkerView view) {
        this.view = view;
        putValue(NAME, "Take heap snapshot");
        putValue(SHORT_DESCRIPTION, "Take a heap snapshot and show it in the heap walker");
        putValue(SMALL_ICON, Dialogs.loadIcon("heap_snapshot_16.png"));
        putValue(LARGE_ICON, Dialogs.loadIcon("heap_snapshot_24.png"));
    }

    public void actionPerformed(ActionEvent e) {
        view.setActive(true);
        view.getSessionManager().sendHeapDumpRequest(AppSettings.getInstance().getSnapshotSettings().getHeapDumpOptions());
    }
}
