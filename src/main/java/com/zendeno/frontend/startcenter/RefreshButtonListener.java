/*
 * Action of the panel's refresh timer: it rescans without clearing rows, so the table and its
 * selection stay in place between ticks.
 */
package com.zendeno.frontend.startcenter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshButtonListener implements ActionListener {
    final JvmSelectPanel panel;

    RefreshButtonListener(JvmSelectPanel aPanel) {
        this.panel = aPanel;
    }

    @Override
    public void actionPerformed(ActionEvent aE) {
        this.panel.model.refresh();
    }
}
