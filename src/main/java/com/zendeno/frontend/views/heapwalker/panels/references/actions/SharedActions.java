package com.zendeno.frontend.views.heapwalker.panels.references.actions;

import com.zendeno.frontend.Dialogs;

import javax.swing.Action;

/**
 * Settings that actions of several reference views share.
 */
public class SharedActions {

    /**
     * Gives an action the name, icon and description of "Show path to GC root".
     */
    public static void configure(Action action) {
        // Overwrites any name, description and icon the action had, so the actions of several
        // views look the same.
        action.putValue(Action.NAME, "Show Path To GC Root");
        action.putValue(Action.SHORT_DESCRIPTION, "Show the paths of the selected object to GC roots");
        action.putValue(Action.SMALL_ICON, Dialogs.loadIcon("root_16.png"));
    }
}
