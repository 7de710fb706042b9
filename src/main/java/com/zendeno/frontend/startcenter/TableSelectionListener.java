/*
 * Each table selection change re-evaluates whether Open is possible, and fireOpenChange(false)
 * fires openEnabled only when that answer flips.
 */
package com.zendeno.frontend.startcenter;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {
    final JvmSelectPanel panel;

    TableSelectionListener(JvmSelectPanel aPanel) {
        this.panel = aPanel;
    }

    @Override
    public void valueChanged(ListSelectionEvent aE) {
        this.panel.fireOpenChange(false);
    }
}
