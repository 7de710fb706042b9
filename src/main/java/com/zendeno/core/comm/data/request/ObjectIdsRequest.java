package com.zendeno.core.comm.data.request;

import java.util.List;

/**
 * Builds a set from a list of ids and from the small objects dominated by a list of dominators.
 */
public class ObjectIdsRequest extends DataSetRequest {
    private final IdKind idKind;
    private final List ids;
    private final List dominatorIds;

    public ObjectIdsRequest(IdKind idKind, List ids, List dominatorIds) {
        // Set 0, because the ids name objects in the whole heap.
        super(0);
        this.idKind = idKind;
        this.ids = ids;
        this.dominatorIds = dominatorIds;
    }

    public IdKind getIdKind() {
        return idKind;
    }

    /**
     * Long ids of the kind given by getIdKind.
     */
    public List getIds() {
        return ids;
    }

    /**
     * Long object ids whose small dominated objects are added.
     */
    public List getDominatorIds() {
        return dominatorIds;
    }
}
