/*
 * An action that carries its label and tooltip as action values and, when triggered, leaves all
 * the work to the context's exitApplication.
 */
package com.zendeno.frontend.base.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.context.FrontendContext;

import java.awt.event.ActionEvent;

/**
 * Asks whether to exit and closes all windows.
 */
public class ExitAction extends BaseAction {
    final FrontendContext context;

    public ExitAction(FrontendContext context) {
        this.context = context;
        putValue(NAME, "Exit");
        putValue(SHORT_DESCRIPTION, "Exit ZendeNo");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        context.exitApplication();
    }
}
