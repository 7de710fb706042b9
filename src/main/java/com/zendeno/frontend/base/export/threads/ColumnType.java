package com.zendeno.frontend.base.export.threads;

import java.util.ArrayList;
import java.util.List;

/**
 * A thread group row of a thread list, with the threads of the group.
 */
public class ColumnType {
    private String name;
    /**
     * ThreadListModel fills this list and sorts it in place, so getThreads hands out the live
     * list.
     */
    private List threads = new ArrayList();

    public ColumnType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The ThreadInfos of the group.
     */
    public List getThreads() {
        return threads;
    }

    @Override
    public String toString() {
        return name;
    }
}
