package com.zendeno.config.heap;

/**
 * Settings of the heap walker of a session.
 */
public class HeapWalkerSettings extends ViewSettings {

    /**
     * Defaults: 100 instances per batch, 1000 nodes per group, filter off, class names shown.
     */
    private int batchSize = 100;
    /**
     * Saved settings that left a value at its default take any new default, since XMLEncoder omits
     * default values.
     */
    private int nodesPerGroup = 1000;
    private boolean filterEnabled;
    private boolean showingClassNames = true;

    /**
     * @return how many instances are loaded at a time
     */
    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    /**
     * @return how many nodes are put into one group node
     */
    public int getNodesPerGroup() {
        return nodesPerGroup;
    }

    public void setNodesPerGroup(int nodesPerGroup) {
        this.nodesPerGroup = nodesPerGroup;
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    /**
     * @return whether references show the class names of the objects
     */
    public boolean isShowingClassNames() {
        return showingClassNames;
    }

    public void setShowingClassNames(boolean showingClassNames) {
        this.showingClassNames = showingClassNames;
    }
}
