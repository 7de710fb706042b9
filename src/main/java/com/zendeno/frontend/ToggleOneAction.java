/*
 * Action shown with the regular action icon that calls showJvmExitedWarning with false when
 * triggered.
 */
package com.zendeno.frontend;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleOneAction extends AbstractAction {
    final SessionManager  frontend;

    ToggleOneAction(SessionManager frontend) {
        super();
        this.frontend = frontend;

        putValue(SMALL_ICON, FrontendIcons.actionIcon);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frontend.showJvmExitedWarning(false);
    }
}
