/*
 * Action that takes a thread dump by calling takeDump(true) on the ThreadDumpsView it holds. Each
 * use makes exactly one call, and its label, icon and tooltip are set in the constructor.
 */
package com.zendeno.frontend.views.threaddump.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.threaddump.ThreadDumpsView;

import java.awt.event.ActionEvent;

/**
 * Takes a thread dump of all threads in the profiled JVM.
 */
public class TakeDumpAction extends BaseAction {
    private ThreadDumpsView view;

    public TakeDumpAction(ThreadDumpsView view) {
        this.view = view;
        putValue(NAME, "Take Thread Dump");
        putValue(SMALL_ICON, Dialogs.loadIcon("thread_dump_16.png"));
        putValue(SHORT_DESCRIPTION, "Take a thread dump of all threads");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.takeDump(true);
    }
}
