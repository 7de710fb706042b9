/*
 * Activates only the selected tab. Each JvmPanelBase among the dialog's tab components gets
 * setActive(true) if it is the selected one and setActive(false) otherwise, so only that tab's
 * refresh keeps running.
 */
package com.zendeno.frontend.startcenter;

import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PanelSelectionListener implements ChangeListener {
    final StartCenterDialog panel;

    PanelSelectionListener(StartCenterDialog aPanel) {
        this.panel = aPanel;
    }

    @Override
    public void stateChanged(ChangeEvent aE) {
        for (Component component : this.panel.tabs.getComponents()) {
            if (component instanceof JvmPanelBase) {
                JvmPanelBase panel = (JvmPanelBase) component;
                panel.setActive(component == this.panel.tabs.getSelectedComponent());
            }
        }
    }
}
