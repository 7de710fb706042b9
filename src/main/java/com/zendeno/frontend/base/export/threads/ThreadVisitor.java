package com.zendeno.frontend.base.export.threads;

/**
 * Walks the rows of a thread list: each thread group, then its threads.
 */
public interface ThreadVisitor {

    /**
     * Called with a ColumnType for a thread group and with a ThreadInfo for a thread.
     */
    void visit(Object row);

    /**
     * Called once after the last group.
     */
    void endGroup();
}
