package com.zendeno.frontend.base.export.threads;

import com.zendeno.core.heap.ThreadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractListModel;
import javax.swing.ListCellRenderer;

/**
 * List of threads grouped by thread group: each group row is followed by the threads of the
 * group. Groups and threads are sorted by name. A flat list has no group rows.
 */
public class ThreadListModel extends AbstractListModel {
    private boolean flat;
    private List rows = new ArrayList();
    private List groups = new ArrayList();

    public ThreadListModel(boolean flat) {
        this.flat = flat;
    }

    /**
     * Replaces the rows with the given ThreadInfos.
     */
    public void setThreads(List threads) {
        // A TreeMap keeps the groups in name order, which gives the sorted group rows.
        Map groupsByName = new TreeMap();
        for (Iterator it = threads.iterator(); it.hasNext();) {
            ThreadInfo thread = (ThreadInfo) it.next();
            String groupName = thread.getThreadGroupName();
            ColumnType group = (ColumnType) groupsByName.get(groupName);
            if (group == null) {
                group = new ColumnType(groupName);
                groupsByName.put(groupName, group);
            }
            group.getThreads().add(thread);
        }

        // Both lists are replaced rather than cleared, so the old groups keep their thread lists.
        groups = new ArrayList(groupsByName.values());
        rows = new ArrayList();
        for (Iterator it = groups.iterator(); it.hasNext();) {
            ColumnType group = (ColumnType) it.next();
            // Threads are sorted in place in their group list, so accept visits them in the same
            // order as the rows.
            Collections.sort(group.getThreads(), new ThreadNameComparator());
            // A flat list leaves out the group rows but still orders the threads group by group.
            if (!flat) {
                rows.add(group);
            }
            rows.addAll(group.getThreads());
        }
        // Integer.MAX_VALUE as the end index covers any old or new row count, so listeners refresh
        // every row.
        fireContentsChanged(this, 0, Integer.MAX_VALUE);
    }

    public int getSize() {
        return rows.size();
    }

    public Object getElementAt(int index) {
        return rows.get(index);
    }

    public ListCellRenderer getCellRenderer() {
        return new ThreadListRenderer();
    }

    /**
     * Visits each group and its threads in list order, then ends the last group.
     */
    public void accept(ThreadVisitor visitor) {
        for (Iterator it = groups.iterator(); it.hasNext();) {
            ColumnType group = (ColumnType) it.next();
            visitor.visit(group);
            for (Iterator threads = group.getThreads().iterator(); threads.hasNext();) {
                visitor.visit(threads.next());
            }
        }
        // Called once even when there are no groups.
        visitor.endGroup();
    }

    /**
     * Orders threads by name.
     */
    private static class ThreadNameComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            // String.valueOf turns a null name into the text "null", so such a thread sorts as
            // that word.
            return String.valueOf(((ThreadInfo) o1).getThreadName()).compareTo(String.valueOf(((ThreadInfo) o2).getThreadName()));
        }
    }
}
