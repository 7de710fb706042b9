/*
 * Action that asks a ThreadDumpsView to copy its selected thread by calling copyToClipboard(true).
 * Its name, icon and tooltip are fixed when it is built.
 */
package com.zendeno.frontend.views.threaddump.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.threaddump.ThreadDumpsView;

import java.awt.event.ActionEvent;

/**
 * Copies the stack trace of the selected thread as text to the clipboard.
 */
public class CopyThreadAction extends BaseAction {
    private ThreadDumpsView view;

    public CopyThreadAction(ThreadDumpsView view) {
        this.view = view;
        putValue(NAME, "Copy Thread");
        putValue(SMALL_ICON, Dialogs.loadIcon("copy_16.png"));
        putValue(SHORT_DESCRIPTION, "Copy the selected thread to the clipboard");
        // Starts disabled, so it has no effect until something enables it.
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.copyToClipboard(true);
    }
}
