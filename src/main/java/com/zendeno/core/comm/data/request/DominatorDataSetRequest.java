package com.zendeno.core.comm.data.request;

import java.util.List;

/**
 * Builds a set of objects together with everything they dominate.
 */
public class DominatorDataSetRequest extends DataSetRequest {
    private final List objectIds;
    private final List dominatorIds;

    public DominatorDataSetRequest(List objectIds, List dominatorIds) {
        // Always set 0, because the objects are named by id within the whole heap.
        super(0);
        this.objectIds = objectIds;
        this.dominatorIds = dominatorIds;
    }

    /**
     * Long ids of the objects whose dominator subtrees are added.
     */
    public List getObjectIds() {
        return objectIds;
    }

    /**
     * Long ids of dominators whose small dominated objects and their subtrees are added.
     */
    public List getDominatorIds() {
        return dominatorIds;
    }
}
