package com.zendeno.frontend.views;

import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.views.memory.base.AllocationDataView;

import java.util.Iterator;

/**
 * The view group of the live memory views, which show the allocations recorded in the profiled
 * JVM.
 */
public class AllocationTracker extends ViewGroup {

    public AllocationTracker(FrontendContext frame) {
        super(frame, "Live Memory", Dialogs.loadIcon("live_memory_32.png"));
    }

    /**
     * Lets the allocation views of the group load the current data.
     */
    public void updateData() {
        for (Iterator i = getViews().iterator(); i.hasNext(); ) {
            Object view = i.next();
            if (view instanceof AllocationDataView) {
                ((AllocationDataView)view).requestData(false, false, true);
            }
        }
    }
}
