package com.zendeno.frontend.views;

import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.base.export.ViewModel;

/**
 * The model of an allocation view: the filters of the session apply to the recorded allocations.
 */
public class AllocationModel extends ViewModel {
    private final SessionFrame frame;

    public AllocationModel(SessionFrame frame) {
        this.frame = frame;
    }

    public Object getFilterSettings() {
        // Read from the session on every call, so later filter changes apply without a new model.
        return frame.getSession().getFilterSettings();
    }
}
