package com.zendeno.frontend.views.memory.base;

/**
 * A view of recorded allocations that loads its data from the profiled JVM.
 */
public interface AllocationDataView {

    /**
     * Loads the current data.
     *
     * @param forced        whether the data is loaded even if nothing changed
     * @param initial       whether it is the first load of the view
     * @param keepExpansion whether the expanded nodes stay expanded
     */
    void requestData(boolean forced, boolean initial, boolean keepExpansion);
}
