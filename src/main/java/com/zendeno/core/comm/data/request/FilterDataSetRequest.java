package com.zendeno.core.comm.data.request;

import java.util.List;

/**
 * Selects the objects of a set whose class is in a list of class histogram rows
 * (HeapClassStats).
 */
public class FilterDataSetRequest extends DataSetRequest {
    /**
     * HeapClassStats rows. An object is kept if its class is among them.
     */
    private final List filters;
    private final boolean includingFiltered;

    /**
     * setId is the set the objects are selected from.
     */
    public FilterDataSetRequest(int setId, List filters, boolean includingFiltered) {
        super(setId);
        this.filters = filters;
        this.includingFiltered = includingFiltered;
    }

    public List getFilters() {
        return filters;
    }

    /**
     * Whether objects removed by the analysis filter are included as well.
     */
    public boolean isIncludingFiltered() {
        return includingFiltered;
    }
}
