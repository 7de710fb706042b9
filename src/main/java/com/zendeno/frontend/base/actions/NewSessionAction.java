/*
 * An action with its label, icon and tooltip set as action values; triggering it leaves
 * configuring and starting the session entirely to the context's newSession.
 */
package com.zendeno.frontend.base.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.context.FrontendContext;

import java.awt.event.ActionEvent;

/**
 * Configures a new session manually and starts it.
 */
public class NewSessionAction extends BaseAction {
    final FrontendContext context;

    public NewSessionAction(FrontendContext context) {
        this.context = context;
        putValue(NAME, "New Session");
        putValue(SMALL_ICON, Dialogs.loadIcon("new_session_16.png"));
        putValue(SHORT_DESCRIPTION, "Configure a new session manually");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        context.newSession();
    }
}
