/*
 * Shows a centered notice on the allocations screen where call stacks would go. The constructor
 * puts a single label in the middle of a border layout. Each time the screen is shown, the label
 * text is rebuilt from the session's snapshot type. A heap-dump-only snapshot gets a notice that
 * names its type, and every other case gets a general notice. A change of object set does nothing
 * here.
 */
package com.zendeno.frontend.views.heapwalker.screens;

import com.zendeno.core.session.SnapshotType;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.views.heapwalker.frame.HeapWalkerScreen;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The allocation call stacks of the current object set. Only recorded allocations have them, so
 * heap dumps such as HPROF snapshots show a notice instead.
 */
public class AllocationsScreen extends HeapWalkerScreen {
    private final JLabel messageLabel = new JLabel("", SwingConstants.CENTER);

    public AllocationsScreen(HeapWalkerView heapWalker) {
        super(heapWalker, HeapWalkerView.SCREEN_ALLOCATIONS, "Allocations");
        setLayout(new BorderLayout());
        messageLabel.setName("allocationsMessage");
        add(messageLabel, BorderLayout.CENTER);
    }

    /**
     * No per-object-set state is kept, because screenShown rebuilds the text each time.
     */
    public void objectSetChanged() {
    }

    public void screenShown() {
        SnapshotType type = getHeapWalker().getSessionManager().getSnapshotInfo();
        // A null snapshot type falls through to the general notice instead of failing on the
        // isHeapDumpOnly call.
        if (type != null && type.isHeapDumpOnly()) {
            messageLabel.setText("<html><center>No allocations were recorded.<br>" + type + " snapshots contain no allocation call stacks.</center></html>");
        } else {
            messageLabel.setText("<html><center>The allocation call stacks of the object set are not available.</center></html>");
        }
    }
}
