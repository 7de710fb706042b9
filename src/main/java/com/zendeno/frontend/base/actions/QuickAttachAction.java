package com.zendeno.frontend.base.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.context.FrontendContext;

import java.awt.event.ActionEvent;

/**
 * Shows the start center on its tab for attaching to a locally running JVM.
 */
public class QuickAttachAction extends BaseAction {
    final FrontendContext context;

    public QuickAttachAction(FrontendContext context) {
        this.context = context;
        putValue(NAME, "Quick Attach");
        putValue(SMALL_ICON, Dialogs.loadIcon("attach_16.png"));
        putValue(SHORT_DESCRIPTION, "Attach to a locally running JVM");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Passing true opens the attach tab. StartCenterAction makes the same call with false.
        context.showStartCenter(true);
    }
}
