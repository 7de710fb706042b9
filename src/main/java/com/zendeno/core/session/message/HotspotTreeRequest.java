package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;
import com.zendeno.config.filters.ClassFilter;
import com.zendeno.core.model.ThreadSelection;
import com.zendeno.core.model.view.ThreadStatus;

import java.util.List;

/**
 * Asks for the CPU hot spots of the profiled JVM.
 */
public class HotspotTreeRequest implements Message {
    private final ThreadSelection threadSelection;
    private final ThreadStatus threadStatus;
    private final ClassFilter classFilter;

    /**
     * @param expandedPaths the paths of the expanded nodes, or null to keep the last tree
     */
    public HotspotTreeRequest(boolean initial, ThreadSelection threadSelection, int column, List expandedPaths, ThreadStatus threadStatus, ClassFilter classFilter, boolean aggregated, boolean forced) {
        this.threadSelection = threadSelection;
        this.threadStatus = threadStatus;
        this.classFilter = classFilter;
    }

    /**
     * Returned as passed to the constructor; null is not replaced.
     */
    public ThreadSelection getThreadSelection() {
        return threadSelection;
    }

    public ThreadStatus getThreadStatus() {
        return threadStatus;
    }

    public ClassFilter getClassFilter() {
        return classFilter;
    }
}
