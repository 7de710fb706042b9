/*
 * Tree node for one thread. It counts hits through increment, shows the thread's name looked up in
 * the session frame's main panel, and offers a filter on the thread id. The owning panel's frame
 * must be a SessionFrame, since getText casts it.
 */
package com.zendeno.frontend.calltree.node;

import com.zendeno.core.heap.ThreadInfo;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.views.cpu.calltree.Panel;
import com.zendeno.frontend.calltree.filter.CallFilter;
import com.zendeno.frontend.calltree.filter.InvocationIdFilter;

import javax.swing.Icon;

public class ThreadNode extends TimedCallNode implements CountedNode {

    public static final Icon THREAD_ICON = Dialogs.loadIcon("threads_16.png");

    private Panel owner;
    private Long threadId;
    /**
     * Starts at 0 and only grows through increment.
     */
    private int count;

    public ThreadNode(Long threadId, Long id, Panel owner) {
        super(id);
        this.owner = owner;
        this.threadId = threadId;
    }

    public Long getThreadId() {
        return threadId;
    }

    public int getCount() {
        return count;
    }

    public void increment() {
        ++count;
    }

    public String getText() {
        // A thread id with no entry in the thread info map is shown as a placeholder instead of
        // failing.
        ThreadInfo threadInfo = (ThreadInfo) ((SessionFrame) owner.getFrame()).getMainPanel().getThreadInfos().get(threadId);
        if (threadInfo == null) {
            return "<Unknown thread>";
        } else {
            return threadInfo.getThreadName();
        }
    }

    
    public Icon getIcon() {
        return THREAD_ICON;
    }

    
    public CallFilter createFilter() {
        // The Long is unboxed here, so this needs a non-null thread id.
        return new InvocationIdFilter(threadId);
    }
}
