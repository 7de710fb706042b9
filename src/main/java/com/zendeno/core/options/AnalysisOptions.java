package com.zendeno.core.options;

/**
 * The heap dump analysis the user chose for opening a snapshot.
 */
public class AnalysisOptions {
    private final boolean removeUnreferenced;
    private final boolean retainedSizesEnabled;

    /**
     * Both choices are set here and cannot change, so a changed choice needs a new instance.
     */
    public AnalysisOptions(boolean removeUnreferenced, boolean retainedSizesEnabled) {
        this.removeUnreferenced = removeUnreferenced;
        this.retainedSizesEnabled = retainedSizesEnabled;
    }

    /**
     * Whether objects that are not strongly referenced are removed.
     */
    public boolean isRemoveUnreferenced() {
        return removeUnreferenced;
    }

    public boolean isRetainedSizesEnabled() {
        return retainedSizesEnabled;
    }
}
