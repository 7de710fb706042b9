/*
 * Reacts to the services toggle by emptying the table, which shows the searching overlay, and then
 * starting a fresh scan that includes or skips services.
 */
package com.zendeno.frontend.startcenter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadButtonListener implements ActionListener {
    final JvmSelectPanel panel;

    ReloadButtonListener(JvmSelectPanel aPanel) {
        this.panel = aPanel;
    }

    @Override
    public void actionPerformed(ActionEvent aE) {
        this.panel.model.clearRows();
        this.panel.model.refresh();
    }
}
