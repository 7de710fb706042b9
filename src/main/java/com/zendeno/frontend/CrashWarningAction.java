/*
 * Action shown with the alternate action icon that calls showJvmCrashWarning with false when
 * triggered.
 */
package com.zendeno.frontend;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CrashWarningAction extends AbstractAction {
    final SessionManager  frontend;

    CrashWarningAction(SessionManager frontend) {
        super();
        this.frontend = frontend;

        putValue(SMALL_ICON, FrontendIcons.altActionIcon);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frontend.showJvmCrashWarning(false);
    }
}
