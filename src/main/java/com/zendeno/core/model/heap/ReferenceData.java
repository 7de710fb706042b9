package com.zendeno.core.model.heap;

import com.zendeno.core.comm.response.Response;

import java.util.Collection;
import java.util.Collections;

/**
 * References of all objects of a set, cumulated by class and field (ReferenceStatistics).
 */
public class ReferenceData extends Response {
    private final Collection references;

    public ReferenceData(Collection references) {
        this.references = references;
    }

    /**
     * On error the references are an empty immutable list rather than null, so they can still be
     * iterated.
     */
    public ReferenceData(Throwable error) {
        super(error);
        this.references = Collections.EMPTY_LIST;
    }

    public Collection getReferences() {
        return references;
    }
}
