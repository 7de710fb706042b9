package com.zendeno.frontend;

import javax.swing.Icon;

/**
 * Icons of the actions that the status bar offers with its warnings and errors.
 */
public class FrontendIcons {
    /**
     * Shows details of a notice.
     */
    public static final Icon actionIcon = Dialogs.loadIcon("details_16.png");

    /**
     * Shows details of a problem.
     */
    public static final Icon altActionIcon = Dialogs.loadIcon("problem_details_16.png");

    /**
     * Holder of constants only, never instantiated. The icons load when the class is first used.
     */
    private FrontendIcons() {
    }
}
