/*
 * Hands every change event to StartCenterDialog.activateSelectedTab, so the dialog decides which
 * tab to activate.
 */
package com.zendeno.frontend.startcenter;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RefreshOnChangeListener implements ChangeListener {
    final StartCenterDialog panel;

    RefreshOnChangeListener(StartCenterDialog aPanel) {
        this.panel = aPanel;
    }

    @Override
    public void stateChanged(ChangeEvent aE) {
        this.panel.activateSelectedTab();
    }
}
