package com.zendeno.frontend.base.export.threads;

import com.zendeno.frontend.Dialogs;

import javax.swing.Icon;

/**
 * Icons of thread groups and threads in thread lists and their HTML export.
 */
public class ThreadTreeIcons {
    /**
     * Loaded once, when the class is first used, and shared by every renderer.
     */
    public static final Icon GROUP_ICON = Dialogs.loadIcon("thread_group_16.png");
    public static final Icon THREAD_ICON = Dialogs.loadIcon("thread_16.png");

    private ThreadTreeIcons() {
    }
}
