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
    private final boolean initial;
    private final ThreadSelection threadSelection;
    private final int column;
    private final List expandedPaths;
    private final ThreadStatus threadStatus;
    private final ClassFilter classFilter;
    private final boolean aggregated;
    private final boolean forced;

    /**
     * @param expandedPaths the paths of the expanded nodes, or null to keep the last tree
     */
    public HotspotTreeRequest(boolean initial, ThreadSelection threadSelection, int column, List expandedPaths, ThreadStatus threadStatus, ClassFilter classFilter, boolean aggregated, boolean forced) {
        this.initial = initial;
        this.threadSelection = threadSelection;
        this.column = column;
        this.expandedPaths = expandedPaths;
        this.threadStatus = threadStatus;
        this.classFilter = classFilter;
        this.aggregated = aggregated;
        this.forced = forced;
    }

    public boolean isInitial() {
        return initial;
    }

    public ThreadSelection getThreadSelection() {
        return threadSelection;
    }

    public int getColumn() {
        return column;
    }

    public List getExpandedPaths() {
        return expandedPaths;
    }

    public ThreadStatus getThreadStatus() {
        return threadStatus;
    }

    public ClassFilter getClassFilter() {
        return classFilter;
    }

    public boolean isAggregated() {
        return aggregated;
    }

    public boolean isForced() {
        return forced;
    }
}
