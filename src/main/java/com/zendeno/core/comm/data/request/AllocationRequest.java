package com.zendeno.core.comm.data.request;

import com.zendeno.agent.protocol.Message;
import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.data.aggregation.AllocationSummary;
import com.zendeno.core.model.view.ViewMode;
import com.zendeno.core.util.collection.IntIterator;

/**
 * Asks the profiled JVM for the allocation call tree, of all recorded allocations or, for a
 * heap dump set, of the objects of that set. Before such a request is passed on, the heap dump
 * resolves the set into the addresses of its objects.
 */
public class AllocationRequest implements Message {
    /**
     * -1 for all recorded allocations, otherwise the id of a heap dump set.
     */
    private final int setId;
    /**
     * Null until resolve has run.
     */
    private long[] addresses;

    /**
     * The allocation tree of all recorded allocations.
     */
    public AllocationRequest(boolean initial, AllocationSummary summary, ViewMode viewMode, Object threadFilter, Object stateFilter, boolean forced, Object filterSettings, int offset, Object expansionState) {
        // The set id -1 marks this as a request for all recorded allocations.
        this(-1, initial, summary, viewMode, threadFilter, stateFilter, forced, filterSettings, offset, expansionState);
    }

    private AllocationRequest(int setId, boolean initial, AllocationSummary summary, ViewMode viewMode, Object threadFilter, Object stateFilter, boolean forced, Object filterSettings, int offset, Object expansionState) {
        this.setId = setId;
    }

    /**
     * The allocations of the objects of a heap dump set.
     */
    protected AllocationRequest(int setId, int offset) {
        this(setId, false, null, null, null, null, false, null, offset, null);
    }

    /**
     * The heap dump set whose allocations are asked for, -1 for all recorded allocations.
     */
    public int getSetId() {
        return setId;
    }

    /**
     * Records the addresses of the objects of the set, by which the profiled JVM knows them.
     */
    public void resolve(ObjectGroup set, HeapAnalysisBase analysis) {
        // The array is sized by getSize. The loop also stops at that size, so extra ids from the
        // iterator cannot overflow it.
        long[] result = new long[set.getSize()];
        int count = 0;
        IntIterator ids = set.getIterator();
        while (ids.hasNext() && count < result.length) {
            result[count++] = analysis.getAddress(ids.next());
        }
        // Assigned only after the loop. If getAddress throws, the previous addresses are kept and
        // a half-filled array is never stored.
        addresses = result;
    }

    /**
     * The addresses recorded by resolve, or null.
     */
    public long[] getAddresses() {
        return addresses;
    }
}
