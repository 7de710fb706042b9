package com.zendeno.core.model;

import com.zendeno.core.protocol.SnapshotData;

/**
 * Owner of a loaded snapshot.
 */
public interface Loadable {

    /**
     * Each reader shown builds a new SnapshotData of its file and type on every call.
     */
    public SnapshotData getSnapshot();
}
