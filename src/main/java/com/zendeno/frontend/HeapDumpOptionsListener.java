/*
 * Action listener on the removal check box that makes HeapDumpOptions re-sync the retained-size
 * box's enabled state on every click.
 */
package com.zendeno.frontend;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HeapDumpOptionsListener implements ActionListener {
    final HeapDumpOptions panel;

    HeapDumpOptionsListener(HeapDumpOptions panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.updateRetainedSizeEnabled();
    }
}
