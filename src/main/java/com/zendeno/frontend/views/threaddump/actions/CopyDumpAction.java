/*
 * Toolbar action that copies a thread dump to the clipboard by calling copyAll on the
 * ThreadDumpList it holds. Its name, icon and tooltip are set once in the constructor.
 */
package com.zendeno.frontend.views.threaddump.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.threaddump.ThreadDumpList;

import java.awt.event.ActionEvent;

/**
 * Copies the shown thread dump as text to the clipboard.
 */
public class CopyDumpAction extends BaseAction {
    private ThreadDumpList list;

    public CopyDumpAction(ThreadDumpList list) {
        this.list = list;
        putValue(NAME, "Copy Thread Dump");
        putValue(SMALL_ICON, Dialogs.loadIcon("copy_16.png"));
        putValue(SHORT_DESCRIPTION, "Copy the thread dump to the clipboard");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        list.copyAll();
    }
}
