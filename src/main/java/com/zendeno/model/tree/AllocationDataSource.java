package com.zendeno.model.tree;

import com.zendeno.session.data.RecordingData;
import com.zendeno.settings.display.SizeUnitHolder;

/**
 * The allocations recorded in a session, as the allocation views show them. The recording goes on
 * while the session runs, so the data is never complete.
 */
public class AllocationDataSource implements RecordingData {

    private final SizeUnitHolder unit;

    public AllocationDataSource(SizeUnitHolder unit) {
        this.unit = unit;
    }

    /**
     * Always false, because the recording goes on while the session runs.
     */
    public boolean isComplete() {
        return false;
    }

    public String getName() {
        // Events for this data carry the same name, as AnalysisData requires.
        return "allocations";
    }

    public SizeUnitHolder getSizeSettings() {
        return unit;
    }

    public boolean isBarVisible() {
        return true;
    }
}
