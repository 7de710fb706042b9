package com.zendeno.frontend.views.base.tree;

import com.zendeno.core.model.ThreadSelection;
import com.zendeno.core.model.view.ThreadStatus;

/**
 * What the CPU trees are built for: the selected thread (null for all threads) and the thread
 * status whose time is shown.
 */
public class TreeOptions {
    private final ThreadSelection threadSelection;
    private final ThreadStatus threadStatus;

    /**
     * Both may be null; getBuildOptions in TreeViewState passes null for both.
     */
    public TreeOptions(ThreadSelection threadSelection, ThreadStatus threadStatus) {
        this.threadSelection = threadSelection;
        this.threadStatus = threadStatus;
    }

    public ThreadSelection getThreadSelection() {
        return threadSelection;
    }

    public ThreadStatus getThreadStatus() {
        return threadStatus;
    }
}
