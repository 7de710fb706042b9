package com.zendeno.frontend.base.actions;

import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.startcenter.StartCenterDialog;

/**
 * Shows the start center on its tab for attaching to a locally running JVM.
 */
public class QuickAttachAction extends StartCenterAction {

    public QuickAttachAction(FrontendContext context) {
        super(context);
        putValue(NAME, "Quick Attach");
        putValue(SMALL_ICON, Dialogs.loadIcon("attach_16.png"));
        putValue(SHORT_DESCRIPTION, "Attach to a locally running JVM");
    }

    @Override
    protected void prepareDialog(StartCenterDialog dialog) {
        dialog.showAttachTab();
    }
}
