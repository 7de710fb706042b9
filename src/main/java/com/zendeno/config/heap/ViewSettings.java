package com.zendeno.config.heap;

/**
 * Display settings of a heap walker view.
 */
public class ViewSettings {

    /**
     * Object ids are hidden by default; HeapWalkerSettings inherits this.
     */
    private boolean showObjectIds;

    public boolean isShowObjectIds() {
        return showObjectIds;
    }

    public void setShowObjectIds(boolean showObjectIds) {
        this.showObjectIds = showObjectIds;
    }
}
