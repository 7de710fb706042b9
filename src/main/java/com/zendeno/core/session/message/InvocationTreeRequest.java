package com.zendeno.core.session.message;

import com.zendeno.agent.protocol.Message;
import com.zendeno.core.model.ThreadSelection;
import com.zendeno.core.model.view.ThreadStatus;

/**
 * Asks the profiled JVM for an update of the CPU call tree.
 */
public class InvocationTreeRequest implements Message {
    private final ThreadSelection threadSelection;
    private final ThreadStatus threadStatus;

    /**
     * @param threadSelection the thread, or null for all threads
     */
    public InvocationTreeRequest(ThreadSelection threadSelection, ThreadStatus threadStatus) {
        this.threadSelection = threadSelection;
        this.threadStatus = threadStatus;
    }

    /**
     * Null means all threads, as given to the constructor.
     */
    public ThreadSelection getThreadSelection() {
        return threadSelection;
    }

    public ThreadStatus getThreadStatus() {
        return threadStatus;
    }
}
