package com.zendeno.core.comm.data.request;

import java.util.List;

/**
 * Selects the class objects of the classes of a set, optionally restricted to a list of class
 * histogram rows (HeapClassStats).
 */
public class ClassSelectionRequest extends DataSetRequest {
    /**
     * HeapClassStats rows the selection is restricted to.
     */
    private final List filters;

    public ClassSelectionRequest(int setId, List filters) {
        super(setId);
        this.filters = filters;
    }

    public List getFilters() {
        return filters;
    }
}
