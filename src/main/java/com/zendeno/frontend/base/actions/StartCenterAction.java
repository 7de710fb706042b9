/*
 * Defines the action that shows a window's start center in its general mode, passing false to
 * showStartCenter where QuickAttachAction passes true for the attach tab.
 */
package com.zendeno.frontend.base.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.context.FrontendContext;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Shows the start center of a window, from which sessions are opened, attached to a JVM, created
 * or snapshots opened.
 */
public class StartCenterAction extends BaseAction {
    /**
     * The icons are loaded once with the class and shared by every instance; being public static,
     * other classes can read the same icons.
     */
    public static final Icon startCenterIcon = Dialogs.loadIcon("startcenter_16.png");
    public static final Icon startCenterLargeIcon = Dialogs.loadIcon("startcenter_24.png");

    final FrontendContext context;

    public StartCenterAction(FrontendContext context) {
        this.context = context;
        putValue(NAME, "Start Center");
        // TOOLBAR_TEXT takes the label as two separate strings rather than one.
        putValue(TOOLBAR_TEXT, new String[] {"Start", "Center"});
        putValue(SMALL_ICON, startCenterIcon);
        putValue(LARGE_ICON, startCenterLargeIcon);
        putValue(SHORT_DESCRIPTION, "Open a session, attach to a JVM, create a new session or open a snapshot");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        context.showStartCenter(false);
    }
}
