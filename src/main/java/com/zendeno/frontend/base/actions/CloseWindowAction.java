package com.zendeno.frontend.base.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.context.FrontendContext;

import java.awt.event.ActionEvent;

/**
 * Closes the window of a context. Closing the last window exits the application.
 */
public class CloseWindowAction extends BaseAction {
    final FrontendContext context;

    public CloseWindowAction(FrontendContext context) {
        this.context = context;
        putValue(NAME, "Close Window");
        putValue(SHORT_DESCRIPTION, "Close this window");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The context handles the last-window case; this action does no counting of its own.
        context.closeWindow();
    }
}
